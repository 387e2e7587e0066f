/*
 * Decides which runtime-permission prompt or denial message to show for the app's game flows, and
 * shows it on whichever screen currently hosts the flow. Callers pass short permission names such
 * as "FINE_LOCATION". fetchSystemPermissionCode turns these into Manifest codes, and
 * checkForRationalDialog uses them to classify a permission as granted, first-time, rationale or
 * hard-denied. launchRuntimePermissionDialog picks a host activity in a fixed priority order and
 * shows one of several rationale dialog fragments under a shared tag. showDenyToast either
 * forwards a denial as an event or shows an indefinite Snackbar; the single permissionToast field
 * holds that bar so the object's own onClick can dismiss it.
 */
package com.bralanor.coregame.common.utility.permission

import android.Manifest
import android.app.Activity
import android.app.DialogFragment
import android.app.Fragment
import android.app.FragmentTransaction
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.bralanor.coregame.R as MaterialR
import com.google.android.material.snackbar.Snackbar

import org.json.JSONObject

/**
 * As a singleton that is also the Snackbar action listener, every deny Snackbar shares this one
 * listener and the one permissionToast slot, so only the most recently shown bar can be dismissed
 * through onClick.
 */
object PermissionUtility : View.OnClickListener {

    private val TAG = "PermissionUtility"
    /**
     * Reference to the last Snackbar built by showSnackBar. It is cleared in onDismissed only when
     * the dismissed bar is still the stored one, so dismissing an older bar does not wipe out a
     * newer one.
     */
    private var permissionToast: Snackbar? = null

    /**
     * convertPermissionNameIntoType returns these names as strings, folding the fine and coarse
     * location names into LOCATION and the read and write storage names into STORAGE.
     */
    enum class PERMISSION_TYPE {
        LOCATION, STORAGE, CAMERA, CONTACTS, NOTIFICATION, RECORD_AUDIO,
        FINE_LOCATION, COARSE_LOCATION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE
    }

    enum class RATIONALE_VISIBILITY {
        BEFORE_SYSTEM, NO_RATIONALE, AFTER_SYSTEM
    }

    /**
     * The ids run from 0 to 36 in declaration order, so each id equals its ordinal.
     * launchRuntimePermissionDialog and showSnackBar compare raw originId ints against these ids,
     * so renumbering or reordering entries changes which flows match.
     */
    enum class MEC_ORIGIN_IDS(var id: Int) {
        MEC_JOIN_CONTEST(0), MEC_ADD_CASH(1), MEC_JOIN_PRIVATE_CONTEST(2), VALIDATE_VPA(
            3
        ),
        MEC_BAF_CONTACT(4), MEC_KYC_CAMERA(5), MEC_KYC_STORAGE(6), MEC_SPLASH(7), MEC_UPDATE_STORAGE(
            8
        ),
        MEC_PENNY_DROP_STORAGE(9), CARROM_PLAY_NOW(10), CARROM_ALREADY_PLAYING(11), CARROM_ADD_CASH(
            12
        ),
        CARROM_INSUFFICIENCE_ADD_CASH(13), DOWNLOAD_TEAM_STORAGE(14), POKER_LAUNCH(
            15
        ),
        SNL_LAUNCH(16), LUDO_LAUNCH(17), DEFAULT(18), POKER_SPLASH(19), POKER_KYC_STORAGE(
            20
        ),
        POKER_KYC_CAMERA(21), POKER_UPDATE_STORAGE(22), MEC_MY_PROFILE_PIC_UPLOAD(
            23
        ),
        MEC_MY_CONTACTS_PAGE(24), MEC_MY_NETWORK_PAGE(25), MEC_MAIN_LOBBY(26), MEC_MY_PROFILE_PAGE(
            27
        ),
        WINNERS_PAGE(28), WINNERS_PAGE_CAMERA(29), MEC_RECORD_AUDIO(30), LUDO_KYC_STORAGE(
            31
        ),
        LUDO_KYC_CAMERA(32), LUDO_UPDATE_STORAGE(33), LUDO_SPLASH(34), LUDO_LOCATION(
            35
        ),
        MEC_UNKNOWN(36)
    }

    /**
     * The ids run from 100 to 127, so they never overlap the 0–36 range of MEC_ORIGIN_IDS, and an
     * integer origin id can fall into at most one of the two enums.
     */
    enum class RC_ORIGIN_IDS(var id: Int) {
        RC_BAF_CONTACT(100), RC_KYC_CAMERA(101), RC_KYC_STORAGE(102), RC_ADD_CASH(103), RC_REDEEM_JOURNEY(
            104
        ),
        RC_JOIN_CASH_GAME(105), RC_TAKE_SEAT_CASH_GAME(106), RC_JOIN_TOURNAMENT(
            107
        ),
        RC_TAKE_SEAT_TOURNAMENT(108), RC_JOIN_PRACTICE_GAME(109), RC_TAKE_SEAT_PRACTICE_GAME(
            110
        ),
        RC_EDS_DRIVEN_ADD_CASH(111), RC_AUTO_JOIN_TOURNAMENT(112), RC_IN_APP_ADD_CASH(
            113
        ),
        RC_GT_ADD_CASH(114), RC_GT_JOIN_CASH_GAME(115), RC_GT_SIDE_ZONE_ADD_CASH(
            116
        ),
        RC_GT_SIDE_ZONE_REDEEM_JOURNEY(117), RC_SPLASH_LOCATION(118), RC_UPDATE_STORAGE(
            119
        ),
        RC_PENNY_DROP_STORAGE(120), RC_ROYAL_ENTRY(121), RC_GT_JOIN_PRACTICE_GAME(
            122
        ),
        RC_DEEP_LINK_ADD_CASH(123), DEFAULT(124), RC_SPLASH_CONTACTS(125), RC_SPLASH_NOTIFICATION(
            126
        ),
        RC_UNKNOWN(127);

        /**
         * Returns the numeric id, the same value the id property holds.
         */
        fun show(): Int {
            return id
        }
    }
    /**
     * A check to determine if rational dialog is required.
     *
     * @param activity - Activity
     * @param permissionName - Permission Name
     * @param wasAsked - if permission was already asked
     * @return - String
     */
    fun checkForRationalDialog(
        activity: Activity,
        permissionName: String,
        wasAsked: Boolean
    ): String {
        // An unknown permissionName makes fetchSystemPermissionCode throw, so the exception
        // reaches the caller before any permission check runs.
        val permissionCode = fetchSystemPermissionCode(permissionName)
        val permissionStatus = ContextCompat.checkSelfPermission(
            activity,
            permissionCode
        )
        Logger.d(TAG, "permissionName = $permissionName")
        Logger.d(TAG, "permissionCode = $permissionCode and permissionStatus = $permissionStatus")
        // The checks run in a fixed order: granted first, then the caller-supplied wasAsked flag,
        // then the system rationale flag. The result is one of the four strings "GRANTED",
        // "RATIONAL", "HARD_DENIED" or "PERMISSION_FIRST_TIME_ASK".
        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            Logger.d(TAG, "checkForRationalDialog :: Permission Already Granted")
            return "GRANTED"
        } else if (wasAsked) {
            //Below Api 23, a single type warrants to Permanent Deny
            if (Build.VERSION.SDK_INT >= 23) {
                // The system returns true here when the user has denied the permission before but
                // can still be asked again. That case is reported as a soft denial.
                val permissionRational =
                    activity.shouldShowRequestPermissionRationale(permissionCode)
                if (permissionRational) {
                    Logger.d(TAG, "checkForRationalDialog :: Permission Soft denied.")
                    return "RATIONAL"
                } else {
                    // From API 31 the user can grant approximate location while refusing precise
                    // location. If coarse location is granted and PreferenceManager's
                    // rationaleShown flag is false, the method returns "RATIONAL" so an upgrade
                    // rationale can be offered. For example, with coarse granted and
                    // rationaleShown false the result is "RATIONAL"; once rationaleShown is true,
                    // the same state falls through to "HARD_DENIED".
                    if (permissionCode ==  Manifest.permission.ACCESS_FINE_LOCATION && Build.VERSION.SDK_INT >= 31) {
                        Logger.d(TAG, "Upgrade Loc Check")
                        val isCoarseLocationGranted = ContextCompat.checkSelfPermission(
                            activity,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                        Logger.d(TAG, "upgrade:: isCoarseLocationGranted:: $isCoarseLocationGranted && rational = ${activity.shouldShowRequestPermissionRationale(permissionCode)}")
                        if ((isCoarseLocationGranted) && !PreferenceManager.getInstance().rationaleShown) {
                            return "RATIONAL"
                        }
                    } else {
                        Logger.d(
                            TAG,
                            "checkForRationalDialog :: Permission denied permanently. Need to open the Setting Dailog."
                        )
                    }
                    // This is reached both by a fine-location request that is not eligible for the
                    // upgrade rationale and by every other denial for which the system reports no
                    // rationale.
                    return "HARD_DENIED"
                }
            } else {
                Logger.d(
                    TAG,
                    "checkForRationalDialog :: Permission denied permanently. Need to open the Setting Dailog."
                )
                // Below API 23 a permission that was asked and is not granted is treated as
                // hard-denied straight away, without consulting the rationale flag.
                return "HARD_DENIED"
            }
        } else {
            Logger.d(
                TAG,
                "checkForRationalDialog :: Permission Never Asked. First time asking this permission."
            )
            // Whether this counts as a first request depends only on the caller's wasAsked flag;
            // the system state here is simply "not granted".
            return "PERMISSION_FIRST_TIME_ASK"
        }
    }

    /**
     * Maps a permission name to its group name, for example "WRITE_EXTERNAL_STORAGE" becomes
     * "STORAGE". Names not listed are returned unchanged, so "NOTIFICATION" stays "NOTIFICATION"
     * and an unknown name passes straight through.
     */
    fun convertPermissionNameIntoType(permissionName: String): String {
        Logger.d(
            TAG,
            "convertPermissionNameIntoType :: Permission Name is :: $permissionName"
        )
        var permissionType = permissionName
        when (permissionName) {
            "COARSE_LOCATION", "FINE_LOCATION" -> permissionType =
                PERMISSION_TYPE.LOCATION.name
            "CONTACTS" -> permissionType = PERMISSION_TYPE.CONTACTS.name
            "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" ->
                permissionType = PERMISSION_TYPE.STORAGE.name
            "RECORD_AUDIO" ->
                permissionType = PERMISSION_TYPE.RECORD_AUDIO.name
            "CAMERA" -> permissionType = PERMISSION_TYPE.CAMERA.name
            else -> {
            }
        }
        return permissionType
    }

    /**
     * Convert the permission type to the Android SDK permission code.
     *
     * @param permissionType - Permission Type
     * @return - String
     * @throws Exception - throw exception
     */
    fun fetchSystemPermissionCode(permissionType: String?): String {
        Logger.d(TAG, "permissionType = $permissionType")
        val permissionCode: String
        // A null or unlisted name reaches the else branch and throws, so callers must pass one of
        // the names listed here.
        when (permissionType) {
            "READ_CALENDAR" -> permissionCode =
                Manifest.permission.READ_CALENDAR
            "WRITE_CALENDAR" -> permissionCode =
                Manifest.permission.WRITE_CALENDAR
            "CAMERA" -> permissionCode = Manifest.permission.CAMERA
            "CONTACTS" -> permissionCode =
                Manifest.permission.READ_CONTACTS
            "WRITE_CONTACTS" -> permissionCode =
                Manifest.permission.WRITE_CONTACTS
            "GET_ACCOUNTS" -> permissionCode =
                Manifest.permission.GET_ACCOUNTS
            "FINE_LOCATION" -> permissionCode =
                Manifest.permission.ACCESS_FINE_LOCATION
            "COARSE_LOCATION" -> permissionCode =
                Manifest.permission.ACCESS_COARSE_LOCATION
            "RECORD_AUDIO" -> permissionCode =
                Manifest.permission.RECORD_AUDIO
            "READ_PHONE_STATE" -> permissionCode =
                Manifest.permission.READ_PHONE_STATE
            "CALL_PHONE" -> permissionCode =
                Manifest.permission.CALL_PHONE
            "READ_CALL_LOG" -> permissionCode =
                Manifest.permission.READ_CALL_LOG

            "READ_EXTERNAL_STORAGE" -> {
                // From Android 13 (TIRAMISU) both storage names map to READ_MEDIA_IMAGES, so a
                // storage request on those versions covers images only.
                permissionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }
            }

            "WRITE_EXTERNAL_STORAGE", "STORAGE" -> {
                permissionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
            }

            "NOTIFICATION" -> {
                // Below Android 13 the returned string is the literal "NOTIFICATION" and not a
                // Manifest constant, so callers receive a name that the system does not define as
                // a permission.
                permissionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.POST_NOTIFICATIONS
                } else {
                    "NOTIFICATION"  // will send the same string
                }
            }

            "RECEIVE_SMS" -> permissionCode =
                Manifest.permission.RECEIVE_SMS
            "READ_SMS" -> permissionCode =
                Manifest.permission.READ_SMS
            "VIBRATE" -> permissionCode = Manifest.permission.VIBRATE
            "WAKE_LOCK" -> permissionCode =
                Manifest.permission.WAKE_LOCK
            "NETWORK_STATE" -> permissionCode =
                Manifest.permission.ACCESS_NETWORK_STATE
            "CHANGE_NETWORK_STATE" -> permissionCode =
                Manifest.permission.CHANGE_NETWORK_STATE
            "WIFI_STATE" -> permissionCode =
                Manifest.permission.ACCESS_WIFI_STATE
            "CHANGE_WIFI_STATE" -> permissionCode =
                Manifest.permission.CHANGE_WIFI_STATE
            "BLUETOOTH" -> permissionCode = Manifest.permission.BLUETOOTH
            else -> throw Exception("Incorrect Permission Request Code...")
        }
        return permissionCode
    }

    /**
     * Scales by densityDpi / 160, where 160 dpi is Android's baseline density. For example, on a
     * 480 dpi screen, 48 dp gives 48 × 3 = 144 px.
     */
    private fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi / 160f)
    }

    /**
     * If checkIfRNActivity is true for the current activity, the denial is sent as an event and no
     * native Snackbar is drawn. Otherwise a Snackbar is shown only on Unity or fullscreen webview
     * screens.
     */
    fun showDenyToast(originId: Int, permissionName: String, currentActivity: Activity) {
        if(DynamicFeatureCommunicator.checkIfRNActivity(currentActivity)){
            // The event is named "DRN_SHOW_SNACKBAR" and carries a JSON string with originId and
            // permissionName. Its source and destination are both "na".
            val eventInfo = EventInfo("DRN_SHOW_SNACKBAR")
            val source: String = "na"
            val destination: String = "na"
            val eventContext = PGEvent(eventInfo, JSONObject().apply {
                put("originId", originId)
                put("permissionName", permissionName)
            }.toString(), EventInfo(source, destination))
            DynamicFeatureCommunicator.sendMessageToRN(eventContext)
        }
        else {
            // Any activity that is neither Unity nor FullscreenWebviewActivity leaves currentView
            // null, so nothing is shown for it.
            val currentView: View? = when {
                DynamicFeatureCommunicator.checkIfActivityUnity(currentActivity) -> {
                    currentActivity.window.decorView.rootView
                }
                currentActivity is FullscreenWebviewActivity -> {
                    currentActivity.window.decorView.rootView
                }
                else -> {
                    null
                }
            }
            val mecOrigin = NativeUtil.assignMECOriginIdFromItsOrdinal(originId)
            // In an RC flavor, an origin id that maps to MEC_UNKNOWN gets no Snackbar at all.
            if (FlavorManager.isAnyRCFlavor() && mecOrigin == MEC_ORIGIN_IDS.MEC_UNKNOWN) {
                // do nothing
            } else if (currentView != null) {
                // resID stays 0 for names without a message, such as "COARSE_LOCATION",
                // "RECORD_AUDIO" or "NOTIFICATION". The check further down then skips showing
                // anything.
                var resID = 0
                when (permissionName) {
                    "CONTACTS" -> {
                        resID = R.string.contacts_deny_toast_txt
                    }
                    "FINE_LOCATION" -> {
                        // From Android 12 (S) the text refers to precise location, in line with
                        // the coarse-versus-fine handling in checkForRationalDialog.
                        resID = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            R.string.precise_location_deny_toast_txt
                        } else {
                            R.string.location_deny_toast_txt
                        }

                    }
                    "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> {
                        // For storage, the message depends on the mapped origin. An id that maps
                        // to MEC_UPDATE_STORAGE or POKER_UPDATE_STORAGE gets the upgrade text,
                        // DOWNLOAD_TEAM_STORAGE gets the download text, and every other origin
                        // gets the KYC text.
                        when (mecOrigin) {
                            MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE, MEC_ORIGIN_IDS.POKER_UPDATE_STORAGE -> {
                                resID = R.string.storage_deny_toast_upgrade_txt
                            }
                            MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE -> {
                                resID = R.string.storage_deny_toast_download_txt
                            }
                            else -> {
                                resID = R.string.storage_deny_toast_kyc_txt
                            }
                        }
                    }
                    "CAMERA" -> {
                        resID = R.string.camera_deny_toast_txt
                    }
                }
                if (resID != 0) {
                    // Passing this object as the action listener means that tapping the "got it"
                    // action calls onClick, which dismisses the bar.
                    showSnackBar(
                        currentActivity, currentView.rootView, resID,
                        R.string.got_it_permission_toast, this, NativeUtil.assignMECOriginIdFromItsOrdinal(originId), originId
                    )
                }
            }
        }
    }

    private fun showSnackBar(
        activity: Activity, view: View, snackTextResID: Int,
        actionTextResID: Int, onClickListener: View.OnClickListener,
        mecOriginID: MEC_ORIGIN_IDS?, originID: Int
    ) {
        // A finishing activity gets no Snackbar. This avoids attaching one to a window that is
        // going away.
        if (activity.isFinishing) {
            return
        }
        // The new bar overwrites the stored reference. The callback added below clears the field
        // only if this bar is still the stored one when it is dismissed.
        permissionToast =
            Snackbar.make(view, snackTextResID, Snackbar.LENGTH_INDEFINITE)
        permissionToast!!.setAction(actionTextResID, onClickListener)
        permissionToast!!.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (permissionToast === transientBottomBar) {
                    permissionToast = null
                }
            }
        })
        // The KYC and add-cash flows get the carrom background and the title text color. MEC KYC
        // camera and storage and carrom add-cash are matched on the mapped enum, while the poker
        // and ludo KYC origins are matched on the raw id.
        if (mecOriginID == MEC_ORIGIN_IDS.MEC_KYC_CAMERA || mecOriginID == MEC_ORIGIN_IDS.MEC_KYC_STORAGE
            || mecOriginID == MEC_ORIGIN_IDS.CARROM_ADD_CASH ||
            originID == MEC_ORIGIN_IDS.POKER_KYC_STORAGE.id || originID == MEC_ORIGIN_IDS.POKER_KYC_CAMERA.id
            || originID == MEC_ORIGIN_IDS.LUDO_KYC_STORAGE.id || originID == MEC_ORIGIN_IDS.LUDO_KYC_CAMERA.id
        ) {
            // Add Cash and KYC flows
            permissionToast?.view
                ?.setBackground(
                    KrakenApplication.getApplicationContext()
                        .getDrawable(R.drawable.bg_myc_permission_toast_carrom)
                )
            permissionToast?.setTextColor(
                KrakenApplication.getApplicationContext().getResources()
                    .getColor(R.color.myc_perm_title_text_color)
            )
        } else {
            permissionToast?.view
                ?.setBackground(
                    KrakenApplication.getApplicationContext()
                        .getDrawable(R.drawable.bg_myc_permission_toast)
                )
            permissionToast?.setTextColor(
                KrakenApplication.getApplicationContext().getResources()
                    .getColor(R.color.white)
            )
        }
        // A negative translation lifts the bar 48 dp above its normal bottom position.
        permissionToast?.view?.translationY = -convertDpToPixel(48f, activity)
        // The action button and message views are looked up by the Snackbar layout's ids and
        // restyled: bold 13 sp text for the button, and 12 sp text for the message with up to four
        // lines.
        val buttonView =
            permissionToast?.view?.findViewById<View>(MaterialR.id.snackbar_action) as TextView
        buttonView.setTextSize(13f)
        buttonView.setTypeface(buttonView.getTypeface(), Typeface.BOLD)
        buttonView.setAllCaps(false)
        val textView =
            permissionToast?.view?.findViewById<View>(MaterialR.id.snackbar_text) as TextView
        textView.setTextSize(12f)
        textView.setMaxLines(4)
        permissionToast?.setActionTextColor(
            KrakenApplication.getApplicationContext().getResources()
                .getColor(R.color.perm_toast_action_text_color)
        )
        if (permissionToast != null) {
            permissionToast?.show()
        }
    }

    /**
     * Dismisses the stored bar. The onDismissed callback registered in showSnackBar then sets the
     * field back to null.
     */
    override fun onClick(v: View?) {
        if (permissionToast != null && permissionToast != null) {
            permissionToast?.dismiss()
        }
    }

    /**
     * Launch Runtime Permission Dialog
     *
     * @param permissionType
     * @param wasAsked
     * @param showSettings
     * @param originId
     * @param originalCallbackInfo
     * @param metadata
     * @param isFromSettings
     */
    fun launchRuntimePermissionDialog(
        permissionType: String, wasAsked: Boolean, showSettings: Boolean,
        originId: Int, originalCallbackInfo: String, metadata: String , isFromSettings: Boolean = false
    ) {
        Logger.d(TAG, "launchRuntimePermissionDialog")
        // The host is chosen in this order: add-cash permission activity, webview activity, an
        // activity whose class name contains "Splash", Unity, and finally the current activity.
        // The webview is used only while addCashPermission is false. Each branch requires the
        // activity to exist and not be finishing.
        if (KrakenApplication.getAddCashPermissionActivity() != null &&
                KrakenApplication.getAddCashPermissionActivity()?.isFinishing == false
        ) {
            // The same pattern repeats in each of the first four branches: remove any fragment
            // tagged "runtime_permission_dialog" and show the new one in the same transaction.
            // This leaves at most one such dialog in that activity's platform fragment manager.
            Logger.d(TAG, "addCashPermissionActivity")

            val activity =
                KrakenApplication.getAddCashPermissionActivity() as Activity

            if (!activity.isFinishing) {
                val ft = activity.fragmentManager.beginTransaction()
                val prev: Fragment? =
                    activity.fragmentManager.findFragmentByTag("runtime_permission_dialog")
                if (prev != null) {
                    ft.remove(prev)
                }
                val runtimePermissionDialog: DialogFragment
                // The redesign check picks the newer RC dialog variant. Neither RC variant
                // receives wasAsked or isFromSettings.
                if(NativeUtil.isRedesignLobby()){
                    runtimePermissionDialog = RCPermissionRationaleDialogFragmentNew.newInstance(
                        originId,
                        showSettings,
                        permissionType,
                        originalCallbackInfo , metadata
                    )
                } else {
                    runtimePermissionDialog = RCPermissionRationaleDialogFragment.newInstance(
                        originId,
                        showSettings,
                        permissionType,
                        originalCallbackInfo , metadata
                    )
                }
                runtimePermissionDialog.isCancelable = true
                runtimePermissionDialog.show(ft, "runtime_permission_dialog")
            }
        } else if (KrakenApplication.getWebviewActivity() != null
            && KrakenApplication.getWebviewActivity()?.isFinishing == false
            && !KrakenApplication.addCashPermission
        ) {
            // The webview host is used only while addCashPermission is false. Once it is true, the
            // search goes on to the splash, Unity and fallback hosts.
            Logger.d(TAG, "webviewActivity")
            val webviewActivity =
                KrakenApplication.getWebviewActivity() as Activity
            if (!webviewActivity.isFinishing) {
                val ft: FragmentTransaction =
                    webviewActivity.getFragmentManager().beginTransaction()
                val prev: Fragment? =
                    webviewActivity.getFragmentManager().findFragmentByTag("runtime_permission_dialog")
                if (prev != null) {
                    ft.remove(prev)
                }
                val runtimePermissionDialog: DialogFragment
                if(NativeUtil.isRedesignLobby()){
                    runtimePermissionDialog = RCPermissionRationaleDialogFragmentNew.newInstance(
                        originId,
                        showSettings,
                        permissionType,
                        originalCallbackInfo , metadata
                    )
                } else {
                    runtimePermissionDialog = RCPermissionRationaleDialogFragment.newInstance(
                        originId,
                        showSettings,
                        permissionType,
                        originalCallbackInfo , metadata
                    )
                }
                runtimePermissionDialog.isCancelable = true
                runtimePermissionDialog.show(ft, "runtime_permission_dialog")
            }
        } else if (KrakenApplication.getCurrentActivity()?.javaClass?.name?.contains("Splash") == true
            && KrakenApplication.getCurrentActivity()?.isFinishing == false
        ) {
            // A splash screen is recognised only by "Splash" appearing in the current activity's
            // class name.
            Logger.d(TAG, "Splash")
            val splash =
                KrakenApplication.getCurrentActivity() as Activity
            if (!splash.isFinishing) {
                val ft: FragmentTransaction = splash.fragmentManager.beginTransaction()
                val prev: Fragment? =
                    splash.fragmentManager.findFragmentByTag("runtime_permission_dialog")
                if (prev != null) {
                    ft.remove(prev)
                }
                val runtimePermissionDialog: DialogFragment
                if(NativeUtil.isRedesignLobby()){
                    runtimePermissionDialog = RCPermissionRationaleDialogFragmentNew.newInstance(
                        originId,
                        showSettings,
                        permissionType,
                        originalCallbackInfo , metadata
                    )
                } else {
                    runtimePermissionDialog = RCPermissionRationaleDialogFragment.newInstance(
                        originId,
                        showSettings,
                        permissionType,
                        originalCallbackInfo , metadata
                    )
                }
                runtimePermissionDialog.isCancelable = true
                runtimePermissionDialog.show(ft, "runtime_permission_dialog")
            }
        } else if (DynamicFeatureCommunicator.checkIfActivityUnity(KrakenApplication.getCurrentActivity())) {
            // Unity screens are detected through DynamicFeatureCommunicator and, like the branches
            // above, use the platform fragment manager.
            Logger.d(TAG, "Unity")
            val unity =
                KrakenApplication.getCurrentActivity() as Activity
            if (!unity.isFinishing) {
                val ft: FragmentTransaction = unity.fragmentManager.beginTransaction()
                val prev: Fragment? =
                    unity.fragmentManager.findFragmentByTag("runtime_permission_dialog")
                if (prev != null) {
                    ft.remove(prev)
                }
                val runtimePermissionDialog: DialogFragment
                if(NativeUtil.isRedesignLobby()){
                    runtimePermissionDialog = RCPermissionRationaleDialogFragmentNew.newInstance(
                        originId,
                        showSettings,
                        permissionType,
                        originalCallbackInfo , metadata
                    )
                } else {
                    runtimePermissionDialog = RCPermissionRationaleDialogFragment.newInstance(
                        originId,
                        showSettings,
                        permissionType,
                        originalCallbackInfo , metadata
                    )
                }
                runtimePermissionDialog.isCancelable = true
                runtimePermissionDialog.show(ft, "runtime_permission_dialog")
            }
        } else {
            // The fallback casts the current activity to AppCompatActivity and uses the support
            // fragment manager, because the PC and MEC dialogs are androidx DialogFragments. An
            // old dialog tagged in the platform manager is not removed here.
            val activity = KrakenApplication.getCurrentActivity() as AppCompatActivity
            if (!activity.isFinishing) {
                val ft =
                    activity.getSupportFragmentManager().beginTransaction()
                val prev: androidx.fragment.app.Fragment? =
                    activity.getSupportFragmentManager()
                        .findFragmentByTag("runtime_permission_dialog")
                if (prev != null) {
                    ft.remove(prev)
                }
                // If the origin ID list matches PC origin IDs then should show PC dialog else show MEC dialog
                val runtimePermissionDialog: androidx.fragment.app.DialogFragment
                // SNL, ludo and poker origins get the PC dialog, and all other ids get the MEC
                // dialog. For example, originId 17 (LUDO_LAUNCH) shows the PC dialog, while 26
                // (MEC_MAIN_LOBBY) or any RC id from 100 upward shows the MEC dialog.
                if (originId == MEC_ORIGIN_IDS.SNL_LAUNCH.id
                    || originId == MEC_ORIGIN_IDS.LUDO_LAUNCH.id
                    || originId == MEC_ORIGIN_IDS.LUDO_SPLASH.id
                    || originId == MEC_ORIGIN_IDS.LUDO_LOCATION.id
                    || originId == MEC_ORIGIN_IDS.LUDO_KYC_CAMERA.id
                    || originId == MEC_ORIGIN_IDS.LUDO_KYC_STORAGE.id
                    || originId == MEC_ORIGIN_IDS.LUDO_UPDATE_STORAGE.id
                    || originId == MEC_ORIGIN_IDS.POKER_SPLASH.id || originId == MEC_ORIGIN_IDS.POKER_LAUNCH.id
                    || originId == MEC_ORIGIN_IDS.POKER_KYC_CAMERA.id || originId == MEC_ORIGIN_IDS.POKER_KYC_STORAGE.id
                    || originId == MEC_ORIGIN_IDS.POKER_UPDATE_STORAGE.id
                ) {
                    runtimePermissionDialog = PCPermissionRationaleDialogFragment.newInstance(
                        wasAsked, originId, showSettings, permissionType,
                        originalCallbackInfo, metadata
                    )
                    runtimePermissionDialog.isCancelable = true
                    runtimePermissionDialog.show(ft, "runtime_permission_dialog")
                } else {
                    // The MEC dialog is the only one that receives isFromSettings, which defaults
                    // to false when the caller omits it.
                    runtimePermissionDialog =
                        MECPermissionRationaleDialogFragment.newInstance(
                            wasAsked, originId, showSettings, permissionType,
                            originalCallbackInfo, metadata,isFromSettings
                        )
                    runtimePermissionDialog.isCancelable = true
                    runtimePermissionDialog.show(ft, "runtime_permission_dialog")
                }
            }
        }
    }
}
