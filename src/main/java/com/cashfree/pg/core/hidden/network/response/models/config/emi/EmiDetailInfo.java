/*
 * Pairs an EMIViewType with the IEmiInfo that supplies that view's data, and serializes the pair.
 * toJSON and toMap both build the same inner object through emiDetailInfoObjectToJSON. That object
 * holds emiViewType as the enum constant's name and emiInfo as the info's own JSON. toJSON nests
 * it as an object under emiDetailInfo, and toMap stores its text form under the same key.
 */
package com.cashfree.pg.core.hidden.network.response.models.config.emi;

import com.cashfree.pg.base.IConversion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmiDetailInfo implements IConversion {

    private final EMIViewType emiViewType;
    private final IEmiInfo emiInfo;

    /**
     *
     * @param emiViewType - Type of view to be created (EMIPlan vs EMICard)
     * @param emiInfo - Info for the particular view type (EMIPlan vs EMICard data representation)
     */
    public EmiDetailInfo(EMIViewType emiViewType, IEmiInfo emiInfo) {
        this.emiViewType = emiViewType;
        this.emiInfo = emiInfo;
    }

    /**
     * A null emiViewType or emiInfo throws NullPointerException here, which the JSONException
     * catch does not handle.
     */
    private JSONObject emiDetailInfoObjectToJSON() {
        JSONObject emiObject = new JSONObject();
        try {
            emiObject.put("emiViewType", emiViewType.name());
            emiObject.put("emiInfo", emiInfo.toJSON());
        } catch (JSONException e) {
        }
        return emiObject;
    }

    public IEmiInfo getEmiInfo() {
        return emiInfo;
    }

    public EMIViewType getEmiViewType() {
        return emiViewType;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject emiDetailInfoObject = new JSONObject();
        try {
            emiDetailInfoObject.put("emiDetailInfo", emiDetailInfoObjectToJSON());
        } catch (JSONException e) {
        }
        return emiDetailInfoObject;
    }

    /**
     * For an EmiCard the value is the JSON text holding emiViewType "EMICard" and an empty emiInfo
     * object.
     */
    @Override
    public Map<String, String> toMap() {
        HashMap<String, String> emiDetailInfoSerializableProps = new HashMap<>();
        emiDetailInfoSerializableProps.put(
                "emiDetailInfo",
                emiDetailInfoObjectToJSON().toString()
        );
        return emiDetailInfoSerializableProps;
    }
}
