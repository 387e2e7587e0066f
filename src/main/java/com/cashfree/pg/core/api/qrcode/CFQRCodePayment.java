/*
 * Defines a QR code payment that carries only a CFSession, built through a nested builder that
 * refuses to build without a session.
 */
package com.cashfree.pg.core.api.qrcode;

import androidx.annotation.NonNull;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;

public class CFQRCodePayment extends CFPayment {

    public CFQRCodePayment(CFSession cfSession) {
        super(cfSession);
    }

    /**
     * Frames the session description between divider lines under a "QR Code Payment Details"
     * heading.
     */
    @Override
    public String getDescription() {
        return "QR Code Payment Details\n---------------\n" + getCfSession().getDescription() + "\n---------------";
    }

    @SuppressWarnings("unused")
    public static class CFQRCodePaymentBuilder {
        private CFSession cfSession;

        public CFQRCodePaymentBuilder() {
        }

        public CFQRCodePaymentBuilder setSession(@NonNull CFSession cfSession) {
            this.cfSession = cfSession;
            return this;
        }

        /**
         * Throws the SESSION_OBJECT_MISSING exception when `setSession` was never called or was
         * given null, so a payment from this builder holds a session.
         */
        public CFQRCodePayment build() throws CFInvalidArgumentException {
            if (cfSession == null) {
                throw CFError.SESSION_OBJECT_MISSING.getException();
            }
            return new CFQRCodePayment(cfSession);
        }
    }
}
