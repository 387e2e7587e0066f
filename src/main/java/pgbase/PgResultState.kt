package pgbase

import android.content.Intent
import outcome.PaymentUiState

/**
 * The states the payment screen shows: a call in progress, a finished result, or an app to open.
 */
sealed class PgResultState : PaymentUiState() {
    object Progress : PgResultState()
    class Result(val data: String?, val isUserCancelled: Boolean) : PgResultState()
    class LaunchIntent(val intent: Intent, val clientOrderId: String?) : PgResultState()
}
