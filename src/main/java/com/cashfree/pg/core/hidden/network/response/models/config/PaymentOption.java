/*
 * Parses one payment option, holding its numeric code, display text, nick and payment group.
 * sanitizedName is never read from JSON: it starts as "" and changes only through its setter.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.hidden.network.response.ISerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOption implements ISerializable {

  private int code;
  private String display;
  private String nick;
  private String paymentGroup;
  private String sanitizedName = "";

  @Override
  public void fromJSONObject(JSONObject responseObject) {
    // The strict getters run in order, so a missing "nick" leaves nick, display and paymentGroup
    // null while code keeps its parsed value. The error is logged, not thrown.
    try {
      this.code = responseObject.getInt("code");
      this.nick = responseObject.getString("nick");
      this.display = responseObject.getString("display");
      this.paymentGroup = responseObject.getString("paymentGroup");
    } catch (JSONException e) {
      CFLoggerService.getInstance().e("PaymentOption", e.getMessage());
    }
  }

  public int getCode() {
    return code;
  }

  public String getDisplay() {
    return display;
  }

  public String getNick() {
    return nick;
  }

  public String getPaymentGroup() {
    return paymentGroup;
  }

  public String getSanitizedName() {
    return sanitizedName;
  }

  public void setSanitizedName(String sanitizedName) {
    this.sanitizedName = sanitizedName;
  }
}
