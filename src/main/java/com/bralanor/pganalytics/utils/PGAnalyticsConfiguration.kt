/*
 * Holds analytics settings as mutable fields with defaults, so a no-argument instance works and
 * any value can change later.
 */
package com.bralanor.pganalytics.utils

import java.util.HashMap

data class PGAnalyticsConfiguration(

    var minTimeInterval: Int = 2,
    var maxTimeInterval: Int = 15,
    var clickStreamEndPoint: String = "",
    var batchSize: Int = 5,
    var strategy:String= "DEFAULT",
    var urlProductMap:HashMap<String,String> = HashMap<String, String>(),
    var networkHeaderMap: String="",
    var workerTimeout: Long = 10000L
)
