/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo;

public final class LudoConstants {
}
