/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.startdownload;

public final class StartDownloadConstants {
}
