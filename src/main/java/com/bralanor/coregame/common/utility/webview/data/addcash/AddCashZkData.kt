/*
 * Bundles add-cash URLs, configuration and A/B data in one mutable holder.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

import com.google.gson.JsonObject
import com.bralanor.coregame.common.model.webview.addcash.AddCashConfigModel
import com.bralanor.coregame.common.model.webview.addcash.AddCashZkApiUrls
import com.bralanor.coregame.common.model.webview.addcash.UserAB

/**
 * Every field defaults to null; abParams holds raw Gson JSON, not a typed model.
 */
data class AddCashZkData(
    var apiurls: AddCashZkApiUrls? = null,
    var addCashConfig: AddCashConfigModel? = null,
    var userAB: UserAB? = null,
    var abParams: JsonObject? = null
)
