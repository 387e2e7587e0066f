/*
 * Holds one optional base URL, null by default, with value-based data-class equality.
 */
package com.bralanor.coregame.common

data class CommonConfig(val baseUrl: String? = null) {

}
