// Stand-in for the game's own server (config, upgrade data, AB configs, mobile-OTP and password login,
// two-factor verification, check-login, logout and the small lookups the onboarding flow makes). A
// plain HTTP server on this machine's loopback that answers each endpoint from the request it gets:
// an OTP it issued for a mobile number is accepted, any other is refused with an error.
package gameserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

class GameServer private constructor(private val server: HttpServer) {

    val baseUrl: String = "http://127.0.0.1:${server.address.port}/"

    /** OTPs issued per mobile number (or per 2FA transaction), latest first. */
    private val issuedOtps = ConcurrentHashMap<String, String>()
    private val registeredMobiles = ConcurrentHashMap.newKeySet<String>()
    private val userIds = ConcurrentHashMap<String, Long>()

    /** The user (mobile, or login id of a password login) last signed in; checkLogin answers for them. */
    @Volatile
    var loggedInMobile: String? = null
        private set

    /** Paths of the requests received, in order. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    fun otpFor(mobile: String): String? = issuedOtps[mobile]

    /** Signs [mobile] in as an OTP login does; returns the user's id. */
    fun signIn(mobile: String): Long {
        registeredMobiles.add(mobile)
        loggedInMobile = mobile
        return userIds.getOrPut(mobile) { 100000L + userIds.size }
    }

    /** The upgrade data served to the splash (UpdateConfigModel); empty means no upgrade. */
    @Volatile
    var upgradeConfig: JSONObject = JSONObject()

    /** The APK served at mobileapp/app.apk, the address an upgrade offer's apkUrl may name. */
    @Volatile
    var apk: ByteArray = ByteArray(0)

    /** The analytics events received at the config's analytics address, in order. */
    val analyticsEvents: MutableList<JSONObject> = java.util.Collections.synchronizedList(mutableListOf())

    /** Username/password accounts: login id to password, and the mobile of a two-factor one. */
    private val passwords = ConcurrentHashMap<String, String>()
    private val twoFactorAccounts = ConcurrentHashMap<String, String>()

    /** Opens an account that signs in with [loginId] and [password]; two-factor when [twoFactorMobile] is given. */
    fun addAccount(loginId: String, password: String, twoFactorMobile: String? = null) {
        passwords[loginId] = password
        twoFactorMobile?.let { twoFactorAccounts[loginId] = it }
    }

    /** The mobile number a password login sent a second-factor OTP to. */
    @Volatile
    private var twoFactorMobile: String? = null

    /**
     * Issues the second-factor OTP for [mobile], as the server does when a password login of a
     * two-factor account is answered with error 120; signup/verify then accepts only that OTP.
     */
    fun requireTwoFactor(mobile: String): String {
        registeredMobiles.add(mobile)
        twoFactorMobile = mobile
        return newOtp(mobile)
    }

    fun stop() = server.stop(0)

    /**
     * The ZK config (served at mobileapp/config.json, cached by the app as "configJsonCache");
     * its serverUrls point every host at this server. The app finds the config itself through its
     * "setup" host setting, which is set to [baseUrl].
     */
    fun zkConfig(): JSONObject = JSONObject()
        .put("serverUrls", JSONObject()
            .put("mrcUrl", baseUrl)
            .put("configUrl", baseUrl + "mobileapp/config.json")
            .put("updateUrl", baseUrl + "mobileapp/update.json")
            .put("webUrl", baseUrl)
            .put("my11circleUrlV2", baseUrl)
            .put("newAnalyticsUrl", baseUrl + "analytics")
            .put("tpgAnalyticsUrl", baseUrl + "analytics"))
        .put("minWithdrawAmtUrl", "api/fl/withdraw/v1/getMinWithdrawalAmount")
        .put("minWithdrawalAmount", 100)
        // The deep-link routes of the app's paths (DeepLinkConfiguration), as the config serves them.
        .put("deepLinkConfigWithSPA", """{"config":{"rc":{"/rc/addcash":{"type":"ADD_CASH"}}}}""")
        // The device-fingerprint lookup is on, with the keys of the app's fingerprint account.
        .put("initFSSdk", true)
        .put("fsAPIKey", "fs-api-key")
        .put("fsAuthKey", "fs-auth-key")

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        requests += path
        val json = try {
            if (body.isBlank()) JSONObject() else JSONObject(body)
        } catch (e: Exception) {
            JSONObject()
        }
        val answer: Any = when {
            path == "mobileapp/config.json" -> zkConfig()
            path == "mobileapp/update.json" -> upgradeConfig
            path == "mobileapp/app.apk" -> apk
            path == "analytics" -> trackEvents(json)
            path.endsWith("raven/v1/getNativeAbConfig") -> JSONObject()
            path.endsWith("player/getOnlineUsers") -> JSONObject().put("onlineUsers", 1000)
            path.endsWith("api/fl/auth/v3/getOtp") -> getOtp(json)
            path.endsWith("api/fl/account/v1/sendOtp") -> resendOtp(json)
            path.endsWith("api/fl/auth/v3/authenticate") -> authenticate(json)
            path.endsWith("api/fl/baf/v1/validateInviteCode") -> validateInviteCode(json)
            path.endsWith("api/fl/auth/v2/getLogin") -> getLogin(json)
            path.endsWith("api/fl/auth/v2/login") -> passwordLogin(json)
            path.endsWith("signup/checkLogin") -> checkLogin()
            path.endsWith("api/fl/vendor/v1/vendorAuth") -> vendorAuth()
            path.endsWith("api/fl/addCashApi/v1/initPayment") -> initPayment(json)
            path.endsWith("api/fl/addCashApi/v1/processPayment") -> processPayment(json)
            path.endsWith("logout") -> JSONObject().put("success", true).also { loggedInMobile = null }
            path.endsWith("signup/verify") -> verify(json)
            path.endsWith("signup/otpResend") -> JSONObject().put("success", true)
                .put("transactionId", newOtp(twoFactorMobile.orEmpty()).hashCode().toLong() and 0xffffff)
            path.endsWith("getMinWithdrawalAmount") -> JSONObject().put("minWithdrawalAmount", 100.0)
            else -> {
                reply(exchange, 404, JSONObject().put("success", false).put("ErrorMessage", "Unknown endpoint $path"))
                return
            }
        }
        reply(exchange, 200, answer)
    }

    private fun getOtp(request: JSONObject): JSONObject {
        val mobile = request.optString("mobile")
        if (!Regex("[6-9][0-9]{9}").matches(mobile)) {
            return JSONObject().put("success", false).put("ErrorCode", 101)
                .put("ErrorMessage", "Please enter a valid mobile number")
        }
        val otp = newOtp(mobile)
        val isLogin = registeredMobiles.contains(mobile)
        return JSONObject().put("success", true).put("data", JSONObject()
            .put("mobile", mobile.toLong())
            .put("isLogin", isLogin)
            .put("transactionId", otp.hashCode().toLong() and 0xffffff)
            .put("otpTransactionId", otp.hashCode().toLong() and 0xffffff)
            .put("uniqueIdentifier", "uid-$mobile")
            .put("reasonCode", 601)
            .put("challenge", "challenge-$mobile"))
    }

    private fun resendOtp(request: JSONObject): JSONObject {
        val mobile = request.optString("mobile")
        val otp = newOtp(mobile)
        return JSONObject().put("transactionId", otp.hashCode().toLong() and 0xffffff)
    }

    private fun authenticate(request: JSONObject): JSONObject {
        val mobile = request.optString("mobile")
        val otp = request.optString("otp")
        if (otp.isEmpty() || issuedOtps[mobile] != otp) {
            return JSONObject().put("success", false).put("ErrorCode", 2)
                .put("ErrorMessage", "The OTP entered is incorrect")
        }
        issuedOtps.remove(mobile)
        val register = registeredMobiles.add(mobile)
        val userId = userIds.getOrPut(mobile) { 100000L + userIds.size }
        loggedInMobile = mobile
        return JSONObject().put("success", true).put("userId", userId).put("challenge", "challenge-$mobile")
            .put("data", JSONObject().put("register", register).put("userId", userId)
                .put("loginId", "player$userId").put("challenge", "challenge-$mobile"))
    }

    private fun validateInviteCode(request: JSONObject): JSONObject {
        val code = request.optString("inviteCode")
        return if (Regex("[A-Z0-9]{8}").matches(code)) {
            JSONObject().put("data", JSONObject().put("status", "success"))
        } else {
            JSONObject().put("success", "false").put("errorMessage", "This invite code does not exist")
        }
    }

    /** Login step 1: a known login id is asked for its password (reason code 3). */
    private fun getLogin(request: JSONObject): JSONObject {
        val loginId = request.optString("loginid")
        if (!passwords.containsKey(loginId)) {
            return JSONObject().put("success", false).put("ErrorCode", 104)
                .put("ErrorMessage", "No account found with this username")
        }
        return JSONObject().put("success", true).put("data", JSONObject().put("authStatus", 10)
            .put("reasonCode", 3).put("userInput", 3).put("transactionId", 0).put("challenge", "challenge-$loginId"))
    }

    /** Login step 2: the password of the account the challenge names; a two-factor account gets error 120. */
    private fun passwordLogin(request: JSONObject): JSONObject {
        val loginId = request.optString("challenge").removePrefix("challenge-")
        if (passwords[loginId] == null || passwords[loginId] != request.optString("passwd")) {
            return JSONObject().put("success", false).put("ErrorCode", 105)
                .put("ErrorMessage", "The username or password is incorrect")
        }
        twoFactorAccounts[loginId]?.let { mobile ->
            requireTwoFactor(mobile)
            return JSONObject().put("success", false).put("ErrorCode", 120)
                .put("ErrorMessage", "Enter the OTP sent to your mobile")
                .put("error", JSONObject().put("ErrorCode", 120).put("authType", 1).put("mobile", mobile))
        }
        userIds.getOrPut(loginId) { 100000L + userIds.size }
        loggedInMobile = loginId
        return JSONObject().put("success", true).put("challenge", "challenge-$loginId")
    }

    private fun checkLogin(): JSONObject {
        val mobile = loggedInMobile ?: return JSONObject().put("loggedIn", false)
        val userId = userIds[mobile] ?: 0L
        return JSONObject().put("loggedIn", true).put("userID", userId.toString())
            .put("loginId", "player$userId").put("ssid", "ssid-$userId").put("mobile", mobile)
            .put("pathCUnique", "").put("isCashPlayer", "false").put("kycMandatory", false)
    }

    /** The poker vendor's auth: the signed-in user may play, under their user id; no one else may. */
    private fun vendorAuth(): JSONObject {
        val userId = loggedInMobile?.let { userIds[it] }
            ?: return JSONObject().put("metaData", JSONObject().put("authorizationStatus", 0).put("reasonCode", 1))
        return JSONObject().put("metaData", JSONObject().put("authorizationStatus", 1).put("vendorUserId", userId)
            .put("addressFormFilled", 1).put("cashBalance", 0.0))
    }

    private val orders = java.util.concurrent.atomic.AtomicLong()

    /**
     * Add cash: a new order for the payment data the app sends, in the fields each gateway's answer
     * has; a PhonePe order also carries its token and the UPI app the user chose.
     */
    private fun initPayment(request: JSONObject): JSONObject {
        val number = orders.incrementAndGet()
        val orderId = "order_$number"
        val amount = request.optInt("amount", 100)
        val order = JSONObject().put("orderId", orderId).put("paymentSessionId", "session_$number")
            .put("id", "rp_$number").put("amount", amount).put("currency", "INR").put("merchantKey", "rzp_key")
            .put("gateways", JSONArray().put(JSONObject().put("name", "orderId").put("value", orderId))
                .put(JSONObject().put("name", "orderAmount").put("value", amount.toString())))
        if (request.optString("gatewayName") == "Phonepe") {
            order.put("orderToken", "token_$number").put("packageName", request.optString("upiApp")).put("transactionId", number)
        }
        return order
    }

    /** No gateway can reach this server, so no order has been paid: each payment is reported failed. */
    private fun processPayment(request: JSONObject): JSONObject =
        JSONObject().put("isSuccess", false).put("errorCode", "PAYMENT_FAILED").put("orderId", request.optString("orderId"))

    private fun verify(request: JSONObject): JSONObject {
        val mobile = twoFactorMobile.orEmpty()
        val ok = mobile.isNotEmpty() && issuedOtps[mobile] == request.optString("verificationText")
        if (ok) {
            issuedOtps.remove(mobile)
            userIds.getOrPut(mobile) { 100000L + userIds.size }
            loggedInMobile = mobile
        }
        return if (ok) JSONObject().put("success", true)
        else JSONObject().put("success", false).put("errorEntity", JSONObject().put("errorCode", 400)
            .put("errorMessage", "The OTP entered is incorrect"))
    }

    /** An analytics batch ({"batchEvents":[…]}): its events are kept and counted in the answer. */
    private fun trackEvents(request: JSONObject): JSONObject {
        val events = request.optJSONArray("batchEvents") ?: JSONArray()
        for (i in 0 until events.length()) analyticsEvents += events.getJSONObject(i)
        return JSONObject().put("success", true).put("received", events.length())
    }

    private fun newOtp(key: String): String =
        Random.nextInt(100000, 1000000).toString().also { issuedOtps[key] = it }

    private fun reply(exchange: HttpExchange, status: Int, answer: Any) {
        val bytes = if (answer is ByteArray) answer else (if (answer is JSONArray) answer.toString() else answer.toString()).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** Starts a server on the loopback address, on [port] or an ephemeral one when 0. */
        fun start(port: Int = 0): GameServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val server = GameServer(http)
            http.createContext("/") { exchange ->
                try {
                    server.handle(exchange)
                } catch (e: Exception) {
                    server.reply(exchange, 500, JSONObject().put("success", false).put("ErrorMessage", e.toString()))
                }
            }
            http.start()
            return server
        }
    }
}
