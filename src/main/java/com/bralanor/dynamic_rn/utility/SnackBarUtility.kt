/*
 * Shows a permission-denied Snackbar for a request described by a JSON payload. showDenySnackBar
 * maps the payload's permission name and origin id to a message resource. showSnackBar builds an
 * indefinite, styled Snackbar on the root view of the current RNActivity. The newest Snackbar is
 * kept in permissionToast. This object is also passed as the action's click listener, so tapping
 * the action runs onClick, which dismisses that stored Snackbar.
 */
package com.bralanor.dynamic_rn.utility

import android.graphics.Typeface
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.coregame.R as MaterialR
import com.google.android.material.snackbar.Snackbar

import org.json.JSONException
import org.json.JSONObject

object SnackBarUtility: View.OnClickListener {
    private val TAG = "SnackBarUtility"
    /**
     * Holds only the most recently built Snackbar; each showSnackBar call overwrites it, and
     * onClick dismisses whatever it holds.
     */
    private var permissionToast: Snackbar? = null

    override fun onClick( v: View?) {
        if (permissionToast != null && permissionToast != null) {
            permissionToast!!.dismiss()
        }
    }

    /**
     * Converts dp to px as dp * densityDpi / 160, e.g. 48dp at 480 dpi gives 48 * 3 = 144px. With
     * no current activity, or on any exception, it returns 0, so callers get no offset.
     */
    private fun convertDpToPixel(dp: Float): Float {
        var px = 0f
        try {
            if (KrakenApplication.currentActivity != null) {
                val resources = KrakenApplication.currentActivity?.resources
                val metrics = resources?.displayMetrics
                px = dp * (metrics!!.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
            }
        } catch (e: Exception) {
            // Ignore
        }
        return px
    }


    /**
     * Declared because constructing JSONObject from a malformed payload throws JSONException.
     */
    @Throws(JSONException::class)
    fun showDenySnackBar(payload: String) {
        // optInt yields 0 when "originId" is absent. A permissionName that matches no branch below
        // leaves id at 0, and no Snackbar is shown.
        val originId: Int = JSONObject(payload).optInt("originId")
        val permissionName: String = JSONObject(payload).optString("permissionName")
        // Requires the current activity to be an RNActivity; any other type makes this cast throw.
        val reactRootView =
            (KrakenApplication.currentActivity as RNActivity).getReactRootView()
        val nativeUtil = NativeUtil
        // The resolved enum is only consulted by the two storage branches to choose between the
        // upgrade, download and KYC texts.
        val ids = nativeUtil.assignMECOriginIdFromItsOrdinal(originId)
        var id = 0
        if (reactRootView != null && permissionName != null) {
            when (permissionName) {
                "CONTACTS" -> {
                    id = R.string.contacts_deny_toast_txt
                }
                "READ_EXTERNAL_STORAGE" -> {
                    id = if (ids == PermissionUtility.MEC_ORIGIN_IDS.POKER_UPDATE_STORAGE) {
                        // Poker
                        R.string.storage_deny_toast_upgrade_txt
                    } else if (ids == PermissionUtility.MEC_ORIGIN_IDS.LUDO_UPDATE_STORAGE) { // LUDO
                        R.string.storage_deny_toast_upgrade_txt
                    } else if (ids == PermissionUtility.MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE) { // MEC
                        R.string.storage_deny_toast_upgrade_txt
                    } else if (ids == PermissionUtility.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE) { // DOWNLOAD TEAM
                        R.string.storage_deny_toast_download_txt
                    } else {
                        R.string.storage_deny_toast_kyc_txt
                    }
                }
                "FINE_LOCATION" -> {
                    // From Android 12 (S) users can grant approximate instead of precise location,
                    // so a separate precise-location text is used there.
                    id = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        R.string.precise_location_deny_toast_txt
                    } else {
                        R.string.location_deny_toast_txt
                    }
                }
                "WRITE_EXTERNAL_STORAGE" -> {
                    id = if (ids == PermissionUtility.MEC_ORIGIN_IDS.POKER_UPDATE_STORAGE) { // POKER
                        R.string.storage_deny_toast_upgrade_txt
                    } else if (ids == PermissionUtility.MEC_ORIGIN_IDS.LUDO_UPDATE_STORAGE) { // LUDO
                        R.string.storage_deny_toast_upgrade_txt
                    } else if (ids == PermissionUtility.MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE) { // MEC
                        R.string.storage_deny_toast_upgrade_txt
                    } else if (ids == PermissionUtility.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE) { // DOWNLOAD TEAM
                        R.string.storage_deny_toast_download_txt
                    } else {
                        R.string.storage_deny_toast_kyc_txt
                    }
                }
                "CAMERA" -> {
                    id = R.string.camera_deny_toast_txt
                }
            }
        }
        // id stays 0 when the permission name is unrecognised or there is no React root view;
        // nothing is shown then.
        if (id != 0 && reactRootView != null) {
            val rootView: View = reactRootView.rootView
            rootView.let {
                // Passing this object as the listener routes the action tap to onClick, which
                // dismisses the Snackbar.
                showSnackBar(it,
                    id,
                    R.string.got_it_permission_toast,
                    this,
                    nativeUtil.assignMECOriginIdFromItsOrdinal(originId),
                    originId)
            }
        }
    }

    private fun showSnackBar(v: View, stringId: Int, textId: Int,
        toastClickListener: View.OnClickListener?,
        ids: PermissionUtility.MEC_ORIGIN_IDS?, originId: Int) {
        // Skips showing when the current activity is finishing, because its views are being torn
        // down.
        if (KrakenApplication.currentActivity != null && KrakenApplication.currentActivity?.isFinishing == true) {
            return
        }

        // LENGTH_INDEFINITE keeps the Snackbar up until the action is tapped or it is dismissed
        // elsewhere.
        permissionToast =
            Snackbar.make(v,
                v.resources.getText(stringId),
                Snackbar.LENGTH_INDEFINITE)

        permissionToast?.setAction(textId, toastClickListener)
        permissionToast?.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)

        permissionToast?.let {
            // KYC camera/storage origins and CARROM_ADD_CASH get the carrom background with the
            // title text colour; every other origin gets the default background with white text.
            // MEC origins are compared by enum identity, Poker and Ludo ones by raw originId
            // against each entry's id.
            if (ids === PermissionUtility.MEC_ORIGIN_IDS.MEC_KYC_CAMERA ||
                originId == PermissionUtility.MEC_ORIGIN_IDS.POKER_KYC_CAMERA.id ||
                originId == PermissionUtility.MEC_ORIGIN_IDS.POKER_KYC_STORAGE.id ||
                originId == PermissionUtility.MEC_ORIGIN_IDS.LUDO_KYC_CAMERA.id ||
                originId == PermissionUtility.MEC_ORIGIN_IDS.LUDO_KYC_STORAGE.id ||
                ids === PermissionUtility.MEC_ORIGIN_IDS.MEC_KYC_STORAGE ||
                ids === PermissionUtility.MEC_ORIGIN_IDS.CARROM_ADD_CASH
            ) {
                permissionToast?.view?.background =
                    ContextCompat.getDrawable(
                        KrakenApplication.applicationContext,
                        R.drawable.bg_myc_permission_toast_carrom
                    )
                permissionToast?.setTextColor(
                    KrakenApplication.applicationContext.resources.getColor(
                        R.color.myc_perm_title_text_color
                    )
                )
            } else {
                permissionToast?.view?.background =
                    ContextCompat.getDrawable(
                        KrakenApplication.applicationContext,
                        R.drawable.bg_myc_permission_toast
                    )
                permissionToast?.setTextColor(
                    KrakenApplication.applicationContext.resources.getColor(
                        R.color.white
                    )
                )
            }
            // Lifts the Snackbar 48dp above its default bottom position; this is 0 when
            // convertDpToPixel cannot read the display metrics.
            permissionToast?.view?.translationY = -(convertDpToPixel(48f))
            val textView =
                permissionToast?.view?.findViewById<View>(MaterialR.id.snackbar_text) as TextView
            textView.let {
                // TextView.textSize takes scaled pixels (sp), so 13f means 13sp.
                it.textSize = 13f
                it.setTypeface(it.typeface, Typeface.BOLD);
                it.isAllCaps = false
            }
            val actionTextView =
                permissionToast?.view?.findViewById<View>(MaterialR.id.snackbar_action) as TextView
            actionTextView.let {
                it.textSize = 12f
                // Allows a long action label to wrap onto up to four lines instead of being cut
                // off.
                it.maxLines = 4
            }
            permissionToast?.setActionTextColor(KrakenApplication.applicationContext.resources.getColor(
                    R.color.perm_toast_action_text_color))
            permissionToast?.show()
        }
    }

}
