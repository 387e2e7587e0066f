/*
 * HTTP verbs; name() supplies the request method string for connections and logging.
 */
package com.cashfree.pg.network;

enum MethodType {
    POST,
    GET,
    PUT,
    DELETE
}
