/*
 * Builds an immutable UPI payment from a session and a CFUPI object. Construction goes only
 * through the nested builder, which checks that both parts are set. getDescription nests the
 * session's description and the CFUPI description between a header line and divider lines.
 */
package com.cashfree.pg.core.api.upi;

import androidx.annotation.NonNull;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

/**
 * <p>
 * CFUPIPayment holds the CFUPI object and CFSession object required to make a UPI payment.
 * </p>
 */
public final class CFUPIPayment extends CFPayment {

  private final CFUPI cfupi;

  /**
   * The constructor is private, so the builder's null checks cannot be bypassed.
   */
  private CFUPIPayment(CFSession cfSession, CFUPI cfupi) {
    super(cfSession);
    this.cfupi = cfupi;
  }

  public CFUPI getCfUPI() {
    return cfupi;
  }

  @Override
  public String getDescription() {
    return "UPI Payment Details" + '\n' +
      "---------------" + '\n' +
      getCfSession().getDescription() + '\n' +
      cfupi.getDescription() + '\n' +
      "---------------";
  }

  public static final class CFUPIPaymentBuilder {
    private CFSession cfSession;
    private CFUPI cfupi;

    public CFUPIPaymentBuilder() {
    }

    public CFUPIPaymentBuilder setSession(@NonNull CFSession cfSession) {
      this.cfSession = cfSession;
      return this;
    }

    public CFUPIPaymentBuilder setCfUPI(@NonNull CFUPI cfupi) {
      this.cfupi = cfupi;
      return this;
    }

    public CFUPIPayment build() throws CFInvalidArgumentException {
      // The session is checked first, so when both parts are missing the session error is thrown,
      // not the UPI one.
      if (cfSession == null) {
        throw CFError.SESSION_OBJECT_MISSING.getException();
      }
      if (cfupi == null) {
        throw CFError.UPI_OBJECT_MISSING.getException();
      }
      return new CFUPIPayment(cfSession, cfupi);
    }

  }
}
