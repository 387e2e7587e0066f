package com.bralanor.coregame.common.model.webview;

/**
 * The native capabilities sent to the add-cash webview; the app sets none beyond the defaults.
 */
public class CapabilitiesModel {
}
