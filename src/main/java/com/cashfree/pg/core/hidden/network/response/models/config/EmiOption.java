/*
 * Parses one EMI option: its payment code, nick, name and the Scheme entries built from its
 * "schemes" array. PaymentModes creates one per entry of its EMI array and calls fromJSONObject,
 * after which the getters expose the parsed values.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.hidden.network.response.ISerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmiOption implements ISerializable {

    private String nick;
    private  String name;
    private int paymentCode;
    private List<Scheme> schemes;
    /**
     * Builds one Scheme per element. If an element is not a JSON object, the loop stops, the error
     * is logged, and the schemes read so far are returned.
     */
    private List<Scheme> getSchemeList(JSONArray jsonArray) {
        List<Scheme> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Scheme scheme  = new Scheme();
                scheme.fromJSONObject(jsonArray.getJSONObject(i));
                list.add(scheme);
            }
        } catch (JSONException exception){
            CFLoggerService.getInstance().d("Parsing EmiOption", exception.getMessage());
        }
        return list;
    }
    @Override
    public void fromJSONObject(JSONObject responseObject) {
        // The strict getters run in this order, so a missing or mistyped key leaves that field and
        // every later one unset. For example, with no "name", name and schemes stay null while
        // paymentCode and nick hold their values.
        try {
            this.paymentCode = responseObject.getInt("paymentCode");
            this.nick = responseObject.getString("nick");
            this.name = responseObject.getString("name");
            this.schemes = getSchemeList(responseObject.getJSONArray("schemes"));
        } catch (JSONException e) {
            CFLoggerService.getInstance().e("EmiOption", e.getMessage());
        }
    }
    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public int getPaymentCode() {
        return paymentCode;
    }
    public List<Scheme> getSchemes() {
        return schemes;
    }
}
