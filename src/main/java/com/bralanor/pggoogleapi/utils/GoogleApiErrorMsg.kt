/*
 * Fixed human-readable error messages for picker outcomes: cancellation, no hints, none of the
 * above, or an invalid action.
 */
package com.bralanor.pggoogleapi.utils

object GoogleApiErrorMsg {
    const val GAPI_RESULTCANCELED_ERROR: String = "Result Canceled"
    const val GAPI_PHONEHINTCANCELED_ERROR: String = "Phone Hint Canceled"
    const val GAPI_NOHINTS_AVAILABLE_ERROR: String = "No Hints available"
    const val GAPI_NONEOFTHEABOVE_ERROR: String = "None of the above"
    const val GAPI_INVALIDACTION_ERROR: String = "Invalid Action"
}
