package com.cashfree.pg.network;

/**
 * The POST used for payment requests; the request adds the pins it trusts to validPins.
 */
public class POSTApiWithSSLPin extends POSTApi {
    @Override
    public String getTAG() {
        return "POSTApiWithSSLPin";
    }
}
