package com.bralanor.coregame.common.model.webview.addcash

/**
 * The add-cash UPI intent settings from remote config; no field of it is read natively.
 */
class UpiIntentConfig
