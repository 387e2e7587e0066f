/*
 * The three states of an api call: success, error or loading.
 */
package com.bralanor.pgnetwork.model

enum class ApiStatus {
    SUCCESS, ERROR, LOADING
}
