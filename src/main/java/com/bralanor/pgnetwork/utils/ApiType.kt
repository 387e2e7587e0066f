package com.bralanor.pgnetwork.utils

/**
 * HTTP method of an api request; payloads name it by its text, e.g. "POST".
 */
enum class ApiType {
    GET, POST, PUT, PATCH, DELETE, MULTIPART
}
