/*
 * Sets the interface version that the Ludo page receives in its launch URL.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo

const val LUDO_WEB_INTERFACE_VERSION = 3
