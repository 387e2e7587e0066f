/*
 * Gives package models its own names for wlgrx and pgv2 types.
 */
package models

typealias AnalyticsEvent = wlgrx.AnalyticsEvent
typealias SdkContext = pgv2.SdkContext

class EventEnvelope : wlgrx.JsonModel()
