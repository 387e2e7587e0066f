/*
 * Turns a payment-modes JSON object into one list per payment family. Each list is read from the
 * key equal to a TransactionPaymentModes constant's name, for example "CARD", "UPI" or "NB". Card,
 * UPI, net banking, wallet, PayPal and pay-later entries become PaymentOption objects, and EMI
 * entries become EmiOption objects. Every list starts empty, and each helper always returns a
 * list, so the getters never return null. The UPI list is also searched by nick to report whether
 * collect and QR flows are offered.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.hidden.network.response.ISerializable;
import com.cashfree.pg.core.hidden.utils.TransactionPaymentModes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentModes implements ISerializable {

  private List<PaymentOption> card = new ArrayList<>();
  private List<PaymentOption> upi = new ArrayList<>();
  private List<PaymentOption> netBanking = new ArrayList<>();
  private List<PaymentOption> wallet = new ArrayList<>();
  private List<PaymentOption> paypal = new ArrayList<>();
  private List<PaymentOption> payLater = new ArrayList<>();
  private List<EmiOption> emi = new ArrayList<>();

  /**
   * A missing EMI key or a value that is not an array yields an empty list. If an element is not
   * an object, getJSONObject throws, the loop stops, and the options parsed so far are kept.
   */
  private List<EmiOption> getPaymentEmiList(JSONObject paymentModeJSON) {
    List<EmiOption> emiList = new ArrayList<>();
    TransactionPaymentModes paymentMode = TransactionPaymentModes.EMI;
    if (!paymentModeJSON.has(paymentMode.name())) {
      return emiList;
    }
    JSONArray array = paymentModeJSON.optJSONArray(paymentMode.name());
    if (array != null) {
      try {
        for (int i = 0; i < array.length(); i++) {
          JSONObject object = array.getJSONObject(i);
          if (object != null) {
            EmiOption emiOption = new EmiOption();
            emiOption.fromJSONObject(object);
            emiList.add(emiOption);
          }
        }
      } catch (JSONException exception) {
        CFLoggerService.getInstance().e("PaymentModes EmiOption", exception.getMessage());
      }
    }
    return emiList;
  }

  private List<PaymentOption> getPaymentOptionList(
      TransactionPaymentModes paymentMode, JSONObject paymentModeJSON) {
    List<PaymentOption> paymentOptions = new ArrayList<>();
    try {
      // get throws when the key is missing, which lands in the catch and returns the empty list.
      // An explicit JSON null also returns empty.
      if (paymentModeJSON.get(paymentMode.name()) == JSONObject.NULL) {
        return paymentOptions;
      }

      // getJSONArray throws if the value is not an array. A bad element halfway through keeps the
      // options already added, for example two out of five.
      JSONArray jsonArray = paymentModeJSON.getJSONArray(paymentMode.name());
      for (int i = 0; i < jsonArray.length(); i++) {
        PaymentOption paymentOption = new PaymentOption();
        paymentOption.fromJSONObject(jsonArray.getJSONObject(i));
        paymentOptions.add(paymentOption);
      }

    } catch (JSONException exception) {
      CFLoggerService.getInstance().e("PaymentModes", exception.getMessage());
    }
    return paymentOptions;
  }

  /**
   * Matches mode against each UPI nick ignoring case, so a nick of "UPI_QR" satisfies "upi_qr".
   * Null entries and null or empty nicks are skipped, and an empty list gives false.
   */
  private boolean isUpiModeEnabled(String mode) {
    if (upi == null || upi.isEmpty()) return false;
    for (int i = 0; i < upi.size(); i++) {
      PaymentOption paymentOption = upi.get(i);

      if (paymentOption != null
          && paymentOption.getNick() != null
          && !paymentOption.getNick().isEmpty()
          && mode.equalsIgnoreCase(paymentOption.getNick())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void fromJSONObject(JSONObject paymentModesJSON) {
    this.card = getPaymentOptionList(TransactionPaymentModes.CARD, paymentModesJSON);
    this.upi = getPaymentOptionList(TransactionPaymentModes.UPI, paymentModesJSON);
    this.netBanking = getPaymentOptionList(TransactionPaymentModes.NB, paymentModesJSON);
    this.wallet = getPaymentOptionList(TransactionPaymentModes.WALLET, paymentModesJSON);
    this.paypal = getPaymentOptionList(TransactionPaymentModes.PAYPAL, paymentModesJSON);
    this.payLater = getPaymentOptionList(TransactionPaymentModes.PAY_LATER, paymentModesJSON);
    this.emi = getPaymentEmiList(paymentModesJSON);
  }

  public List<PaymentOption> getCard() {
    return card;
  }

  public List<EmiOption> getEMI() {
    return emi;
  }

  public List<PaymentOption> getNetBanking() {
    return netBanking;
  }

  public List<PaymentOption> getPayLater() {
    return payLater;
  }

  public List<PaymentOption> getPaypal() {
    return paypal;
  }

  public List<PaymentOption> getUpi() {
    return upi;
  }

  public List<PaymentOption> getWallet() {
    return wallet;
  }

  public boolean isUPICollectEnable() {
    return isUpiModeEnabled("upi_collect");
  }

  public boolean isUPIQRModeEnable() {
    return isUpiModeEnabled("upi_qr");
  }
}
