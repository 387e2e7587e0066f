/*
 * Holds a QR code that initFromJSON reads from data.payload.qrcode. A missing payload or qrcode
 * throws JSONException.
 */
package com.cashfree.pg.core.hidden.payment.model.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class QRData extends PaymentData {
    String qrCode;

    public String getQrCode() {
        return qrCode;
    }

    @Override
    public void initFromJSON(JSONObject dataJson) throws JSONException {
        this.qrCode = dataJson.getJSONObject("payload").getString("qrcode");
    }
}
