/*
 * Bundles add-cash URLs, config, UserAB and abParams, which stays a raw Gson JsonObject without
 * fixed fields.
 */
package com.bralanor.coregame.common.model.webview.addcash

import com.google.gson.JsonObject

data class AddCashZkData(
    var apiurls: AddCashZkApiUrls? = null,
    var addCashConfig: AddCashConfigModel? = null,
    var userAB: UserAB? = null,
    var abParams: JsonObject? = null
)
