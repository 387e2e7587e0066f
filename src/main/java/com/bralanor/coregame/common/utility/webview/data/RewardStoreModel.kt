/*
 * Pairs a reward store item id with the promo code for it.
 */
package com.bralanor.coregame.common.utility.webview.data

data class RewardStoreModel(
    var itemId: String,
    var promoCode: String
)
