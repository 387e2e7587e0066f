/*
 * Pairs each supported request content type with the handler that POSTApi uses to encode the body
 * and supply Content-Type and Accept headers.
 */
package com.cashfree.pg.analytics.base.network;

import contenttype.ContentTypeHandler;

/**
 * @internal
 * enum class to define API content-types
 */
public enum ContentType {
    APPLICATION_JSON(new ContentTypeDefinition.ApplicationJSON()),
    FORM_URL_ENCODED(new ContentTypeDefinition.FormURLEncoded());

    ContentType(ContentTypeHandler contentTypeHandler) {
        this.typeInterface = contentTypeHandler;
    }

    public final ContentTypeHandler typeInterface;

    public ContentTypeHandler getTypeInterface() {
        return typeInterface;
    }
}
