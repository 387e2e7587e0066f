/*
 * Declares the internal tag that FlavorManager passes to Logger.
 */
package com.bralanor.coregame.common.utility.flavor

internal const val TAG = "FlavorManager"
