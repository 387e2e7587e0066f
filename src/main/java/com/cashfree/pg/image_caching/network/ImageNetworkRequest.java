/*
 * Issues a GET for a URL on the given executor through GETApi, sending JSON Content-Type and
 * Accept headers and no custom headers.
 */
package com.cashfree.pg.image_caching.network;

import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.GETApi;
import com.cashfree.pg.network.NetworkRequest;

import java.util.concurrent.ExecutorService;

public class ImageNetworkRequest extends NetworkRequest {
    public ImageNetworkRequest(String identifier, ExecutorService executorService) {
        super(identifier, ContentType.APPLICATION_JSON, new GETApi(), executorService);
    }

    @Override
    public String getDescription() {
        return "ImageNetworkRequest";
    }

    /**
     * Null data makes GETApi use the URL exactly as given.
     */
    public void execute(String url) {
        execute(url, null);
    }
}
