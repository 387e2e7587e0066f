// Stand-in for the Truecaller SDK's set-up options (com.truecaller.android.sdk.TruecallerSdkScope);
// it keeps the callback, the options only configure the real SDK's consent screen.
package com.truecaller.android.sdk;

import android.content.Context;

public class TruecallerSdkScope {
    final ITrueCallback callback;

    TruecallerSdkScope(ITrueCallback callback) {
        this.callback = callback;
    }

    public static class Builder {
        private final ITrueCallback callback;

        public Builder(Context context, ITrueCallback callback) {
            this.callback = callback;
        }

        /**
         * Option setters ignore their value, unlike the SDK's, which records them.
         */
        public Builder consentMode(int mode) { return this; }

        public Builder buttonShapeOptions(int options) { return this; }

        public Builder loginTextPrefix(int prefix) { return this; }

        public Builder loginTextSuffix(int suffix) { return this; }

        public Builder ctaTextPrefix(int prefix) { return this; }

        public Builder footerType(int type) { return this; }

        public Builder consentTitleOption(int option) { return this; }

        public Builder sdkOptions(int options) { return this; }

        public TruecallerSdkScope build() {
            return new TruecallerSdkScope(callback);
        }
    }
}
