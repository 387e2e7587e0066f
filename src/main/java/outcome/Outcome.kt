package outcome

import android.content.Intent
import android.net.Uri
import pgbase.PgResultState

/**
 * What the pay api answered, read for the payment screen.
 */
sealed class PaymentResult {
    class Failure(val response: String?) : PaymentResult()
    object UpiCollect : PaymentResult()
    class Redirect(val url: String) : PaymentResult()
    class OpenIntent(val intentUrl: String, val targetPackage: String) : PaymentResult()
    class ApiError(val error: String, val responseCode: Int) : PaymentResult()
}

/**
 * A state of the payment screen.
 */
abstract class PaymentUiState {
    companion object {
        /**
         * The screen's next step for a finished api call: an intent url opens the UPI app (the
         * given one when set), a failure ends the screen with the answer as its result, and a
         * collect request or a redirect keeps it waiting.
         */
        fun Completed(result: PaymentResult): PaymentUiState = when (result) {
            is PaymentResult.OpenIntent -> PgResultState.LaunchIntent(
                Intent(Intent.ACTION_VIEW, Uri.parse(result.intentUrl)).apply {
                    if (result.targetPackage.isNotEmpty()) setPackage(result.targetPackage)
                },
                null
            )
            is PaymentResult.Failure -> PgResultState.Result(result.response, isUserCancelled = false)
            is PaymentResult.ApiError -> PgResultState.Result(result.error, isUserCancelled = false)
            is PaymentResult.Redirect, PaymentResult.UpiCollect -> PgResultState.Progress
        }
    }
}
