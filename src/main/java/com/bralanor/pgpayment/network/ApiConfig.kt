/*
 * Pairs a base URL with the header map kept alongside it.
 */
package com.bralanor.pgpayment.network

data class ApiConfig(val headerMap: HashMap<String, String>,
                     val baseUrl: String)
