/*
 * Pairs a reward store item id with a non-null promo code.
 */
package com.bralanor.coregame.common.model.webview

data class RewardStoreModel(var itemId: String, var promoCode : String)
