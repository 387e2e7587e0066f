/*
 * Builds attribution parameters for store builds and resolves a store link from runtime
 * configuration. Both payload builders test four build checks in a fixed order and add the first
 * matching build's fixed tracking keys to their input. The map builder edits the caller's HashMap
 * in place, while the JSON builder first copies its input through Gson. As written, each of those
 * four checks returns false, so both builders hand back their input's keys unchanged.
 */
package com.bralanor.coregame.common.deeplink.util

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.unitymodule.model.config.OemAppUrls
import com.google.gson.Gson
import org.json.JSONObject

object OEMUtils {
    private const val OEM_SAMSUNG_AURA = "OEM_SAMSUNG_AURA"
    private const val OEM_STORE_SAMSUNG = "OEM_STORE_SAMSUNG"
    private const val OEM_STORE_KARBON = "OEM_STORE_KARBON"
    private const val OEM_STORE_MICROMAX = "OEM_STORE_MICROMAX"
    private const val OEM_STORE_GIONEE = "OEM_STORE_GIONEE"
    private const val OEM_STORE_VIVO = "OEM_STORE_VIVO"
    private const val OEM_STORE_OPPO = "OEM_STORE_OPPO"
    private const val OEM_STORE_HUAWEI = "OEM_STORE_HUAWEI"
    private const val OEM_STORE_XIAOMI = "OEM_STORE_XIAOMI"
    private const val SOURCE_LANDING_PAGE = "LANDING_PAGE"

    /**
     * Computed on each read. It uses the store URL from the oemAppUrls runtime variable when that
     * entry exists, is an OemAppUrls and has a non-null URL. If any of those fails, the safe cast
     * and elvis fall back to the base host URL.
     */
    val appStoreUrl : String
        get() = (KrakenApplication.getRuntimeVars()["oemAppUrls"] as? OemAppUrls)?.samsungStoreUrl ?: UrlUtility.getBaseHostUrl()

    fun isSamsungAuraBuild(): Boolean {
        return false
    }

    fun isKarbonStoreBuild(): Boolean {
        return false
    }

    fun isMicromaxStoreBuild(): Boolean {
        return  false
    }

    fun isGioneeStoreBuild(): Boolean {
        return false
    }

    fun isOemStore(): Boolean {
        return true
    }


    /**
     * Mutates and returns the same map, so the caller's parameters gain the keys, and any matching
     * keys already present are overwritten. The checks run in order, and only the first one that
     * returns true applies. Only the first branch gives different values for isLandingPage; in the
     * other three branches both arms write identical values. For example, with only the third
     * check true, pid becomes mfaas_int and af_channel becomes affle_oem whatever isLandingPage
     * is.
     */
    fun createAppFlyerPayload(parameters: HashMap<String, Any>, isLandingPage: Boolean): HashMap<String, Any> {
        if (isSamsungAuraBuild()) {
            if (isLandingPage) {
                parameters["media_source"] = "aura_int"
                parameters["pid"] = "aura_int"
                parameters["af_prt"] = "affinityveve"
                parameters["af_channel"] = "m1c_siteplug"
                parameters["af_adset"] = "oem_aura"
            } else {
                parameters["pid"] = "aura_int"
                parameters["media_source"] = "aura_int"
                parameters["af_prt"] = "affinityveve"
                parameters["af_channel"] = "veve"
                parameters["af_ad"] = "bundle_install"
                parameters["af_adset"] = "oem_samsung_aura"
            }
        } else if (isKarbonStoreBuild()) {
            if (isLandingPage) {
                parameters["pid"] = "mfaas_int"
                parameters["media_source"] = "mfaas_int"
                parameters["af_channel"] = "affle_oem"
                parameters["af_ad"] = "app_embedded_utms"
                parameters["af_adset"] = "oem_karbon"
            } else {
                parameters["pid"] = "mfaas_int"
                parameters["media_source"] = "mfaas_int"
                parameters["af_channel"] = "affle_oem"
                parameters["af_ad"] = "app_embedded_utms"
                parameters["af_adset"] = "oem_karbon"
            }
        } else if (isMicromaxStoreBuild()) {
            if (isLandingPage) {
                parameters["pid"] = "mfaas_int"
                parameters["media_source"] = "mfaas_int"
                parameters["af_channel"] = "affle_oem"
                parameters["af_ad"] = "app_embedded_utms"
                parameters["af_adset"] = "oem_micromax"
            } else {
                parameters["pid"] = "mfaas_int"
                parameters["media_source"] = "mfaas_int"
                parameters["af_channel"] = "affle_oem"
                parameters["af_ad"] = "app_embedded_utms"
                parameters["af_adset"] = "oem_micromax"
            }
        } else if (isGioneeStoreBuild()) {
            if (isLandingPage) {
                parameters["pid"] = "mfaas_int"
                parameters["media_source"] = "mfaas_int"
                parameters["af_channel"] = "affle_oem"
                parameters["af_ad"] = "app_embedded_utms"
                parameters["af_adset"] = "oem_gionee"
            } else {
                parameters["pid"] = "mfaas_int"
                parameters["media_source"] = "mfaas_int"
                parameters["af_channel"] = "affle_oem"
                parameters["af_ad"] = "app_embedded_utms"
                parameters["af_adset"] = "oem_gionee"
            }
        }
        return parameters
    }


    /**
     * Serialises data with Gson and parses the result into a new JSONObject, so the input map is
     * left untouched. The puts below then overwrite any same-named keys that came from data.
     */
    fun createAppFlyerConversionSuccessPayload(data: Map<String, Any?>): JSONObject {
        val payload = JSONObject(Gson().toJson(data))
        // Here landing-page status comes from the build flavor rather than from a caller argument
        // as in createAppFlyerPayload, so the two builders can disagree for the same build.
        val isLandingPage = FlavorManager.isAnyMECFlavor()
        if (isSamsungAuraBuild()) {
            if (isLandingPage) {
                payload.put("media_source", "aura_int")
                payload.put("pid", "aura_int")
                payload.put("af_prt", "affinityveve")
                payload.put("af_channel", "m1c_siteplug")
                payload.put("af_adset", "oem_aura")
            } else {
                payload.put("pid", "aura_int")
                payload.put("media_source", "aura_int")
                payload.put("af_prt", "affinityveve")
                payload.put("af_channel", "veve")
                payload.put("af_ad", "bundle_install")
                payload.put("af_adset", "oem_samsung_aura")
            }
        } else if (isKarbonStoreBuild()) {
            payload.put("pid", "mfaas_int")
            payload.put("media_source", "mfaas_int")
            payload.put("af_channel", "affle_oem")
            payload.put("af_ad", "app_embedded_utms")
            payload.put("af_adset", "oem_karbon")
        } else if (isMicromaxStoreBuild()) {
            payload.put("pid", "mfaas_int")
            payload.put("media_source", "mfaas_int")
            payload.put("af_channel", "affle_oem")
            payload.put("af_ad", "app_embedded_utms")
            payload.put("af_adset", "oem_micromax")
        } else if (isGioneeStoreBuild()) {
            payload.put("pid", "mfaas_int")
            payload.put("media_source", "mfaas_int")
            payload.put("af_channel", "affle_oem")
            payload.put("af_ad", "app_embedded_utms")
            payload.put("af_adset", "oem_gionee")
        }

        return  payload
    }

}
