/*
 * Declares an empty final class with no fields or methods.
 */
package com.bralanor.coregame.common.monitoring;

public final class MonitoringReserved {
}
