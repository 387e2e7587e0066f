/*
 * Defines status strings for each operation. Every nested object holds the same two values, so
 * comparing against one group's constant also matches any other group's. The data source emits the
 * ERROR value on a flow in place of a response body when a fetch fails.
 */
package com.bralanor.onboarding.placeholder.data

object Result {
    object SyncPlayer{
        const val SUCCESS = "SUCCESS"
        const val ERROR = "ERROR"
    }

    object ABConfig{
        const val SUCCESS = "SUCCESS"
        const val ERROR = "ERROR"
    }

    object OnCreateTask{
        const val SUCCESS = "SUCCESS"
        const val ERROR = "ERROR"

    }

    object UpgradeData{
        const val SUCCESS = "SUCCESS"
        const val ERROR = "ERROR"
    }

    object CheckLogin{
        const val SUCCESS = "SUCCESS"
        const val ERROR = "ERROR"
    }

    object Permission{
        const val SUCCESS = "SUCCESS"
        const val ERROR = "ERROR"
    }

    object Download{
        const val SUCCESS = "SUCCESS"
        const val ERROR = "ERROR"
    }

    object GpsStatus{
        const val SUCCESS = "SUCCESS"
        const val ERROR = "ERROR"
    }

}
