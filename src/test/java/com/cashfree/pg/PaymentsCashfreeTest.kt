/*
 * Runs the Cashfree payment SDK under Robolectric against a local gateway server, whose URL is
 * written into the manifest meta-data before the SDK is initialized in setUp. Some tests build the
 * SDK's checkout sections directly inside a themed FrameLayout and inspect their views. Others
 * start a payment through the SDK's public services, build each screen it starts from the recorded
 * intent, and act as the user or the UPI app. The shared Result callback collects the
 * merchant-side outcome, and await steps the main looper until a condition returns a value. The
 * lobby test runs the app's own add-cash path through the bridge to a local game server, and the
 * remaining tests feed the SDK's repositories and handlers answers that are not JSON.
 */
package com.cashfree.pg

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.cashfree.gateway.GatewayServer
import com.cashfree.pg.api.CFPaymentGatewayService
import com.cashfree.pg.base.IConversion
import com.cashfree.pg.core.api.CFCorePaymentGatewayService
import com.cashfree.pg.core.api.CFSession
import com.cashfree.pg.core.api.CFTheme
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback
import com.cashfree.pg.core.api.network.request.INetworkDetails
import com.cashfree.pg.core.api.netbanking.CFNetBanking
import com.cashfree.pg.core.api.netbanking.CFNetBankingPayment
import com.cashfree.pg.core.api.persistence.CFPersistence
import com.cashfree.pg.core.api.qrcode.CFQRCodePayment
import com.cashfree.pg.core.api.state.PaymentMode
import com.cashfree.pg.core.api.ui.CFCoreUPIPaymentActivity
import com.cashfree.pg.core.api.ui.CashfreeCoreNativeVerificationActivity
import com.cashfree.pg.core.api.ui.PaymentInitiationData
import com.cashfree.pg.core.api.utils.CFErrorResponse
import com.cashfree.pg.core.hidden.network.IConfigResponseListener
import com.cashfree.pg.core.hidden.network.IOrderStatusResponseListener
import com.cashfree.pg.core.hidden.network.request.ReconNetworkRequest
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse
import com.cashfree.pg.core.hidden.network.response.models.OrderStatusResponse
import com.cashfree.pg.core.hidden.network.response.models.config.Customer
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption
import com.cashfree.pg.core.hidden.payment.handler.CFQRCodePaymentHandler
import com.cashfree.pg.core.hidden.repo.ConfigRepo
import com.cashfree.pg.core.hidden.repo.OrderStatusRepo
import com.cashfree.pg.core.hidden.utils.CFNetworkUtil
import com.cashfree.pg.network.INetworkChecks
import com.cashfree.pg.network.NetworkRequest
import com.cashfree.pg.ui.R
import com.cashfree.pg.ui.api.CFDropCheckoutPayment
import com.cashfree.pg.ui.api.upi.intent.CFUPIIntentCheckoutPayment
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.cashfree.pg.ui.hidden.checkout.dialog.EmiInfoBottomSheetDialog
import com.cashfree.pg.ui.hidden.checkout.subview.payment.EMIView
import com.cashfree.pg.ui.hidden.checkout.subview.payment.PayLaterView
import com.cashfree.pg.ui.hidden.checkout.subview.payment.WalletView
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity
import com.cashfree.pg.ui.hidden.seamless.dialog.UPISeamlessBottomSheetDialog
import com.google.gson.Gson
import gameserver.GameServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import javax.net.ssl.HttpsURLConnection

/**
 * The Cashfree SDK against the gateway stand-in, which the app's setting points it at: the
 * app's own UPI payment from the Unity lobby's add-cash page to the UPI app and back; the core's
 * web verification and the SDK's checkout screens, which the app never starts, from the SDK's
 * public calls. Every payment comes back unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentsCashfreeTest {

    /** The merchant's checkout callback, for the checkouts and payments the app itself never starts. */
    private class Result : CFCheckoutResponseCallback {
        /**
         * Set together with failedOrder by onPaymentFailure; a non-null error is what makes done
         * true.
         */
        var failure: CFErrorResponse? = null
        var failedOrder: String? = null
        /**
         * Set by onPaymentVerify; a verify that carries a null order id leaves done false.
         */
        var verifiedOrder: String? = null
        override fun onPaymentVerify(orderId: String?) { verifiedOrder = orderId }
        override fun onPaymentFailure(error: CFErrorResponse?, orderId: String?) {
            failure = error
            failedOrder = orderId
        }
        /**
         * Checks the error and the verified id, not failedOrder, so a failure reported with a null
         * error never counts as done.
         */
        val done get() = failure != null || verifiedOrder != null
    }

    /**
     * Robolectric's application; its shadowed package manager is used to edit meta-data and to
     * register UPI apps as installed.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh callback and
     * no result carries over.
     */
    private val result = Result()
    /**
     * Started in setUp and stopped in tearDown; its url feeds both the SDK's host setting and
     * order().
     */
    private lateinit var gateway: GatewayServer

    @Before
    fun setUp() {
        // Must start before the meta-data is written, because the host value is its url.
        gateway = GatewayServer.start()
        // The SDK's gateway address is the app's setting, read from the manifest meta-data when
        // the SDK is set up (as the application does at its start).
        val appInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        // Keeps any meta-data the manifest already declares and only adds the host key; a null
        // bundle is replaced by a new empty one.
        appInfo.metaData = (appInfo.metaData ?: Bundle()).apply { putString("com.cashfree.pg.ApiHost", gateway.url) }
        // Runs in every test, so each SDK setup points at that test's own gateway.
        CFPaymentGatewayService.initialize(app)
    }

    @After
    fun tearDown() = gateway.stop()

    /** Steps the main looper until [value] gives an answer, giving up after 30 s of real time and 1000 steps. */
    private fun <T : Any> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        var steps = 0
        // The loop continues while either limit is still unmet, so it stops only after both 1000
        // steps and 30 s. With the 20 ms sleep, 1000 steps take at least 20 s, so the 30 s
        // deadline usually decides.
        while (steps < 1000 || System.currentTimeMillis() < end) {
            // A non-null value ends the wait at once, before the looper is stepped again.
            value()?.let { return it }
            // Runs the tasks posted to the main thread; the sleep then gives executor and HTTP
            // threads time to post more.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            steps++
        }
        // One last check after the limits, so a value that arrives during the final sleep still
        // counts.
        return value() ?: throw AssertionError("nothing came within 30 s")
    }

    /** Takes the merchant's callback for a payment the test starts through the SDK. */
    private fun asMerchant() = CFPaymentGatewayService.getInstance().setCheckoutCallback(result)

    /**
     * Returns the shared result object once a callback has marked it done.
     */
    private fun awaitResult() = await { result.takeIf { it.done } }

    /** As the merchant's server does: creates the order with the gateway and opens a checkout session on it. */
    private fun order(orderId: String, amount: Double): CFSession {
        // The cast requires gateway.url to be an https URL; an http one would make the cast throw.
        val connection = URL("${gateway.url}/pg/orders").openConnection() as HttpsURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        // With doOutput set, writing the JSON body makes this a POST with a body; use closes the
        // stream.
        connection.outputStream.use {
            it.write(JSONObject().put("order_id", orderId).put("order_amount", amount).put("order_currency", "INR")
                .put("customer_details", JSONObject().put("customer_id", "c_$orderId").put("customer_phone", "9999999999")).toString().toByteArray())
        }
        // Reading the input stream sends the request and reads the whole reply; if the reply lacks
        // payment_session_id or order_id, getString throws and the test fails.
        val order = JSONObject(connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
        // Uses the ids the gateway returned, so gateway.issued can be looked up by this session's
        // paymentSessionID.
        return CFSession.CFSessionBuilder().setEnvironment(CFSession.Environment.SANDBOX)
            .setPaymentSessionID(order.getString("payment_session_id")).setOrderId(order.getString("order_id")).build()
    }

    /** A UPI app is another app: registered with the package manager, as installed, taking upi:// links. */
    private fun installUpiApp(packageName: String) = ComponentName(packageName, "$packageName.PayActivity").also {
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(it)
            addIntentFilterForActivity(it, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("upi") })
        }
    }

    /**
     * Builds a session locally, without creating an order on the gateway. The id is "session_"
     * plus the order id; for example, session("order_nb") gives "session_order_nb", the key the
     * net-banking test reads from gateway.issued.
     */
    private fun session(orderId: String) = CFSession.CFSessionBuilder()
        .setEnvironment(CFSession.Environment.SANDBOX)
        .setPaymentSessionID("session_$orderId")
        .setOrderId(orderId)
        .build()

    /** The parent a checkout section is built in, on the checkout screen's theme. */
    private fun sectionParent() = FrameLayout(ContextThemeWrapper(app, R.style.CFNativeCheckoutTheme))

    /**
     * A single payment option read from JSON, as a config answer would supply it; nick, display
     * and group come from the caller.
     */
    private fun option(nick: String, display: String, group: String) = PaymentOption().apply {
        fromJSONObject(JSONObject().put("code", 1).put("nick", nick).put("display", display).put("paymentGroup", group))
    }

    /**
     * Order details in INR for an amount of 10.0, shared by the section tests.
     */
    private fun orderDetails() = OrderDetails().apply { fromJSONObject(JSONObject().put("currency", "INR").put("amount", 10.0)) }

    private fun customer(phone: String) = Customer().apply { fromJSONObject(JSONObject().put("phone", phone)) }

    /**
     * The wallet section must not keep a pick after it is closed and reopened.
     */
    @Test
    fun aReopenedWalletSectionDoesNotPayWithTheWalletItNoLongerShowsAsPicked() {
        val parent = sectionParent()
        // The section inflates its views into parent; the listener ignores every event, so the
        // test reads state only from the views.
        WalletView(parent, listOf(option("paytm", "Paytm", "wallet")), orderDetails(), customer("9999999999"),
            CFTheme.CFThemeBuilder().build(), object : WalletView.WalletViewEvents {
                override fun onWalletPayClick(paymentInitiationData: PaymentInitiationData) {}
                override fun onOpen(paymentMode: PaymentMode) {}
                override fun onClose(paymentMode: PaymentMode) {}
            })
        val header = parent.findViewById<View>(R.id.rl_wallet_payment_mode)
        val pay = parent.findViewById<View>(R.id.btn_wallet)
        // The first header click opens the section; the cv_app click picks the only wallet tile,
        // which enables pay.
        header.performClick()
        parent.findViewById<View>(R.id.cv_app).performClick()
        assertTrue(pay.isEnabled)

        // Closing and reopening the section clears the pick; then the user corrects the phone's last digit.
        header.performClick()
        // Together with the click before it, this closes the section and then reopens it.
        header.performClick()
        // replace(9, 10, "8") swaps only the tenth character, so 9999999999 becomes 9999999998 and
        // the length stays at ten.
        parent.findViewById<EditText>(R.id.tie_wallet_phone).text.replace(9, 10, "8")

        assertFalse(pay.isEnabled)
    }

    /**
     * A full number pasted with a country code must reach the field and the payment as ten digits.
     */
    @Test
    fun aNumberPastedOverTheWholePayLaterPhoneIsPaidWithoutItsCountryCode() {
        val paid = mutableListOf<PaymentInitiationData>()
        val parent = sectionParent()
        PayLaterView(parent, listOf(option("simpl", "Simpl", "pay_later")), orderDetails(), customer(""),
            CFTheme.CFThemeBuilder().build(), object : PayLaterView.PayLaterViewEvents {
                // Records every pay click; single() below also proves that exactly one payment was
                // made.
                override fun onPayLaterPayClick(paymentInitiationData: PaymentInitiationData) { paid.add(paymentInitiationData) }
                override fun onOpen(paymentMode: PaymentMode) {}
                override fun onClose(paymentMode: PaymentMode) {}
            })
        parent.findViewById<View>(R.id.rl_paylater_payment_mode).performClick()
        val phone = parent.findViewById<EditText>(R.id.tie_paylater_phone)
        phone.setText("9999999999")

        // The user selects the whole number and pastes another one over it, with its country code.
        phone.text.replace(0, 10, "+919876543210")
        // Picks the only pay-later tile and then pays.
        parent.findViewById<View>(R.id.cv_app).performClick()
        parent.findViewById<View>(R.id.btn_paylater).performClick()

        // A 13-character paste goes in; the leading +91 is dropped, and only the last ten digits
        // remain in both the field and the payment.
        assertEquals("9876543210", phone.text.toString())
        assertEquals("9876543210", paid.single().phoneNo)
    }

    /**
     * Drop checkout shows the modes from the config, and a cancelled bank payment reports failure
     * on the merchant callback.
     */
    @Test
    fun dropCheckoutShowsTheConfigsModesAndABankPaymentEndsUnpaidOnTheCallersCallback() {
        asMerchant()
        val upiApp = installUpiApp("com.example.upi")
        // A bare activity acts as the caller; shadowOf(caller) records the checkout intent it
        // starts.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // order() creates the order on the gateway, so the config and the payment link are the
        // gateway's own answers.
        val payment = CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder().setSession(order("order_drop", 10.0)).build()

        CFPaymentGatewayService.getInstance().doPayment(caller, payment)
        // Only the intent is recorded; the test builds and sets up the screen from it.
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(CashfreeNativeCheckoutActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(CashfreeNativeCheckoutActivity::class.java, started).setup().get()
        // The config's modes: the installed UPI app, the merchant's banks and the card form.
        val upiTile = await { screen.findViewById<ViewGroup?>(R.id.gl_cf_upi_apps)?.takeIf { it.childCount == 1 }?.findViewById<View>(R.id.cv_app) }
        // The tile's tag holds the installed app's package name.
        assertEquals("com.example.upi", upiTile.tag)
        val banks = screen.findViewById<ViewGroup>(R.id.gl_cf_nb_apps)
        // Bank names in the order the config lists them.
        assertEquals(listOf("HDFC", "ICICI", "SBI", "Axis"), (0 until banks.childCount).map { banks.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() })
        assertNotNull(screen.findViewById(R.id.tie_card_number))

        // The user picks a bank and pays: the core opens the gateway's payment page, and the user backs out unpaid.
        screen.findViewById<View>(R.id.rl_nb_payment_mode).performClick()
        // Index 3 is the fourth tile, Axis in the list checked above.
        banks.getChildAt(3).findViewById<View>(R.id.cv_app).performClick()
        screen.findViewById<View>(R.id.btn_nb).performClick()
        val page = Robolectric.buildActivity(CashfreeCoreNativeVerificationActivity::class.java,
            await { shadowOf(screen).nextStartedActivity }).setup().get()
        val webView = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // getValue throws if the gateway issued no link for this session, so the assertion also
        // proves the payment reached the gateway.
        assertEquals(gateway.issued.getValue(payment.cfSession.paymentSessionID), shadowOf(webView).lastLoadedUrl)
        // Backing out of the verification page is the user's cancel; awaitResult then waits for
        // the failure callback.
        page.onBackPressed()
        awaitResult()

        assertEquals("order_drop", result.failedOrder)
        assertTrue(screen.isFinishing)
    }

    /**
     * UPI intent checkout lists the installed app, opens it with the gateway's link, and ends
     * unpaid.
     */
    @Test
    fun upiIntentCheckoutListsTheUpiAppOpensItWithTheGatewaysLinkAndEndsUnpaidOnTheCallersCallback() {
        asMerchant()
        // For a sandbox order the SDK hands the link only to the gateway's test UPI app, installed here.
        val upiApp = installUpiApp("com.cashfree.cashfreetestupi")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val session = order("order_intent", 10.0)
        val payment = CFUPIIntentCheckoutPayment.CFUPIIntentPaymentBuilder().setSession(session).build()

        CFPaymentGatewayService.getInstance().doPayment(caller, payment)
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(CFDropSeamlessActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(CFDropSeamlessActivity::class.java, started).setup().get()
        // Once the config has come, the sheet lists the installed UPI app; a tap pays through the core.
        val sheet = await { ShadowDialog.getLatestDialog() as? UPISeamlessBottomSheetDialog }
        // Position 0 is the single installed app; the view holder is null until the list lays out,
        // so it is polled.
        val row = await { sheet.findViewById<RecyclerView>(R.id.upi_rv)?.findViewHolderForAdapterPosition(0)?.itemView }
        // Compares the row with the label the package manager reports for the installed app.
        assertEquals(app.packageManager.getApplicationLabel(app.packageManager.getApplicationInfo(upiApp.packageName, 0)),
            row.findViewById<TextView>(R.id.app_name).text.toString())
        row.performClick()

        val upiScreen = Robolectric.buildActivity(CFCoreUPIPaymentActivity::class.java, await { shadowOf(screen).nextStartedActivity }).setup().get()
        // The UPI app is started for a result; its data must be the gateway's link, and its
        // component must name the installed app explicitly.
        val upi = shadowOf(upiScreen).nextStartedActivityForResult
        assertEquals(gateway.issued[session.paymentSessionID], upi.intent.dataString)
        assertEquals(upiApp, upi.intent.component)
        // RESULT_CANCELED with no data is the UPI app returning without a payment.
        shadowOf(upiScreen).receiveResult(upi.intent, Activity.RESULT_CANCELED, null)
        awaitResult()

        assertEquals("order_intent", result.failedOrder)
        assertTrue(upiScreen.isFinishing)
        assertTrue(screen.isFinishing)
    }

    /**
     * The app's own UPI path, from the lobby bridge through the SDK to the UPI app and back to the
     * lobby.
     */
    @Test
    fun upiPaymentFromTheLobbyOpensTheUpiAppWithTheGatewaysLinkAndComesBackUnpaid() {
        // The lobby's add-cash page, as Unity opens it: its screen sets the payment module up on
        // the app's settings, with the game-server stand-in as the add-cash backend.
        val server = GameServer.start()
        // Points the app's setup at the local game server before any screen opens.
        PreferenceManager.getInstance().setSetup(server.baseUrl)
        val config = server.zkConfig()
        ZKUtil.setZKData(config, config.toString(), ZKUtil.ZKSource.RC)
        ConnectionStatusReceiver.setNetworkConnected(true)
        KrakenApplication.updateRuntimeVar("threadMode", "main")
        KrakenUnityBridge.setModulesReInitialized(false)
        // Collects every payload the bridge sends back; the blocking queue lets callback threads
        // and the polling test thread share it.
        val toUnity = LinkedBlockingQueue<JSONObject>()
        KrakenUnityBridge.setUnityCallback(object : IUnityCallback {
            override fun onExecute(requestCode: Int, responseCode: Int, data: String) {
                toUnity.add(JSONObject(data))
            }
        })
        // Serializes an EventInfo of name and type, the form requestNative takes for its request
        // and callback descriptions.
        fun info(name: String, type: String) = Gson().toJson(EventInfo(name, type))
        // Drains started-activity intents until one whose class name ends with name. Earlier
        // intents are dropped, so each call consumes every start up to its match. It returns null
        // while none has matched, so await retries.
        fun started(name: String) = await {
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className?.endsWith(name) == true }
        }
        NativeUtil.launchUnityActivity(app, Bundle(), Intent.FLAG_ACTIVITY_NEW_TASK)
        // Building the activity from the recorded intent runs its lifecycle, as a real launch
        // would.
        Robolectric.buildActivity(UnityActivity::class.java, started("UnityActivity")).setup()
        KrakenUnityBridge.requestNative(info("UNITY_CREATE_WEBVIEW", "unity_native_callback"),
            """{"webviewId":"cf1","webviewType":"FULLSCREEN","url":"showAddCashPage.html","orientation":"portrait"}""",
            info("unity_native_callback", "unity_native_callback"))
        // The fullscreen web view screen that the create-webview request above started.
        Robolectric.buildActivity(FullscreenWebviewActivity::class.java, started("FullscreenWebviewActivity")).setup()
        val upiApp = installUpiApp("com.example.upi")
        val paymentData = JSONObject()
            .put("gatewayName", "Gocashfree").put("addCashSource", "lobby").put("upiApp", "com.example.upi")
            .put("initPaymentHttpRequestData", JSONObject().put("headers",
                JSONObject().put("X-FT-Initiation-Point", "LOBBY").put("X-FT-Initiation-UUID", "7")))
        // Payment type 1 with upiApp set; the answer comes back under the callback info named
        // addCash.
        KrakenUnityBridge.requestNative(info("INITIATE_PAYMENT", "payment"), JSONObject().put("gateway", "Gocashfree")
            .put("paymentData", paymentData.toString()).put("paymentType", 1).toString(), info("addCash", "unity_native_callback"))

        // Once the gateway has answered, the SDK opens its UPI screen, which opens the UPI app.
        val screen = Robolectric.buildActivity(CFCoreUPIPaymentActivity::class.java, started("CFCoreUPIPaymentActivity")).setup().get()
        val upi = shadowOf(screen).nextStartedActivityForResult
        // The UPI app must receive the link the gateway issued under session id session_1.
        assertEquals(gateway.issued["session_1"], upi.intent.dataString)
        assertEquals(upiApp, upi.intent.component)
        // The UPI app comes back; the gateway's reconciliation finds the payment unpaid, and the
        // app's own callback reports it to the add-cash backend and to Unity.
        shadowOf(screen).receiveResult(upi.intent, Activity.RESULT_CANCELED, null)

        // Other messages in the queue are skipped; only the one named addCash is the payment's
        // answer.
        val answer = await {
            generateSequence { toUnity.poll() }.firstOrNull { it.getJSONObject("eventInfo").getString("name") == "addCash" }
        }
        // The payload is itself a JSON string, so it is parsed again to reach the result.
        val payment = JSONObject(answer.getString("payload")).getJSONObject("result")
        assertEquals("order_1", payment.getString("orderId"))
        assertFalse(payment.getBoolean("isSuccess"))
        assertTrue(screen.isFinishing)
        // The unpaid result must be reported to the add-cash backend exactly once.
        assertEquals(1, server.requests.count { it.endsWith("addCashApi/v1/processPayment") })
        server.stop()
    }

    /**
     * Reconciliation must request the URL built from the session's payment session id.
     */
    @Test
    fun theReconciliationAsksForThePaymentSessionByItsId() {
        val session = session("order_recon")
        var asked: String? = null
        // The five-argument execute is overridden to record the URL, so no request is sent.
        val recon = object : ReconNetworkRequest(Executors.newSingleThreadExecutor()) {
            override fun execute(url: String, body: IConversion?, headers: MutableMap<String, String>, isBodyLoggingEnable: Boolean, pins: MutableSet<String>) {
                asked = url
            }
        }
        // Default headers come from the session, and the network is reported as connected.
        val details = object : INetworkDetails {
            override fun getDefaultHeaders(): Map<String, String> = CFNetworkUtil.getHeaders(session)
            override fun isNetworkConnected() = true
        }

        // The three-argument call is expected to reach the overridden execute with the URL it
        // built.
        recon.execute(session, details, null)

        // The expected URL is built from the same sandbox environment and the id
        // "session_order_recon", so the id must appear in what was asked.
        assertEquals(recon.getURL(CFSession.Environment.SANDBOX, "session_order_recon"), asked)
    }

    /**
     * Net banking through the core service opens the gateway's page directly; backing out fails
     * the payment with a fixed message.
     */
    @Test
    fun netBankingOpensTheGatewaysPaymentPageAndBackingOutFailsThePayment() {
        asMerchant()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val payment = CFNetBankingPayment.CFNetBankingPaymentBuilder().setSession(session("order_nb"))
            .setCfNetBanking(CFNetBanking.CFNetBankingBuilder().setBankCode(3003).build()).build()

        CFCorePaymentGatewayService.getInstance().doPayment(caller, payment)
        // Polled because the screen may start only after background work completes.
        val started = await { shadowOf(caller).nextStartedActivity }
        assertEquals(CashfreeCoreNativeVerificationActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(CashfreeCoreNativeVerificationActivity::class.java, started).setup().get()
        // The verification screen's WebView is the first child of its content view.
        val webView = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(gateway.issued["session_order_nb"], shadowOf(webView).lastLoadedUrl)

        screen.onBackPressed()
        awaitResult()

        assertEquals("order_nb", result.failedOrder)
        assertEquals("payment cancelled by user", result.failure!!.message)
        assertTrue(screen.isFinishing)
    }

    /**
     * A plain http link on the payment page is taken over by the SDK and loaded over https.
     */
    @Test
    fun aLinkOnTheGatewaysPaymentPageOpensOnceOverHttps() {
        asMerchant()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val payment = CFNetBankingPayment.CFNetBankingPaymentBuilder().setSession(session("order_link"))
            .setCfNetBanking(CFNetBanking.CFNetBankingBuilder().setBankCode(3003).build()).build()
        CFCorePaymentGatewayService.getInstance().doPayment(caller, payment)
        val screen = Robolectric.buildActivity(CashfreeCoreNativeVerificationActivity::class.java,
            await { shadowOf(caller).nextStartedActivity }).setup().get()
        val webView = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView

        // The bank's page follows a plain http link: the SDK loads it itself over https, so the
        // WebView must not load the link a second time.
        @Suppress("DEPRECATION")
        val handled = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "http://bank.example/login")
        // True means the client handled the link itself, so the WebView does not load it again.
        assertTrue(handled)
        // Same host and path, with the scheme changed from http to https.
        assertEquals("https://bank.example/login", shadowOf(webView).lastLoadedUrl)
    }

    /**
     * A payment error body that is HTML, not JSON, must still reach the merchant as a failure.
     */
    @Test
    fun anErrorPageThatIsNotJsonFailsThePaymentOnTheCallersCallback() {
        asMerchant()
        val payment = CFQRCodePayment.CFQRCodePaymentBuilder().setSession(session("order_qr")).build()
        // The order id is stored before the error arrives; it is the id the test then expects on
        // the failure callback.
        CFPersistence.getInstance().storeOrderId("order_qr")
        val handler = CFQRCodePaymentHandler.GET(payment, null)

        // A proxy in front of the gateway answers the payment request with its own HTML error page.
        handler.onError("<html><body>502 Bad Gateway</body></html>".toByteArray())
        // The failure is delivered asynchronously, so the test waits on the callback.
        awaitResult()

        assertEquals("order_qr", result.failedOrder)
        assertEquals("payment request has failed", result.failure!!.message)
    }

    /**
     * An order-status reply that is not JSON must reach the listener as a failure.
     */
    @Test
    fun anOrderStatusAnswerThatIsNotJsonReachesTheCallerAsAFailure() {
        // A portal in front of the gateway answers the status request with its own HTML page.
        NetworkRequest.apiHost = "${gateway.url}/pg/view/gateway/portal"
        // The executor thread hands the failure to the test thread; poll returns null until then,
        // so await retries.
        val failures = LinkedBlockingQueue<CFErrorResponse>()
        // The lambda reports the network as available, so the repository goes on to make the
        // request.
        OrderStatusRepo(Executors.newSingleThreadExecutor(), INetworkChecks { true }).getOrderStatus(session("order_status"),
            object : IOrderStatusResponseListener {
                override fun onSuccess(statusResponse: OrderStatusResponse) {}
                override fun onFailure(errorResponse: CFErrorResponse) { failures.add(errorResponse) }
            })

        assertEquals("payment has failed", await { failures.poll() }.message)
    }

    /**
     * A config reply that is not JSON must reach the listener as a failure.
     */
    @Test
    fun aConfigAnswerThatIsNotJsonReachesTheCallerAsAFailure() {
        // A portal in front of the gateway answers the config request with its own HTML page.
        NetworkRequest.apiHost = "${gateway.url}/pg/view/gateway/portal"
        val failures = LinkedBlockingQueue<CFErrorResponse>()
        val payment = CFNetBankingPayment.CFNetBankingPaymentBuilder().setSession(session("order_config"))
            .setCfNetBanking(CFNetBanking.CFNetBankingBuilder().setBankCode(3003).build()).build()
        // Uses the same single-thread executor and always-available network check as the
        // order-status test.
        ConfigRepo(Executors.newSingleThreadExecutor(), INetworkChecks { true }).getConfigData(payment,
            object : IConfigResponseListener {
                override fun onSuccess(configResponse: ConfigResponse) {}
                override fun onFailure(cfErrorResponse: CFErrorResponse) { failures.add(cfErrorResponse) }
            })

        assertEquals("payment has failed", await { failures.poll() }.message)
    }

    /**
     * An open EMI sheet must not survive its activity being recreated.
     */
    @Test
    fun theEmiSheetClosesWhenItsScreenIsRecreated() {
        // The controller is kept so that recreate can be called later.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        EmiInfoBottomSheetDialog(listOf(), orderDetails(), CFTheme.CFThemeBuilder().build(), object : EMIView.EMIViewEvents {
            override fun onEmiOptionClicked(emiOptions: List<EmiOption>, orderDetails: OrderDetails) {}
            override fun onEmiPayClick(emiPaymentObject: EMIView.EMIPaymentObject) {}
            override fun onEmiDialogDismiss() {}
        }).show(host.get().supportFragmentManager, EmiInfoBottomSheetDialog.TAG)
        // show() commits the fragment asynchronously; idling runs the commit, so the sheet is
        // really added before the recreate.
        ShadowLooper.idleMainLooper()

        // The device rotates: the screen starts its checkout over, and the sheet it had open is gone.
        host.recreate()
        // Runs the work the recreate posted before the fragment manager is queried.
        ShadowLooper.idleMainLooper()

        // The new activity's fragment manager holds no fragment under the sheet's tag.
        assertNull(host.get().supportFragmentManager.findFragmentByTag(EmiInfoBottomSheetDialog.TAG))
    }
}
