// Stand-in for the payment gateway's servers that the Cashfree core SDK calls (a billing service
// that can't be reached here). The SDK only speaks HTTPS, so this is an HTTPS server on this
// machine's loopback, with a certificate for 127.0.0.1 made by the JDK's keytool at start, which
// this JVM is then told to trust (as a device trusts an installed certificate). It answers from the
// request it gets: a payment (POST pg/orders/sessions/app) gets a UPI intent link for UPI and the
// URL of a payment page for card and net banking. No money ever reaches it, so each payment is
// unpaid: its reconciliation answers FAILED and the order status answers ACTIVE (not paid).
package com.cashfree.gateway

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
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

    fun stop() {
        server.stop(0)
        HttpsURLConnection.setDefaultSSLSocketFactory(formerTrust)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        when {
            path == "/pg/orders/sessions/app" && exchange.requestMethod == "POST" -> reply(exchange, 200, pay(JSONObject(body)))
            path.startsWith("/pg/view/recon/") -> recon(exchange, path.removePrefix("/pg/view/recon/"))
            path == "/pgnextgenconsumer/order/external/status" -> reply(exchange, 200, JSONObject().put("status", "ACTIVE"))
            path.startsWith("/pg/view/gateway/") -> send(exchange, 200, "text/html",
                "<html><body>Payment ${path.substringAfterLast('/')}: no payment is taken here.</body></html>")
            else -> reply(exchange, 404, JSONObject().put("message", "Unknown endpoint $path").put("code", "not_found"))
        }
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

    /** The reconciliation of the payment of the session the path starts with (the session id, then the request id). */
    private fun recon(exchange: HttpExchange, sessionAndRequest: String) {
        val session = paymentIds.keys.firstOrNull { sessionAndRequest.startsWith(it) }
            ?: return reply(exchange, 404, JSONObject().put("message", "No payment for this session").put("code", "not_found"))
        reply(exchange, 200, JSONObject().put("orderId", "").put("transactionId", paymentIds[session].toString()).put("txStatus", "FAILED"))
    }

    private fun reply(exchange: HttpExchange, status: Int, answer: JSONObject) = send(exchange, status, "application/json", answer.toString())

    private fun send(exchange: HttpExchange, status: Int, type: String, text: String) {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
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
