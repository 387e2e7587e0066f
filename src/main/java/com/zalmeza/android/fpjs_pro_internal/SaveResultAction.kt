/*
 * Sends the source payload as a Request through its client and parses the returned body with the
 * holder's parser. The raw bytes are stored under the holder's storage key only when parsing
 * succeeds and the status is a SuccessStatus. Each stage turns a throw into a Failure, and later
 * stages pass it through, so nothing is stored on any error.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class SaveResultAction(val holder: SignalsCollector) : () -> Unit {
    override fun invoke() {
        val source = holder.source
        val fetched: Outcome = try {
            val client = source.client
            val request = Request(source.payload)
            // runCatching keeps a throwing execute from escaping; the outcome is turned back into
            // a Response below.
            val response = runCatching { client.execute(request) }
            // Response(null) is supplied alongside; whichever Response comes out, a null body
            // throws, and the fetch becomes Failure.
            val encryptedData = (androidx.camera.video.s.k(
                androidx.camera.video.s.g(response),
                Response(null)
            ) as Response).body ?: throw Exception()
            Success(encryptedData)
        } catch (e: Throwable) {
            Failure(e)
        }

        val parsed: Outcome = when (fetched) {
            is Success -> {
                val encryptedData = fetched.value as ByteArray
                when (val outcome = holder.parser.parse(encryptedData, holder.parseContext)) {
                    is Success -> Success(Pair(outcome.value as ParsedResponse, encryptedData))
                    is Failure -> outcome
                }
            }
            is Failure -> fetched
        }

        // Only a response whose status is a success gets stored
        val checked: Outcome = when (parsed) {
            is Success -> {
                val response = (parsed.value as Pair<*, *>).first as ParsedResponse
                if (response.status !is SuccessStatus) Failure(Exception("")) else parsed
            }
            is Failure -> parsed
        }

        if (checked is Success) {
            val encryptedData = (checked.value as Pair<*, *>).second as ByteArray
            // The bytes stored are the body exactly as received, not the parsed response.
            val key = holder.storageKey.get()
            (holder.storage as KeyValueStorage).put(key, encryptedData)
        }
    }
}
