/*
 * Declares a final class that holds no state and no behaviour.
 */
package com.bralanor.coregame.common.monitoring;

public final class MonitoringSpare {
}
