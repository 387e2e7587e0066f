package rcibs

/**
 * The stored analytics events.
 */
class AnalyticsManagerConfig : storage.Storage()
