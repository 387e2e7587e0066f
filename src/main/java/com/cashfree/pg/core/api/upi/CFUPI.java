package com.cashfree.pg.core.api.upi;

import androidx.annotation.NonNull;

import com.cashfree.pg.base.IDescription;
import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

/**
 * <p>
 * CFUPI can be created either in collect mode or intent mode.
 * </p>
 */
public final class CFUPI implements IDescription {

  public enum Mode {
    COLLECT,
    INTENT
  }

  private final Mode mode;
  private final String upiID;

  /**
   * Only reachable through build(), so mode is never null and the description can call
   * mode.name().
   */
  private CFUPI(Mode mode, String upiID) {
    this.mode = mode;
    this.upiID = upiID;
  }

  public Mode getMode() {
    return mode;
  }

  public String getUpiID() {
    return upiID;
  }

  @Override
  public String getDescription() {
    return "UPI DETAILS" + '\n' +
      "-----------" + '\n' +
      "Mode: " + mode.name() + '\n' +
      "UPI ID: " + upiID + '\n' +
      "-----------";
  }

  /**
   * build() needs both a mode and a UPI ID, whatever the mode.
   */
  public static final class CFUPIBuilder {
    private Mode mode;
    private String upiID;

    public CFUPIBuilder() {
    }

    /**
     * Sets the mode of CFUPI object to be used.
     *
     * @param mode {@link Mode#INTENT} or {@link Mode#COLLECT}
     */
    public CFUPIBuilder setMode(@NonNull Mode mode) {
      this.mode = mode;
      return this;
    }

    /**
     * Sets the UPI ID to be used in the payment.
     *
     * @param upiID Format: example@bank
     */
    public CFUPIBuilder setUPIID(String upiID) {
      this.upiID = upiID;
      return this;
    }

    /**
     * The mode is checked first, so a builder missing both values reports UPI_MODE_MISSING.
     */
    public CFUPI build() throws CFInvalidArgumentException {
      if (mode == null) {
        throw CFError.UPI_MODE_MISSING.getException();
      }
      // An ID that CFTextUtil.isEmpty rejects counts as missing, just like an unset one.
      if (CFTextUtil.isEmpty(upiID)) {
        throw CFError.UPI_ID_MISSING.getException();
      }
      return new CFUPI(mode, upiID);
    }

  }
}
