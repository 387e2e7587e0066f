/*
 * Declares two outcomes, SUCCESS and FAILURE, as enum constants.
 */
package com.valdano.intent.sdk.bridges.models

enum class SDKTOWebResponse {
    SUCCESS,
    FAILURE
}
