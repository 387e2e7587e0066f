package models

typealias AnalyticsEvent = wlgrx.AnalyticsEvent2
typealias SdkContext = pgv2.SdkContext

class EventEnvelope : wlgrx.JsonModel()
