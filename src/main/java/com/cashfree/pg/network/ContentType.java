/*
 * Lists the two request encodings; each constant owns one shared encoder that supplies the body
 * bytes and the Content-Type and Accept headers.
 */
package com.cashfree.pg.network;

public enum ContentType {
    APPLICATION_JSON(new ContentTypeDefinition.ApplicationJSON()),
    FORM_URL_ENCODED(new ContentTypeDefinition.FormURLEncoded());

    private final ContentTypeDefinition.ContentTypeInterface typeInterface;

    ContentType(ContentTypeDefinition.ContentTypeInterface contentTypeInterface) {
        typeInterface = contentTypeInterface;
    }

    public ContentTypeDefinition.ContentTypeInterface getTypeInterface() {
        return typeInterface;
    }
}
