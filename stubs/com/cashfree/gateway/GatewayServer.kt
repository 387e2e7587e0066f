// Stand-in for the payment gateway's servers that the Cashfree core SDK calls (a billing service
// that can't be reached here). The SDK only speaks HTTPS, so this is an HTTPS server on this
// machine's loopback, with a certificate for 127.0.0.1 made by the JDK's keytool at start, which
// this JVM is then told to trust (as a device trusts an installed certificate). It answers from the
// request it gets: the merchant's server creates an order (POST pg/orders: amount and currency in,
// order and payment session id out); the checkout config for a payment session (GET
// pgnextgenconsumer/order/external/android/config?token=<session>) gives that order, the merchant's
// info and the payment modes the merchant has enabled (UPI, card, net banking with a few banks),
// limited to the modes the SDK asks for; an unknown session gets the gateway's error. A payment
// (POST pg/orders/sessions/app) gets a UPI intent link for UPI and the URL of a payment page for
// card and net banking. No money ever reaches it, so each payment is unpaid: its reconciliation
// answers FAILED and the order status answers ACTIVE (not paid).
package com.cashfree.gateway

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

class GatewayServer private constructor(private val server: HttpsServer, private val formerTrust: SSLSocketFactory) {

    /** The gateway's address, for the app's setting "com.cashfree.pg.ApiHost". */
    val url: String = "https://127.0.0.1:${server.address.port}"

    /** The UPI link or payment page URL issued to each payment session, by session id. */
    val issued = ConcurrentHashMap<String, String>()
    private val paymentIds = ConcurrentHashMap<String, Long>()
    private val payments = AtomicLong(1000)

    /** The orders the merchant's server created, by their payment session id. */
    private val orders = ConcurrentHashMap<String, JSONObject>()
    private val orderNumbers = AtomicLong(5000)

    fun stop() {
        server.stop(0)
        HttpsURLConnection.setDefaultSSLSocketFactory(formerTrust)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        when {
            path == "/pg/orders" && exchange.requestMethod == "POST" -> reply(exchange, 200, createOrder(JSONObject(body)))
            path == "/pgnextgenconsumer/order/external/android/config" -> config(exchange, query(exchange))
            path == "/pg/orders/sessions/app" && exchange.requestMethod == "POST" -> reply(exchange, 200, pay(JSONObject(body)))
            path.startsWith("/pg/view/recon/") -> recon(exchange, path.removePrefix("/pg/view/recon/"))
            path == "/pgnextgenconsumer/order/external/status" -> reply(exchange, 200, JSONObject().put("status", "ACTIVE"))
            path.startsWith("/pg/view/gateway/") -> send(exchange, 200, "text/html",
                "<html><body>Payment ${path.substringAfterLast('/')}: no payment is taken here.</body></html>")
            else -> reply(exchange, 404, JSONObject().put("message", "Unknown endpoint $path").put("code", "not_found"))
        }
    }

    private fun query(exchange: HttpExchange): Map<String, String> = (exchange.requestURI.rawQuery ?: "").split('&')
        .filter { '=' in it }.associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    /** A new order for the merchant, with the payment session id the checkout is opened with. */
    private fun createOrder(request: JSONObject): JSONObject {
        val number = orderNumbers.incrementAndGet()
        val order = JSONObject().put("cf_order_id", number.toString())
            .put("order_id", request.optString("order_id").ifEmpty { "order_$number" })
            .put("order_amount", request.getDouble("order_amount")).put("order_currency", request.optString("order_currency", "INR"))
            .put("customer_details", request.optJSONObject("customer_details") ?: JSONObject())
            .put("order_status", "ACTIVE").put("payment_session_id", "session_${number}_${System.nanoTime()}")
        orders[order.getString("payment_session_id")] = order
        return order
    }

    /** The checkout config of the session's order: the order, its customer, the merchant and the enabled payment modes asked for. */
    private fun config(exchange: HttpExchange, query: Map<String, String>) {
        val order = orders[query["token"]] ?: return reply(exchange, 400, JSONObject().put("status", "FAILED")
            .put("message", "payment_session_id is not valid").put("code", "payment_session_id_invalid").put("type", "invalid_request_error"))
        val asked = query["paymentModes"]?.split(',')?.toSet()
        val modes = JSONObject()
        MERCHANT_MODES.keys().forEach { mode -> if (asked == null || mode in asked) modes.put(mode, MERCHANT_MODES.getJSONArray(mode)) }
        val customer = order.getJSONObject("customer_details")
        reply(exchange, 200, JSONObject()
            .put("order", JSONObject().put("id", order.getString("order_id")).put("cfOrderId", order.getString("cf_order_id"))
                .put("amount", order.getDouble("order_amount")).put("currency", order.getString("order_currency")))
            .put("customer", JSONObject().put("referenceId", customer.optString("customer_id"))
                .put("email", customer.optString("customer_email")).put("phone", customer.optString("customer_phone")))
            .put("merchant", JSONObject().put("name", MERCHANT_NAME).put("logo", ""))
            .put("config", JSONObject())
            .put("paymentModes", modes))
    }

    /** A new payment for the session: a UPI intent link for UPI, a payment page for the other methods. */
    private fun pay(request: JSONObject): JSONObject {
        val session = request.getString("payment_session_id")
        val method = request.getJSONObject("payment_method")
        val kind = method.keys().next()
        val id = payments.incrementAndGet()
        val upi = kind == "upi"
        val link = if (upi) "upi://pay?pa=gateway@upi&pn=Gateway&tr=$id&tn=$session" else "$url/pg/view/gateway/$id"
        issued[session] = link
        paymentIds[session] = id
        return JSONObject().put("payment_method", kind).put("channel", method.getJSONObject(kind).optString("channel"))
            .put("action", "link").put("cf_payment_id", id.toString())
            .put("data", if (upi) JSONObject().put("payload", JSONObject().put("default", link)) else JSONObject().put("url", link))
    }

    /** The reconciliation of the payment of the session the path starts with (the session id). */
    private fun recon(exchange: HttpExchange, sessionAndRequest: String) {
        val session = paymentIds.keys.firstOrNull { sessionAndRequest.startsWith(it) }
            ?: return reply(exchange, 404, JSONObject().put("message", "No payment for this session").put("code", "not_found"))
        reply(exchange, 200, JSONObject().put("orderId", orders[session]?.getString("order_id") ?: "").put("transactionId", paymentIds[session].toString()).put("txStatus", "FAILED"))
    }

    private fun reply(exchange: HttpExchange, status: Int, answer: JSONObject) = send(exchange, status, "application/json", answer.toString())

    private fun send(exchange: HttpExchange, status: Int, type: String, text: String) {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The merchant this gateway serves, and the payment modes the merchant has enabled (code, nick, display name, group). */
        private const val MERCHANT_NAME = "Loopback Merchant"
        private val MERCHANT_MODES: JSONObject = JSONObject().apply {
            fun option(code: Int, nick: String, display: String, group: String) =
                JSONObject().put("code", code).put("nick", nick).put("display", display).put("paymentGroup", group)
            put("UPI", JSONArray().put(option(1, "upi_intent", "UPI Apps", "upi")).put(option(2, "upi_collect", "UPI ID", "upi")))
            put("CARD", JSONArray().put(option(4, "credit_card", "Credit Card", "credit_card")).put(option(5, "debit_card", "Debit Card", "debit_card")))
            put("NB", JSONArray().put(option(3003, "axis", "Axis Bank", "net_banking")).put(option(3021, "hdfc", "HDFC Bank", "net_banking"))
                .put(option(3022, "icici", "ICICI Bank", "net_banking")).put(option(3044, "sbi", "State Bank Of India", "net_banking")))
        }

        /** The TLS setup of every gateway in this JVM: a new key and certificate for 127.0.0.1, trusting only that. */
        private val ssl: SSLContext by lazy {
            val password = "gateway"
            val keyFile = File.createTempFile("gateway", ".p12").apply { delete() }
            ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keyFile.path,
                "-storetype", "PKCS12", "-storepass", password, "-alias", "gateway", "-keyalg", "EC", "-validity", "1",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").redirectErrorStream(true).start().waitFor()
            val keys = KeyStore.getInstance("PKCS12").apply { keyFile.inputStream().use { load(it, password.toCharArray()) } }
            keyFile.delete()
            SSLContext.getInstance("TLS").apply {
                init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password.toCharArray()) }.keyManagers,
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keys) }.trustManagers, null)
            }
        }

        /** Starts the gateway on the loopback address at a free port, and has this JVM trust it. */
        fun start(): GatewayServer {
            val https = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            https.httpsConfigurator = HttpsConfigurator(ssl)
            val server = GatewayServer(https, HttpsURLConnection.getDefaultSSLSocketFactory())
            https.createContext("/") { exchange ->
                try {
                    server.handle(exchange)
                } catch (e: Exception) {
                    server.reply(exchange, 500, JSONObject().put("message", e.toString()).put("code", "server_error"))
                }
            }
            https.start()
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
            return server
        }
    }
}
