/*
 * An empty final class with no fields or methods.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.appinsight;

public final class AppInsightHolder {
}
