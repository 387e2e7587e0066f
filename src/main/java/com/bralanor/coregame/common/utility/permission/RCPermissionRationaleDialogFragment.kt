/*
 * Shows a full-screen dialog about one runtime permission, in one of two modes chosen by the
 * hard-deny flag: a short rationale with a continue button, or a step-by-step guide to turning the
 * permission on in the system settings. newInstance packs the caller's values into the fragment
 * arguments, and onCreateView reads them back into the lateinit fields. onCreateView then styles
 * the window, picks one of four layouts by mode and screen orientation, and fills it with text,
 * fonts and click listeners. Clicks and the back key dismiss the dialog or pass through, and most
 * of them post a RationalPermissionEvent on KrakenRxBus with the same permission code, type,
 * origin id, callback info and metadata. A listener elsewhere can then request the permission or
 * record the result.
 */
package com.bralanor.coregame.common.utility.permission

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.models.CustomTypefaceSpan
import com.bralanor.coregame.common.utility.permission.models.RationalPermissionEvent
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus

/**
 * Acts as its own click listener for every clickable view it sets up. onClick tells the views
 * apart only by view id.
 */
class RCPermissionRationaleDialogFragment : DialogFragment(), View.OnClickListener {
    companion object {
        const val TAG = "RCPermissionFragment"
        /**
         * The Bundle keys written here must match the keys read in onCreateView. permissionType
         * may be null, and onCreateView then stores the text "null", which matches no branch of
         * the type switches.
         */
        fun newInstance(
            originId: Int,
            isHardDeny: Boolean,
            permissionType: String?,
            originalCallbackInfo: String,
            metadata: String
        ): RCPermissionRationaleDialogFragment {
            // Values go through arguments rather than constructor parameters, so they are kept in
            // the fragment's saved arguments.
            val dialogFragment = RCPermissionRationaleDialogFragment()

            // Supply params as an arguments
            val args = Bundle()
            args.putInt("ORIGIN_ID", originId)
            args.putBoolean("IS_HARD_DENY", isHardDeny)
            args.putString("PERMISSION_TYPE", permissionType)
            args.putString("originalCallbackInfo", originalCallbackInfo)
            args.putString("metadata", metadata)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }

    /**
     * Passed to NativeUtil when the rationale view is built, and sent as a string in every
     * RationalPermissionEvent.
     */
    private var originId = 0
    /**
     * Derived from permissionType by PermissionUtility in onCreateView. Like the other lateinit
     * fields, it throws UninitializedPropertyAccessException if read before onCreateView has run
     * with non-null arguments.
     */
    private lateinit var permissionCode: String

    private lateinit var permissionType: String

    /**
     * True selects the settings-guide layouts. It also stops the continue button from posting a
     * REQUEST_PERMISSION event.
     */
    private var isHardDeny = false
    private lateinit var originalCallbackInfo: String
    private lateinit var metadata: String

    /**
     * Set view for rational flows
     *
     * @param view view for rational
     */
    private fun setViewRCRationale(view: View) {
        // If there is no activity, or it is finishing, the method returns at once and the inflated
        // layout is returned unfilled.
        val activity = activity ?: return
        if (activity.isFinishing) return
        val font = NativeUtil.getRobotoRegularFont(activity.baseContext)
        val boldFont = NativeUtil.getRobotoBoldFont(activity.baseContext)

        // Runs before any view is touched, using the origin id read from the arguments.
        NativeUtil.assignRCOriginIdFromItsOrdinal(originId)

        val permissionIcon = view.findViewById<ImageView>(R.id.iv_permission)
        // A type with no branch here leaves whatever icon the layout itself defines.
        when (permissionType) {
            "CAMERA" -> permissionIcon.setImageResource(R.drawable.rc_camera_icon)
            "FINE_LOCATION" -> permissionIcon.setImageResource(R.drawable.rc_location_icon)
            "WRITE_EXTERNAL_STORAGE" -> permissionIcon.setImageResource(R.drawable.rc_storage_icon)
            "CONTACTS" -> permissionIcon.setImageResource(R.drawable.rc_contacts_icon)
            "STORAGE" -> permissionIcon.setImageResource(R.drawable.rc_storage_icon)
        }


        //Set the access needed text
        val txtStorageAcccessNeeded = view.findViewById<TextView>(R.id.access_needed_txt)
        // An unrecognised type falls to else and shows an empty header. "WRITE_EXTERNAL_STORAGE"
        // and "STORAGE" share the same text.
        val desc: String = when (permissionType) {
            "CAMERA" -> activity.resources.getString(R.string.camera_access_need_txt)
            "FINE_LOCATION" -> activity.resources.getString(R.string.location_access_needed_txt_test_path_1)
            "WRITE_EXTERNAL_STORAGE" -> activity.resources.getString(R.string.storage_access_need_txt)
            "CONTACTS" -> activity.resources.getString(R.string.contacts_access_needed_txt_test_path_1)
            "STORAGE" -> activity.resources.getString(R.string.storage_access_need_txt)
            else -> ""
        }
        txtStorageAcccessNeeded.text = desc
        // The header is bold in portrait and regular in landscape. The body text below is always
        // regular.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            txtStorageAcccessNeeded.typeface = boldFont
        } else {
            txtStorageAcccessNeeded.typeface = font
        }


        /* Set the info needed text */
        val txtLocationAcccessNeededInfo = view.findViewById<TextView>(R.id.access_needed_info)
        // Same type switch as above, but it chooses the longer explanation. An unknown type clears
        // the text.
        when (permissionType) {
            "CAMERA" -> txtLocationAcccessNeededInfo.text = activity.resources.getString(R.string.rc_camera_rationale_txt)
            "FINE_LOCATION" -> txtLocationAcccessNeededInfo.text = activity.resources.getString(R.string.rc_location_rationale_txt_test_path_1)
            "WRITE_EXTERNAL_STORAGE" -> txtLocationAcccessNeededInfo.text = activity.resources.getString(R.string.rc_storage_rationale_txt)
            "CONTACTS" -> txtLocationAcccessNeededInfo.text = activity.resources.getString(R.string.rc_contacts_rationale_txt_test_path_1)
            "STORAGE" -> txtLocationAcccessNeededInfo.text = activity.resources.getString(R.string.rc_storage_rationale_txt)
            else -> txtLocationAcccessNeededInfo.text = ""
        }
        txtLocationAcccessNeededInfo.typeface = font
        val okContinueBtn = view.findViewById<Button>(R.id.ok_continue_btn)
        // The button, the full-screen parent and the inner card all share this listener. onClick
        // sends the parent to the denial branch and does nothing for the card.
        okContinueBtn.setOnClickListener(this)
        val rlRationaleParentLayout = view.findViewById<View>(R.id.rl_rationale_parent)
        rlRationaleParentLayout.setOnClickListener(this)
        // Giving the card its own no-op listener makes taps inside it consume the touch, so they
        // never reach the parent, whose click would dismiss the dialog as a denial.
        val rlAccessLayout = view.findViewById<View>(R.id.permission_layout)
        rlAccessLayout.setOnClickListener(this)
    }

    /**
     * isPortrait only decides whether the icon is looked up and set. In landscape, iv_permission
     * is never looked up.
     */
    private fun setViewRCPermanentRationale(view: View, isPortrait: Boolean) {
        val activity = activity ?: return
        if (activity.isFinishing) return
        val font = NativeUtil.getRobotoRegularFont(activity.baseContext)
        val boldFont = NativeUtil.getRobotoBoldFont(activity.baseContext)

        if (isPortrait) {
            val permissionIcon = view.findViewById<ImageView>(R.id.iv_permission)
            when (permissionType) {
                "CAMERA" -> permissionIcon.setImageResource(R.drawable.rc_camera_icon)
                "FINE_LOCATION" -> permissionIcon.setImageResource(R.drawable.rc_location_icon)
                "WRITE_EXTERNAL_STORAGE" -> permissionIcon.setImageResource(R.drawable.rc_storage_icon)
                "CONTACTS" -> permissionIcon.setImageResource(R.drawable.rc_contacts_icon)
                "STORAGE" -> permissionIcon.setImageResource(R.drawable.rc_storage_icon)
            }

        }

        // The header starts from follow_settings_txt and is replaced only for the five known
        // types.
        val follow_settings_txt_header = view.findViewById<TextView>(R.id.access_steps_header)

        // Setting default text
        var follow_settings_txt_header_Str = activity.resources.getString(R.string.follow_settings_txt)
        // rc_follow_settings_txt is formatted with the same label twice. On API 31 (S) and above,
        // location uses the precise-location label instead of the plain one.
        when (permissionType) {
            "FINE_LOCATION" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                follow_settings_txt_header_Str = activity.resources.getString(R.string.rc_follow_settings_txt, activity.resources.getString(R.string.precise_location_txt),activity.resources.getString(R.string.precise_location_txt))
            } else {
                follow_settings_txt_header_Str = activity.resources.getString(R.string.rc_follow_settings_txt, activity.resources.getString(R.string.location_txt), activity.resources.getString(R.string.location_txt))
            }
            "CAMERA" -> {
                follow_settings_txt_header_Str = activity.resources.getString(R.string.rc_follow_settings_txt, activity.resources.getString(R.string.camera_txt), activity.resources.getString(R.string.camera_txt))
            }
            "CONTACTS" -> {
                follow_settings_txt_header_Str = activity.resources.getString(R.string.rc_follow_settings_txt, activity.resources.getString(R.string.contacts_txt), activity.resources.getString(R.string.contacts_txt))
            }
            "WRITE_EXTERNAL_STORAGE" -> {
                follow_settings_txt_header_Str = activity.resources.getString(R.string.rc_follow_settings_txt, activity.resources.getString(R.string.storage_txt), activity.resources.getString(R.string.storage_txt))
            }
            "STORAGE" -> {
                follow_settings_txt_header_Str = activity.resources.getString(R.string.rc_follow_settings_txt, activity.resources.getString(R.string.storage_txt), activity.resources.getString(R.string.storage_txt))
            }

        }
        follow_settings_txt_header.text = follow_settings_txt_header_Str
        follow_settings_txt_header.typeface = font
        val btnFindDob = view.findViewById<TextView>(R.id.access_step_1)
        // Each step line below is bolded from the start of a key word to the end of the string.
        // For example, a 20-character string whose key word starts at index 12 is bolded over
        // 12..20.
        val followDOBSetString = SpannableString(activity.resources.getString(R.string.open_phone_setting))
        val fontTypefaceSpan = CustomTypefaceSpan(boldFont)
        // If settings_txt is not found, indexOf returns -1 and setSpan throws
        // IndexOutOfBoundsException. So the key word must appear inside open_phone_setting in
        // every locale.
        followDOBSetString.setSpan(fontTypefaceSpan, followDOBSetString.toString().indexOf(activity.resources.getString(R.string.settings_txt)), followDOBSetString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        btnFindDob.text = followDOBSetString

        val btnFindPas = view.findViewById<TextView>(R.id.access_step_2)
        val followDOBText2 = SpannableString(activity.resources.getString(R.string.go_to_app_manage))
        val fontTypefaceSpan1 = CustomTypefaceSpan(boldFont)
        // The same rule applies here: app_txt must occur inside go_to_app_manage.
        followDOBText2.setSpan(fontTypefaceSpan1, followDOBText2.toString().indexOf(activity.resources.getString(R.string.app_txt)), followDOBText2.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        btnFindPas.text = followDOBText2

        val btnFindCS = view.findViewById<TextView>(R.id.access_step_3)
        // The build flavor picks the wording of step 3 and the word that gets bolded.
        if (FlavorManager.isAnyRCFlavor()) {
            val followDOBText3 = SpannableString(activity.resources.getString(R.string.select_rc_txt))
            followDOBText3.setSpan(CustomTypefaceSpan(boldFont), followDOBText3.toString().indexOf(activity.resources.getString(R.string.rc_txt)), followDOBText3.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            btnFindCS.text = followDOBText3
        } else {
            val followDOBText3 = SpannableString(activity.resources.getString(R.string.select_my_c))
            followDOBText3.setSpan(CustomTypefaceSpan(boldFont),followDOBText3.toString().indexOf(activity.resources.getString(R.string.my_c)), followDOBText3.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            btnFindCS.text = followDOBText3
        }
        val btnFindSettings = view.findViewById<TextView>(R.id.access_step_4)
        val followSettings = SpannableString(activity.resources.getString(R.string.select_permission))
        // permission must occur inside select_permission.
        followSettings.setSpan(CustomTypefaceSpan(boldFont), followSettings.toString().indexOf(activity.resources.getString(R.string.permission)), followSettings.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        btnFindSettings.text = followSettings
        val btnFindEnable = view.findViewById<TextView>(R.id.access_step_5)
        // This stays empty for an unknown type. The contains check then fails, no span is set, and
        // step 5 shows blank.
        var permissionEnableText = ""

        Logger.d(TAG, "permissionType")
        when (permissionType) {

            "CAMERA" -> permissionEnableText = activity.resources.getString(R.string.enable_permission_camera)
            "FINE_LOCATION" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissionEnableText = activity.resources.getString(R.string.enable_precise_permission_location)
            } else {
                permissionEnableText = activity.resources.getString(R.string.enable_permission_location)
            }
            "WRITE_EXTERNAL_STORAGE" -> permissionEnableText = activity.resources.getString(R.string.enable_permission_storage)
            "CONTACTS" -> permissionEnableText = activity.resources.getString(R.string.enable_permission_contacts)
            "STORAGE" -> permissionEnableText = activity.resources.getString(R.string.enable_permission_storage)
        }
        Logger.d(TAG, "permissionEnableText:: $permissionEnableText")
        val followSettingsText5 = SpannableString(permissionEnableText)
        // Unlike the other steps, bolding starts after the enable_txt word. For example, if the
        // word has length 6 and starts at index 0, the bold covers 6 to the end. The contains
        // guard prevents the -1 case.
        if (followSettingsText5.toString().contains(activity.resources.getString(R.string.enable_txt))) {
            followSettingsText5.setSpan(CustomTypefaceSpan(boldFont), activity.resources.getString(R.string.enable_txt).length + followSettingsText5.toString().indexOf(activity.resources.getString(R.string.enable_txt)), followSettingsText5.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        btnFindEnable.text = followSettingsText5
        btnFindDob.typeface = font
        btnFindPas.typeface = font
        btnFindCS.typeface = font
        btnFindSettings.typeface = font
        btnFindEnable.typeface = font
        // Both buttons are bold, while the five step lines above are regular.
        val notNowBtn = view.findViewById<Button>(R.id.access_not_now_btn)
        val gotToSettingsBtn = view.findViewById<Button>(R.id.access_go_to_settings_btn)
        notNowBtn.typeface = boldFont
        gotToSettingsBtn.typeface = boldFont

        //Click Listeners
        notNowBtn.setOnClickListener(this)
        gotToSettingsBtn.setOnClickListener(this)
        // As in the rationale view, the parent gets a listener that dismisses the dialog, and the
        // card gets one that swallows taps.
        val rlRationaleParentLayout = view.findViewById<View>(R.id.rl_rationale_parent)
        rlRationaleParentLayout.setOnClickListener(this)
        val rlAccessLayout = view.findViewById<View>(R.id.permission_layout)
        rlAccessLayout.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Captured before any dismiss call, for the package name and the finishing check in the
        // settings branch.
        val activity: Activity? = activity
        when (v.id) {
            R.id.ok_continue_btn -> {
                // The dialog is always dismissed first. A REQUEST_PERMISSION event follows only in
                // rationale mode, with the denial flag false.
                dismiss()
                if (!isHardDeny) {
                    KrakenRxBus.sendEvent(RationalPermissionEvent("REQUEST_PERMISSION", permissionCode, permissionType, false, originId.toString(), originalCallbackInfo, metadata))
                }
            }
            // "Not now" and a tap on the backdrop outside the card both count as a denial:
            // PERMISSION_ANALYTICS with the flag true.
            R.id.access_not_now_btn, R.id.rl_rationale_parent -> {
                dismiss()
                KrakenRxBus.sendEvent(RationalPermissionEvent("PERMISSION_ANALYTICS", permissionCode, permissionType, true, originId.toString(), originalCallbackInfo, metadata))
            }
            R.id.access_go_to_settings_btn -> {
                dismiss()
                // Opens the system app-details page for this package, but only while the activity
                // is alive. The runtime variable is set before leaving, so code that reads it can
                // tell the user is returning from settings.
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                if (activity != null && !activity.isFinishing) {
                    KrakenApplication.updateRuntimeVar("IS_COMING_BACK_FROM_SETTING_PAGE", true)
                    intent.data = Uri.fromParts("package", activity.packageName, null)
                    startActivity(intent)
                }
                // Posted even when the settings page was not opened, always with the denial flag
                // false.
                KrakenRxBus.sendEvent(RationalPermissionEvent("PERMISSION_ANALYTICS", permissionCode, permissionType, false, originId.toString(), originalCallbackInfo, metadata))
            }
            // A tap on the card is swallowed here, so the dialog stays open.
            R.id.permission_layout -> {}
            else -> {}
        }
    }

    /**
     * Only delegates. The window is styled later, in onCreateView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        // With null arguments, no field is set, no window styling is done, and null is returned,
        // so the dialog has no content.
        if (arguments != null) {
            val params = arguments!!

            // A missing type becomes the text "null" through toString.
            permissionType = params.getString("PERMISSION_TYPE").toString()
            isHardDeny = params.getBoolean("IS_HARD_DENY", false)
            originId = params.getInt("ORIGIN_ID")
            // Must run after permissionType is set, since the code is looked up from it.
            permissionCode = PermissionUtility.fetchSystemPermissionCode(permissionType)
            // Missing callback info or metadata defaults to an empty string, so the events always
            // carry non-null values.
            originalCallbackInfo = params.getString("originalCallbackInfo", "")
            metadata = params.getString("metadata", "")

            Logger.d(TAG, "$permissionType, $isHardDeny, $originId, $permissionCode, $originalCallbackInfo, $metadata")

        }


        // Transparent, untitled, immersive dialog window
        dialog?.window?.let {
            // requestFeature must run before the dialog's content is set, or the window throws. It
            // is safe to call here because onCreateView runs before DialogFragment attaches the
            // returned view.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.requestFeature(Window.FEATURE_NO_TITLE)
            val decorView: View? = it.decorView
             // These flags hide the status and navigation bars. With the sticky immersive flag,
             // bars revealed by a swipe hide again on their own.
             decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }

        if (arguments != null) {

            // Chooses among four layouts: settings guide or rationale, each in a portrait or
            // landscape version. Orientation is read once, when the view is created.
            return if (isHardDeny) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Setup the layout for when its in portrait mode
                    val portraitLayout = inflater.inflate(R.layout.rc_runtime_permission_settings_portrait_dialog, container, false)
                    setViewRCPermanentRationale(portraitLayout, true)
                    portraitLayout
                } else {
                    // Setup the layout for when its in landscape mode
                    val portraitLayout = inflater.inflate(R.layout.rc_runtime_permission_settings_dialog, container, false)
                    setViewRCPermanentRationale(portraitLayout, false)
                    portraitLayout
                }
            } else {

                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    val portraitLayout = inflater.inflate(R.layout.rc_permission_rationale_portrait_dialog, container, false)
                    setViewRCRationale(portraitLayout)
                    portraitLayout
                } else {
                    val Layout = inflater.inflate(R.layout.rc_runtime_permission_dialog, container, false)
                    setViewRCRationale(Layout)
                    Layout

                }
            }
        }
        return null
    }

    override fun onResume() {
        super.onResume()

        // The key listener is attached on every resume, replacing any earlier one on the same
        // dialog.
        dialog?.let {
            // Only ACTION_DOWN of the back key posts the event, so one press sends one denial
            // event. Returning false lets the dialog still handle the key and close.
            it.setOnKeyListener { dialogInterface: DialogInterface?, i: Int, keyEvent: KeyEvent ->
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_DOWN) {
                    KrakenRxBus.sendEvent(RationalPermissionEvent("PERMISSION_ANALYTICS", permissionCode, permissionType, true, originId.toString(), originalCallbackInfo, metadata))
                }
                false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // safety check
        dialog?.window?.let {
            // Set after super.onStart has shown the dialog, so the window fills the screen instead
            // of the default dialog size. dialog and window may be null, hence the safe calls.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
