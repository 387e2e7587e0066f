/*
 * Adapts four captured objects to two callback interfaces. onAction casts them to an image
 * handler, database, store response and network checks, and passes them with the image list to
 * ImageRequestHandler. onHeadersReady casts them to a client, path, body and request callback, and
 * sends the request once the headers arrive. Only one of the two callbacks fits a given
 * construction; calling the other throws ClassCastException.
 */
package com.cashfree.pg.image_caching;

import com.cashfree.pg.base.IAction;
import com.cashfree.pg.image_caching.database.ImageCachingDatabase;
import com.cashfree.pg.network.INetworkChecks;

import java.util.List;
import java.util.Map;

import app.network.DeviceHeaders;
import app.network.RequestCallback;
import requests.RequestClient;

public final class ImageRequestAction implements IAction, DeviceHeaders.HeadersCallback {
    // Captured values; what each one holds depends on which callback the instance serves.
    public final Object handler;
    public final Object payload;
    public final Object source;
    public final Object callback;

    /**
     * Argument order differs from field order: the second argument becomes source and the third
     * becomes payload.
     */
    public ImageRequestAction(Object handler, Object source, Object payload, Object callback) {
        this.handler = handler;
        this.source = source;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public final void onAction(Object images) {
        ImageRequestHandler.handleImageList((ImageRequestHandler) this.handler, (ImageCachingDatabase) this.source, (ImageStoreResponse) this.payload, (INetworkChecks) this.callback, (List) images);
    }

    @Override
    public final void onHeadersReady(Map map) {
        RequestClient client = (RequestClient) this.handler;
        String path = (String) this.source;
        String body = (String) this.payload;
        RequestCallback requestCallback = (RequestCallback) this.callback;
        client.sender.send(path, body, map, requestCallback);
    }
}
