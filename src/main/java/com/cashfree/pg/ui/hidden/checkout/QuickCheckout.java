/*
 * Keeps a short, most-recent-first list of payment options a user can reuse, and converts it to
 * and from JSON and a string map under the key quickCheckout. addPaymentMode moves a repeated
 * option, matched by code, to the front and trims the list to quickCheckoutSize. fromJSONObject
 * replaces the whole list with whatever entries parse. Each entry, a QuickPaymentMode, carries
 * display data and a required PaymentMode.
 */
package com.cashfree.pg.ui.hidden.checkout;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.hidden.network.response.ISerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickCheckout implements ISerializable, IConversion {

    //Max Quick checkout paymodes to show is only 2
    private final int quickCheckoutSize = 2;

    /**
     * Index 0 is the most recently added option. addPaymentMode caps the size, but fromJSONObject
     * loads every parsable entry without a cap.
     */
    private List<QuickPaymentMode> quickPaymentModes;


    public QuickCheckout() {
        quickPaymentModes = new ArrayList<>();
    }

    /**
     * Linear search that matches on the int code alone and returns the first stored entry with the
     * same code, or null. Entries read without a code keep 0, so they all match one another.
     */
    private QuickPaymentMode getPaymentMode(QuickPaymentMode paymentMode) {
        if (paymentMode == null) return null;
        for (int i = 0; i < quickPaymentModes.size(); i++) {
            if (paymentMode.code == quickPaymentModes.get(i).code) {
                return quickPaymentModes.get(i);
            }
        }
        return null;
    }

    /**
     * Example with quickCheckoutSize 2: adding C(code 1) to [A(code 1), B(code 2)] removes A and
     * gives [C, B], which stays at two. Adding D(code 3) then gives [D, C, B], trimmed to [D, C].
     * A null argument leaves the list unchanged.
     */
    public void addPaymentMode(QuickPaymentMode quickCheckoutPaymode) {
        if (quickCheckoutPaymode == null) return;
        QuickPaymentMode quickPaymentMode = getPaymentMode(quickCheckoutPaymode);
        // Removes the stored instance returned above, not the new one, and only that first match.
        if (quickPaymentMode != null) quickPaymentModes.remove(quickPaymentMode);
        quickPaymentModes.add(0, quickCheckoutPaymode);
        // min keeps subList within bounds when the list holds fewer than quickCheckoutSize
        // entries, for example one entry after the first add.
        int maxSize = Math.min(quickPaymentModes.size(), quickCheckoutSize);
        // After this, quickPaymentModes is a new list holding only the first maxSize entries.
        quickPaymentModes = new ArrayList<>(quickPaymentModes.subList(0, maxSize));
    }

    @Override
    public void fromJSONObject(JSONObject obj) {
        // The list is replaced even on failure. A missing key or a non-array value leaves it
        // empty, and an entry that fails to parse, for example one without a valid paymentMode, is
        // skipped while the rest are kept.
        List<QuickPaymentMode> quickPaymentModeList = new ArrayList<>();
        try {
            if (obj.has("quickCheckout")) {
                JSONArray quickPaymentModesJsonArray = obj.getJSONArray("quickCheckout");
                for (int i = 0; i < quickPaymentModesJsonArray.length(); i++) {
                    try {
                        quickPaymentModeList.add(
                                QuickPaymentMode.fromJSONObject(quickPaymentModesJsonArray.getJSONObject(i))
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        quickPaymentModes = quickPaymentModeList;
    }

    /**
     * Returns the live list. addPaymentMode assigns a new list, so a reference taken earlier no
     * longer reflects later additions.
     */
    public final List<QuickPaymentMode> getQuickPaymentModes() {
        return quickPaymentModes;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        JSONArray quickPaymentModesJsonArray = new JSONArray();
        try {
            for (QuickPaymentMode quickPaymentMode : quickPaymentModes) {
                quickPaymentModesJsonArray.put(quickPaymentMode.toJSON());
            }
            jsonObject.put("quickCheckout", quickPaymentModesJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public Map<String, String> toMap() {
        JSONArray quickPaymentModesJsonArray = new JSONArray();
        for (QuickPaymentMode quickPaymentMode : quickPaymentModes) {
            quickPaymentModesJsonArray.put(quickPaymentMode.toJSON());
        }

        Map<String, String> map = new HashMap<>();
        map.put("quickCheckout", quickPaymentModesJsonArray.toString());

        return map;
    }

    /**
     * One reusable payment option. code is its identity for de-duplication, and paymentMode must
     * be set before the option is serialised.
     */
    public static class QuickPaymentMode implements IConversion {

        private String iconURL;

        private String name;

        private String id;

        private int code;

        private String phone;

        private PaymentMode paymentMode;

        private String base64Icon;

        public QuickPaymentMode() {

        }

        public String getBase64Icon() {
            return base64Icon;
        }

        public int getCode() {
            return code;
        }

        public String getIconURL() {
            return iconURL;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public PaymentMode getPaymentMode() {
            return paymentMode;
        }

        public String getPhone() {
            return phone;
        }

        public void setBase64Icon(String base64Icon) {
            this.base64Icon = base64Icon;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setIconURL(String iconURL) {
            this.iconURL = iconURL;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPaymentMode(PaymentMode paymentMode) {
            this.paymentMode = paymentMode;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Optional fields are copied only when present. paymentMode is required: a missing key
         * throws JSONException and an unknown name throws IllegalArgumentException, and the list
         * parser catches both per entry.
         */
        public static QuickPaymentMode fromJSONObject(JSONObject obj) throws JSONException {
            QuickPaymentMode quickPaymentMode = new QuickPaymentMode();

            if (obj.has("iconURL")) {
                quickPaymentMode.iconURL = obj.getString("iconURL");
            }

            if (obj.has("name")) {
                quickPaymentMode.name = obj.getString("name");
            }

            if (obj.has("id")) {
                quickPaymentMode.id = obj.getString("id");
            }

            if (obj.has("code")) {
                quickPaymentMode.code = obj.getInt("code");
            }

            if (obj.has("phone")) {
                quickPaymentMode.phone = obj.getString("phone");
            }

            quickPaymentMode.paymentMode = PaymentMode.valueOf(obj.getString("paymentMode"));
            return quickPaymentMode;
        }

        @Override
        public JSONObject toJSON() {
            JSONObject jsonObject = new JSONObject();

            try {
                if (iconURL != null) {
                    jsonObject.put("iconURL", iconURL);
                }

                if (name != null) {
                    jsonObject.put("name", name);
                }

                if (id != null) {
                    jsonObject.put("id", id);
                }

                // A code of 0 is written as absent and reads back as 0, so the round trip keeps
                // the value.
                if (code != 0) {
                    jsonObject.put("code", code);
                }

                if (phone != null) {
                    jsonObject.put("phone", phone);
                }

                // A null paymentMode throws NullPointerException here, which the JSONException
                // handler does not catch.
                jsonObject.put("paymentMode", paymentMode.name());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public Map<String, String> toMap() {
            Map<String, String> map = new HashMap<>();

            if (iconURL != null) {
                map.put("iconURL", iconURL);
            }

            if (name != null) {
                map.put("name", name);
            }

            if (id != null) {
                map.put("id", id);
            }

            // Same rule as toJSON: a code of 0 is omitted, and any other code becomes a decimal
            // string.
            if (code != 0) {
                map.put("code", String.valueOf(code));
            }

            if (phone != null) {
                map.put("phone", phone);
            }

            map.put("paymentMode", paymentMode.name());

            return map;
        }
    }
}
