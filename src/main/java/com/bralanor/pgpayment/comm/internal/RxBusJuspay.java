package com.bralanor.pgpayment.comm.internal;

import android.util.Log;

import com.bralanor.pgpayment.comm.external.SafeStringBuilder;

import io.reactivex.k;
import io.reactivex.subjects.a;

/**
 * A single bus with separate request and result channels. Subscribers hold the subject that was
 * current when they subscribed.
 */
public class RxBusJuspay {
    private static RxBusJuspay mInstance;
    private a<RxBusData> requestPublisher = new a<>();
    private a<RxBusData> resultPublisher = new a<>();

    private RxBusJuspay() {
    }

    /**
     * Created lazily on the first call, and that same instance is returned afterwards.
     */
    public static RxBusJuspay getInstance() {
        if (mInstance == null) {
            mInstance = new RxBusJuspay();
        }
        return mInstance;
    }

    /**
     * Completes both channels so current subscribers end, then swaps in new ones. Anyone who wants
     * later events must call listenRequest or listenResult again.
     */
    public void fullReset() {
        this.requestPublisher.onComplete();
        this.resultPublisher.onComplete();
        this.requestPublisher = new a<>();
        this.resultPublisher = new a<>();
    }

    public k<RxBusData> listenRequest() {
        return this.requestPublisher;
    }

    public k<RxBusData> listenResult() {
        return this.resultPublisher;
    }

    /**
     * A null argument throws at toString() before anything is emitted.
     */
    public void publishRequest(RxBusData rxBusData) {
        Log.e("Acr", SafeStringBuilder.newBuilder("Bus publish").append(rxBusData.toString()).toString());
        this.requestPublisher.onNext(rxBusData);
    }

    public void publishResult(RxBusData rxBusData) {
        Log.e("Acr", SafeStringBuilder.newBuilder("Bus publish").append(rxBusData.toString()).toString());
        this.resultPublisher.onNext(rxBusData);
    }

    /**
     * Only the request channel is replaced. Result subscribers are unaffected.
     */
    public void resetRequest() {
        this.requestPublisher.onComplete();
        this.requestPublisher = new a<>();
    }
}
