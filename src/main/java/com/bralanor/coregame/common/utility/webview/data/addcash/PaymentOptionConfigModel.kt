/*
 * Mutable settings for one payment option's tile display, select menu, default choice and
 * ordering; strings default to null, flags to false.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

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
