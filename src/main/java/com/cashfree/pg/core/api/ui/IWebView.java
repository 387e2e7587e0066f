package com.cashfree.pg.core.api.ui;

/**
 * What a payment screen asks of the web view it hosts.
 */
public interface IWebView {
    void loadURL(String url);
}
