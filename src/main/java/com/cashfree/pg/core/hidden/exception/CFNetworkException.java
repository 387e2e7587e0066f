/*
 * Exception for a failed network call that carries an HTTP status code and a string error code
 * alongside the message passed to CFException.
 */
package com.cashfree.pg.core.hidden.exception;

import com.cashfree.pg.core.api.exception.CFException;

public class CFNetworkException extends CFException {

  private final int httpsCode;

  private final String errorCode;

  public CFNetworkException(int httpsCode, String errorCode, String errorMessage) {
    super(errorMessage);
    this.httpsCode = httpsCode;
    this.errorCode = errorCode;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public int getHttpsCode() {
    return httpsCode;
  }
}
