/*
 * Carries one payment option's display and selection settings; every field has a default, so a
 * no-argument instance is possible.
 */
package com.bralanor.coregame.common.model.webview.addcash

data class PaymentOptionConfigModel(
    var key: String? = null,
    var displayName: String? = null,
    var checkForShowTile: Boolean = false,
    var showTileCount: Int = 0,
    var isSelectMenuRequired: Boolean = false,
    var defaultSelected: String? = null,
    var orderPresent: Boolean = false,
    var order: List<String>? = null,
    var selectName: String? = null
)
