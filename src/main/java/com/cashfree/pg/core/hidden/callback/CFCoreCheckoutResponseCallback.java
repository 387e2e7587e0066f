/*
 * Two-hook callback: one on checkout initiation, one on authentication.
 */
package com.cashfree.pg.core.hidden.callback;

public interface CFCoreCheckoutResponseCallback {

    void onInitiate();

    void onAuthenticate();
}
