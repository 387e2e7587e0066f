/*
 * Sends an ApiRequest through an ApiClient and turns the reply into an OkResult or an ErrorResult.
 * The response bytes go to a ResponseParser along with the allowRetry flag. A missing body becomes
 * a network error, and a parse error or an absent response becomes an error result. When a timeout
 * is given, a deadline is fixed before sending.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.NoWhenBranchMatchedException;

public final class NetworkRequester {
    public final boolean allowRetry;
    public final Object client;

    public NetworkRequester(ApiClient client, boolean allowRetry) {
        this.client = client;
        this.allowRetry = allowRetry;
    }

    /**
     * Both the Long readings from androidx.camera.video.s.j() and the timeout must be non-null for
     * any deadline check to happen. The same timeout value is passed to send twice.
     */
    public final Result request(ApiRequest apiRequest, Integer timeout, RequestTracker tracker, IntCallbackAction intCallbackAction) {
        Long startTime = androidx.camera.video.s.j();
        Long remaining = null;
        Long timeoutMillis = timeout != null ? Long.valueOf(timeout.intValue()) : null;
        // For example, a start of 1000 and a timeout of 500 give a deadline of 1500. A null
        // timeout leaves the deadline null, which disables the later substitution.
        Long deadline = (startTime == null || timeoutMillis == null) ? null : Long.valueOf(timeoutMillis.longValue() + startTime.longValue());
        BytesHolder response = ((ApiClient) this.client).send(apiRequest, timeout, timeout, tracker, intCallbackAction);
        byte[] body = response.bytes;
        ResponseParser parser = new ResponseParser(body, this.allowRetry);
        Result result;
        if (body == null) {
            result = new ErrorResult(new com.zalmeza.android.fpjs_pro.o("Network error. Check your connection or the endpoint URL"));
        } else {
            com.zalmeza.android.fpjs_pro.g parsedError = parser.error;
            com.zalmeza.android.fpjs_pro.k parsedResponse;
            // Success requires both that no error was parsed and that a response exists; a parsed
            // error wins even when a response is present.
            if (parsedError == null && (parsedResponse = parser.response) != null) {
                result = new OkResult(parsedResponse);
            } else {
                // If the parser produced neither an error nor a response, a new z(null, 3) stands
                // in as the error.
                result = new ErrorResult(parsedError == null ? new com.zalmeza.android.fpjs_pro.z(null, 3) : parsedError);
            }
        }

        if (!(result instanceof OkResult)) {
            if (!(result instanceof ErrorResult)) {
                throw new NoWhenBranchMatchedException();
            }
            com.zalmeza.android.fpjs_pro.g error = (com.zalmeza.android.fpjs_pro.g) ((ErrorResult) result).error;
            // A network error after the deadline has passed is replaced by com.zalmeza.android.fpjs_pro.d
            if (error instanceof com.zalmeza.android.fpjs_pro.o) {
                if (deadline != null) {
                    Long now = androidx.camera.video.s.j();
                    if (now != null) {
                        remaining = Long.valueOf(deadline.longValue() - now.longValue());
                    }
                }
                // With a deadline of 1500 and a later reading of 1600, remaining is -100, so the
                // error is replaced. A remaining value of exactly 0 keeps the original error.
                if (remaining != null && remaining.longValue() < 0L) {
                    error = new com.zalmeza.android.fpjs_pro.d();
                }
            }
            result = new ErrorResult(error);
        }
        return result;
    }
}
