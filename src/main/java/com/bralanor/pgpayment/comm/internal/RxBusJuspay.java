/*
 * Provides a process-wide pair of event streams, one for requests and one for results, each backed
 * by a PublishSubject. A published item is logged and then delivered only to the subscribers
 * present at that moment. Nothing is replayed to subscribers that arrive later.
 */
package com.bralanor.pgpayment.comm.internal;

import android.util.Log;

import com.bralanor.pgpayment.comm.external.SafeStringBuilder;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxBusJuspay {
    private static RxBusJuspay mInstance;
    private PublishSubject<RxBusData> requestPublisher = PublishSubject.create();
    private PublishSubject<RxBusData> resultPublisher = PublishSubject.create();

    private RxBusJuspay() {
    }

    public static RxBusJuspay getInstance() {
        if (mInstance == null) {
            mInstance = new RxBusJuspay();
        }
        return mInstance;
    }

    /**
     * Completes both current subjects so existing subscribers finish, then swaps in fresh ones.
     * Callers must call listenRequest or listenResult again to receive later items.
     */
    public void fullReset() {
        this.requestPublisher.onComplete();
        this.resultPublisher.onComplete();
        this.requestPublisher = PublishSubject.create();
        this.resultPublisher = PublishSubject.create();
    }

    /**
     * Returns the subject that is live at call time, not a view that follows later resets.
     */
    public Observable<RxBusData> listenRequest() {
        return this.requestPublisher;
    }

    public Observable<RxBusData> listenResult() {
        return this.resultPublisher;
    }

    public void publishRequest(RxBusData rxBusData) {
        Log.e("Acr", SafeStringBuilder.newBuilder("Bus publish").append(rxBusData.toString()).toString());
        this.requestPublisher.onNext(rxBusData);
    }

    public void publishResult(RxBusData rxBusData) {
        Log.e("Acr", SafeStringBuilder.newBuilder("Bus publish").append(rxBusData.toString()).toString());
        this.resultPublisher.onNext(rxBusData);
    }

    /**
     * Resets only the request stream, so result subscribers stay attached.
     */
    public void resetRequest() {
        this.requestPublisher.onComplete();
        this.requestPublisher = PublishSubject.create();
    }
}
