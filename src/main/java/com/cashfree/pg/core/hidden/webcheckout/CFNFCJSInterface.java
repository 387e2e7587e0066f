/*
 * Bridges Android NFC adapter state into a WebView page. The constructor registers an inner
 * broadcast receiver through the supplied CFNFCFeatureInterface, and that receiver turns each
 * adapter-state change into a setNFCEnabled call. Page JavaScript calls getNFCInfo to refresh that
 * flag and learn whether the device has NFC at all. unregisterNFCBroadcastListener hands the same
 * receiver back to the host for removal.
 */
package com.cashfree.pg.core.hidden.webcheckout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.webkit.JavascriptInterface;

public class CFNFCJSInterface {

    public static final String ANDROID_NFC_ACTION_ADAPTER_STATE_CHANGED = "android.nfc.action.ADAPTER_STATE_CHANGED";
    public static final String CARD_TYPE = "card_type";
    /**
     * Guards against registering or unregistering the receiver twice; it is set only after the
     * host call returns, so a host call that throws leaves it unchanged.
     */
    private boolean nfcReceiverIsRegistered = false;
    private final CFNFCFeatureInterface cfnfcFeatureInterface;
    private final BroadcastReceiver nfcBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            if (action.equals(ANDROID_NFC_ACTION_ADAPTER_STATE_CHANGED)) {

                // A missing extra falls back to STATE_OFF and is reported as disabled, while
                // STATE_TURNING_ON already counts as enabled.
                int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                switch (state) {
                    case NfcAdapter.STATE_TURNING_ON:
                    case NfcAdapter.STATE_ON:
                        cfnfcFeatureInterface.setNFCEnabled(true);
                        break;
                    // any other state counts as disabled
                    default:
                        cfnfcFeatureInterface.setNFCEnabled(false);
                        break;
                }

            }
        }
    };

    public interface CFNFCFeatureInterface {
        boolean isNFCAvailable();

        boolean isNFCEnabled();

        void setNFCEnabled(boolean enabled);

        void setNFCBroadcastListener(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter);

        void unregisterNFCBroadcast(BroadcastReceiver broadcastReceiver);
    }

    public CFNFCJSInterface(CFNFCFeatureInterface cfnfcFeatureInterface) {
        this.cfnfcFeatureInterface = cfnfcFeatureInterface;
        // Registration happens only here, because setNFCBroadcastListener has no other caller, so
        // once unregistered this instance never listens again.
        setNFCBroadcastListener();
    }

    private void setNFCBroadcastListener() {
        if (!nfcReceiverIsRegistered) {
            IntentFilter cardEventIntentFilter = new IntentFilter(ANDROID_NFC_ACTION_ADAPTER_STATE_CHANGED);
            cfnfcFeatureInterface.setNFCBroadcastListener(nfcBroadcastReceiver, cardEventIntentFilter);
            nfcReceiverIsRegistered = true;
        }
    }

    @JavascriptInterface
    public boolean getNFCInfo() {
        // Re-reads the current enabled state and pushes it through setNFCEnabled, so the host flag
        // is current even without a broadcast; the return value reports availability, not whether
        // NFC is on.
        cfnfcFeatureInterface.setNFCEnabled(cfnfcFeatureInterface.isNFCEnabled());
        return cfnfcFeatureInterface.isNFCAvailable();
    }

    public void unregisterNFCBroadcastListener() {
        if (nfcReceiverIsRegistered) {
            cfnfcFeatureInterface.unregisterNFCBroadcast(nfcBroadcastReceiver);
            nfcReceiverIsRegistered = false;
        }
    }
}
