/*
 * Runs one request over the bound service's binder. It serialises the connection's
 * ConstraintRequest, gets a MerchantBridge and calls sendRequest with the request name, the JSON
 * and this app's package name. It then hands the result, or null after any failure, to
 * deliverResponse.
 */
package sdk.eligibility

import android.os.IBinder
import bridge.MerchantBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import logging.Logger

internal class SendConstraintsCoroutine(
    private val connection: BridgeServiceConnection,
    private val binder: IBinder?,
) {
    suspend fun send() {
        var rawResponse: String? = null
        try {
            try {
                val method = connection.method
                val methodName = method.requestName
                val constraintJson = method.toJson()
                Logger.debug("SdkToAppComm", "$methodName Making req : ")
                Logger.info("SdkToAppComm", "$constraintJson sending constraints: ")

                // A binder in the same process yields its local MerchantBridge; otherwise
                // Stub.asInterface wraps the proxy.
                val merchantBridge = binder?.let {
                    it.queryLocalInterface("com.valdano.app.external.sdksupport.MerchantBridge")
                        ?.let { queryLocalInterface -> queryLocalInterface as? MerchantBridge }
                        ?: MerchantBridge.Stub.asInterface(it)
                }

                // A null binder or context throws here, and the catch below leaves rawResponse
                // null.
                val requestResponse = merchantBridge!!
                    .sendRequest(methodName, constraintJson, requireNotNull(connection.objectFactory.getContext()).packageName)
                rawResponse = requestResponse
                connection.objectFactory.logResponse(requestResponse, methodName)
            } catch (e: Exception) {
                Logger.warn("SdkToAppComm", "error in communication", e)
            }
        } finally {
            // the response is delivered and the service unbound on every path
            withContext(NonCancellable + Dispatchers.Main) {
                connection.deliverResponse(rawResponse)
            }
            connection.unbindService()
        }
    }
}
