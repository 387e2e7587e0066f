/*
 * Holds the channel, provider and phone of a pay-later payment, and CFPayLaterBuilder builds it
 * only when a provider and a phone are given. The channel starts as the name of
 * Constants.Channel.link, and setChannel replaces it without any check. getDescription prints the
 * three fields one per line.
 */
package com.cashfree.pg.core.api.paylater;

import com.cashfree.pg.base.IDescription;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;
import com.cashfree.pg.core.hidden.utils.Constants;

/**
 * The pay-later provider and the payer's phone.
 */
public final class CFPayLater implements IDescription {
    private final String channel;
    private final String provider;
    private final String phone;

    /**
     * The constructor validates nothing; only build enforces the provider and phone rules.
     */
    public CFPayLater(String channel, String provider, String phone) {
        this.channel = channel;
        this.provider = provider;
        this.phone = phone;
    }

    public String getChannel() {
        return channel;
    }

    public String getProvider() {
        return provider;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String getDescription() {
        return "CFPayLater" + "\nchannel : " + channel + "\nprovider : " + provider + "\nphone : " + phone;
    }

    public static final class CFPayLaterBuilder {
        private String channel = Constants.Channel.link.name();
        private String provider;
        private String phone;

        public CFPayLater build() throws CFInvalidArgumentException {
            // Null and empty both count as missing, but a blank value such as " " passes, because
            // isEmpty only tests the length.
            if (provider == null || provider.isEmpty()) {
                throw CFError.PAY_LATER_PROVIDER_MISSING.getException();
            }
            // This runs after the provider check, so when both are missing the provider error is
            // the one thrown.
            if (phone == null || phone.isEmpty()) {
                throw CFError.PAY_LATER_PHONE_MISSING.getException();
            }
            return new CFPayLater(channel, provider, phone);
        }

        /**
         * The value is not checked here or in build, so any string, including null, ends up as the
         * channel.
         */
        public CFPayLaterBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public CFPayLaterBuilder setProvider(String provider) {
            this.provider = provider;
            return this;
        }

        public CFPayLaterBuilder setPhone(String phone) {
            this.phone = phone;
            return this;
        }
    }
}
