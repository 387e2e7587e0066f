/*
 * Carries an active product name together with its event payload string.
 */
package com.bralanor.pganalytics.communication.parsedclass

data class AnalyticsRequestEvent (
    val activeProduct: String,
    val eventData: String
)
