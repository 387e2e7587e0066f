/*
 * Catalogue of input-validation errors, each tied to a fixed message for the developer using the
 * SDK. Builders throw the matching constant's getException() when a required field is missing or
 * invalid; for example, CFUPI's builder throws UPI_MODE_MISSING before checking the ID. The
 * constants are grouped by payment method, and several share a message wording but differ in name,
 * such as CHANNEL_MISSING and WALLET_CHANNEL_MISSING. Messages name request fields in snake_case,
 * so renaming a field means updating its text here too.
 */
package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;

public enum CFError {

  /*
  Session related errors
   */
  ENVIRONMENT_MISSING("The \"environment\" is missing in the request."),
  PAYMENT_SESSION_ID_MISSING("The \"payment_session_id\" is missing in the request."),
  ORDER_ID_MISSING("The \"order_id\" is missing in the request."),
  /*Net Banking related*/
  NB_BANK_CODE_MISSING("The \"bank_code\" is missing in the request."),
  NB_BANK_NAME_MISSING("The \"bank_name\" is missing in the request."),
  NB_BANK_IFSC_MISSING("The \"bank_ifsc\" is missing in the request."),
  NB_BANK_ACCOUNT_NUMBER_MISSING("The \"bank_account_number\" is missing in the request."),
  /* Wallet Related */
  WALLET_CHANNEL_MISSING("The \"channel\" is missing in the wallet payment request."),
  WALLET_PHONE_MISSING("The \"phone\" is missing in the wallet payment request."),
  /*UPI Related*/
  UPI_MODE_MISSING("The \"mode\" is missing in the request."),
  /**
   * Thrown by CFUPI's builder when the UPI ID is null or empty, checked only after the mode.
   */
  UPI_ID_MISSING("The \"upi_id\" is missing in the request."),

  /**
   * The message points readers to CFUPI for what counts as a valid app ID.
   */
  INVALID_UPI_APP_ID_SENT("The id sent is invalid. Please refer the note in CFUPI class for more details."),
  /*Pay later provider specific*/
  PAY_LATER_PROVIDER_MISSING("The \"provider\" is missing in the request."),
  PAY_LATER_PHONE_MISSING("The \"phone\" is missing in the request."),
  /*Card related*/
  CHANNEL_MISSING("The \"channel\" is missing in the request."),
  CARD_NUMBER_MISSING("The \"card_number\" is missing in the request."),
  CARD_HOLDER_NAME_MISSING("The \"card_holder_name\" is missing in the request."),
  CARD_EXPIRY_MONTH_MISSING("The \"card_expiry_mm\" is missing in the request."),
  CARD_EXPIRY_YEAR_MISSING("The \"card_expiry_yy\" is missing in the request."),
  CARD_CVV_MISSING("The \"card_cvv\" is missing in the request."),
  CARD_BANK_NAME_MISSING("The \"bank_name\" field is missing in the request."),
  /**
   * A missing tenure and one of 0 or less share this one error, as the message states.
   */
  CARD_EMI_TENURE_MISSING("The \"emi_tenure\" is missing or invalid (It has to be greater than 0)."),

  /**
   * Thrown by CFUPIPayment's builder, which checks the session before UPI_OBJECT_MISSING.
   */
  SESSION_OBJECT_MISSING("The \"CFSession\" is missing in the request."),
  CALLBACK_MISSING("The \"callback\" cannot be null."),
  /*Payment object related*/
  CARD_OBJECT_MISSING("The \"CFCard\" object is missing in the request."),
  EMICARD_OBJECT_MISSING("The \"CFEMICard\" object is missing in the request."),
  NETBANKING_OBJECT_MISSING("The \"CFNetBanking\" object is missing in the request."),
  WALLET_OBJECT_MISSING("The \"CFWallet\" object is missing in the request."),
  UPI_OBJECT_MISSING("The \"CFUPI\" object is missing in the request."),
  PAY_LATER_OBJECT_MISSING("The \"CFPayLater\" object is missing in the request."),

  INVALID_PAYMENT_OBJECT("An invalid payment object is sent in the request."),

  /**
   * The seven colour errors share one format rule, #RRGGBB or #AARRGGBB, and differ only in the
   * field named.
   */
  INVALID_PRIMARY_COLOR("The \"primaryTextColor\" is invalid, supported formats are #RRGGBB or #AARRGGBB."),
  INVALID_SECONDARY_COLOR("The \"secondaryTextColor\" is invalid, supported formats are #RRGGBB or #AARRGGBB."),
  INVALID_BACKGROUND_COLOR("The \"backgroundColor\" is invalid, supported formats are #RRGGBB or #AARRGGBB."),
  INVALID_NAVIGATION_BACKGROUND_COLOR("The \"navigationBarBackgroundColor\" is invalid, supported formats are #RRGGBB or #AARRGGBB."),
  INVALID_NAVIGATION_TEXT_COLOR("The \"navigationBarTextColor\" is invalid, supported formats are #RRGGBB or #AARRGGBB."),
  INVALID_BUTTON_BACKGROUND_COLOR("The \"buttonBackgroundColor\" is invalid, supported formats are #RRGGBB or #AARRGGBB."),
  INVALID_BUTTON_TEXT_COLOR("The \"buttonTextColor\" is invalid, supported formats are #RRGGBB or #AARRGGBB.");

  private final String message;

  CFError(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  /**
   * Each call builds a new exception, so its stack trace starts at the getException call inside
   * the throwing builder.
   */
  public CFInvalidArgumentException getException(){
    return new CFInvalidArgumentException(getMessage());
  }
}
