package com.cashfree.pg.network

/**
 * The headers POSTApi/GETApi set for a gateway request of [type]; ContentTypeDefinition is
 * package-private, so FingerprintTest reads them through this file.
 */
fun gatewayRequestHeaders(type: ContentType): Map<String, String> = type.typeInterface.requestProperties
