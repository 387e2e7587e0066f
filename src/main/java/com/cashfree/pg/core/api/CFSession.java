package com.cashfree.pg.core.api;

import androidx.annotation.NonNull;

import com.cashfree.pg.base.IDescription;
import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

/**
 * Order session whose constructor is private, so instances come only from CFSessionBuilder, which
 * requires all three fields.
 */
public final class CFSession implements IDescription {
  private final String TAG = "CFSession";

  private final String orderId;
  private final Environment environment;
  private final String paymentSessionID;

  public Environment getCFEnvironment() {
    return environment;
  }

  @Override
  public String getDescription() {
    final StringBuilder builder = new StringBuilder();
    builder.append("SESSION DETAILS\n");
    builder.append("---------------\n");
    builder.append("Order Id: ").append(orderId).append("\n");
    builder.append("Order PaymentSessionID: ").append(paymentSessionID).append("\n");
    // build rejects a null environment, so name() has a value here.
    builder.append("Environment: ").append(environment.name()).append("\n");
    builder.append("---------------");
    return builder.toString();
  }

  public String getOrderId() {
    return orderId;
  }

  public String getPaymentSessionID() {
    return paymentSessionID;
  }

  private CFSession(String orderId, String paymentSessionID, Environment environment) {
    this.orderId = orderId;
    this.paymentSessionID = paymentSessionID;
    this.environment = environment;
  }

  public enum Environment {
    PRODUCTION,
    SANDBOX
  }

  public static final class CFSessionBuilder {
    private String orderId;
    private String paymentSessionID;
    private Environment environment;

    /**
     * Every field starts null, so all three setters must be called before build succeeds.
     */
    public CFSessionBuilder() {
    }

    /**
     * Checks run as orderId, paymentSessionID, then environment. The first missing value decides
     * which error is thrown, and an empty string counts as missing, as judged by
     * CFTextUtil.isEmpty.
     */
    public CFSession build() throws CFInvalidArgumentException {
      if (CFTextUtil.isEmpty(orderId)) {
        throw CFError.ORDER_ID_MISSING.getException();
      }

      if (CFTextUtil.isEmpty(paymentSessionID)) {
        throw CFError.PAYMENT_SESSION_ID_MISSING.getException();
      }

      if (environment == null) {
        throw CFError.ENVIRONMENT_MISSING.getException();
      }

      return new CFSession(
          orderId,
          paymentSessionID,
          environment);
    }

    /**
     * This will be used to set Environment
     *
     * @param environment Provide the Environment either PRODUCTION mode or SANDBOX mode
     * @return {@link CFSessionBuilder} Object of {@link CFSessionBuilder}
     */
    public CFSessionBuilder setEnvironment(@NonNull Environment environment) {
      this.environment = environment;
      return this;
    }

    /**
     * This will be used to set Order Id
     *
     * @param orderId provide the order id for the payment
     * @return {@link CFSessionBuilder} Object of {@link CFSessionBuilder}
     */
    public CFSessionBuilder setOrderId(@NonNull String orderId) {
      // @NonNull is not checked at runtime. A null passes here and is rejected only by build.
      this.orderId = orderId;
      return this;
    }

    /**
     * This should be the paymentSessionId of the respective order id.
     *
     * @param paymentSessionID the payment session id for the order
     * @return {@link CFSessionBuilder} Object of {@link CFSessionBuilder}
     */
    public CFSessionBuilder setPaymentSessionID(@NonNull String paymentSessionID) {
      this.paymentSessionID = paymentSessionID;
      return this;
    }
  }
}
