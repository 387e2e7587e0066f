/*
 * Immutable wallet payment details that can only be created through CFWalletBuilder, since the
 * constructor is private. The builder holds a provider and a phone, checks in build() that both
 * are non-empty, and fixes the channel to the link channel name. getDescription lays out the three
 * fields as a bordered text block.
 */
package com.cashfree.pg.core.api.wallet;

import androidx.annotation.NonNull;

import com.cashfree.pg.base.IDescription;
import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.utils.CFError;
import com.cashfree.pg.core.hidden.utils.Constants;

public final class CFWallet implements IDescription {

    private final String channel;
    private final String provider;
    private final String phone;

    private CFWallet(String channel, String provider, String phone) {
        this.channel = channel;
        this.provider = provider;
        this.phone = phone;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public String getDescription() {
        return "WALLET DETAILS\n" +
                "--------------\n" +
                "Phone: " + phone + "\n" +
                "Provider: " + provider + "\n" +
                "Channel: " + channel + "\n" +
                "--------------";
    }

    public String getPhone() {
        return phone;
    }

    public String getProvider() {
        return provider;
    }

    public static final class CFWalletBuilder {

        private String phone;
        private String provider;

        public CFWallet build() throws CFInvalidArgumentException {
            // Provider is checked before phone, so with both missing the error is
            // WALLET_CHANNEL_MISSING. An empty string counts as missing.
            if (CFTextUtil.isEmpty(provider)) {
                throw CFError.WALLET_CHANNEL_MISSING.getException();
            }
            if (CFTextUtil.isEmpty(phone)) {
                throw CFError.WALLET_PHONE_MISSING.getException();
            }

            // The channel cannot be set; every built wallet uses Constants.Channel.link.
            return new CFWallet(
                    Constants.Channel.link.name(),
                    provider,
                    phone
            );
        }

        public CFWalletBuilder setPhone(@NonNull String phone) {
            this.phone = phone;
            return this;
        }

        public CFWalletBuilder setProvider(@NonNull String provider) {
            this.provider = provider;
            return this;
        }
    }
}
