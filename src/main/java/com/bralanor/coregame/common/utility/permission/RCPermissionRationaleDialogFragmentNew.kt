/*
 * Shows a full-screen dialog explaining why a permission (location, storage, contacts or camera)
 * is needed, in one of two layouts chosen by the hard-deny flag. newInstance packs the caller's
 * values into the argument bundle. onCreateView reads them into fields, then inflates either the
 * settings-steps layout (hard deny) or the rationale layout with a sliding card. Click and
 * back-key handlers dismiss the dialog and post RationalPermissionEvent objects on KrakenRxBus, so
 * the outcome reaches listeners through the bus rather than a return value. On the soft path the
 * card slides down before dismissal, and those handlers depend on rationaleDialogParent having
 * been set during view setup.
 */
package com.bralanor.coregame.common.utility.permission

import android.app.Dialog
import android.app.DialogFragment
import android.content.Intent
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.constraintlayout.widget.ConstraintLayout

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.animation.AnimationUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.models.CustomTypefaceSpan
import com.bralanor.coregame.common.utility.permission.models.RationalPermissionEvent
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus
import com.bralanor.coregame.databinding.RcPermissionRationalePortraitDialogNewBinding
import com.bralanor.coregame.databinding.RcRuntimePermissionSettingsPortraitDialogNewBinding

/**
 * The fragment is its own click listener: each listener set in both setup methods points here, and
 * onClick branches on the view id.
 */
class RCPermissionRationaleDialogFragmentNew : DialogFragment(), View.OnClickListener {

    /**
     * Read from PERMISSION_TYPE in onCreateView and matched against the literal keys
     * FINE_LOCATION, STORAGE, WRITE_EXTERNAL_STORAGE, CONTACTS and CAMERA to pick texts and icons;
     * any other value matches no branch.
     */
    private lateinit var permissionType: String
    /**
     * Derived from permissionType by PermissionUtility.fetchSystemPermissionCode and forwarded in
     * each event this class posts.
     */
    private lateinit var permissionCode: String
    /**
     * This and metadata are carried unchanged from the arguments into each event, and become empty
     * strings when absent from the bundle.
     */
    private lateinit var originalCallbackInfo: String
    private lateinit var metadata: String
    /**
     * Chooses the layout and how each dismissal path behaves: true shows the go-to-settings steps
     * without animation, false shows the rationale card with slide animations.
     */
    private var isHardDeny = false
    private var originId = 0
    /**
     * Assigned only in setViewRCRationale; the soft-path animation listeners and the back-key
     * handler read it, so they rely on the rationale layout having been built.
     */
    lateinit var rationaleDialogParent: ConstraintLayout

    companion object {
        const val TAG = "RCPermissionFragmentNew"
        /**
         * Arguments travel in a Bundle so they survive the framework recreating the fragment; the
         * keys must match those read in onCreateView. A null permissionType is stored as is and
         * later turns into the text "null", which no branch matches.
         */
        fun newInstance(
            originId: Int,
            isHardDeny: Boolean,
            permissionType: String?,
            originalCallbackInfo: String,
            metadata: String
        ): RCPermissionRationaleDialogFragmentNew {
            val bundle = Bundle()
            bundle.putInt("ORIGIN_ID", originId)
            bundle.putBoolean("IS_HARD_DENY", isHardDeny)
            bundle.putString("PERMISSION_TYPE", permissionType)
            bundle.putString("originalCallbackInfo", originalCallbackInfo)
            bundle.putString("metadata", metadata)
            val rcPermissionRationaleDialogFragmentNew = RCPermissionRationaleDialogFragmentNew()
            rcPermissionRationaleDialogFragmentNew.arguments = bundle

            return rcPermissionRationaleDialogFragmentNew
        }
    }

    /**
     * Posts the PERMISSION_ANALYTICS event with its flag set to true; it is used by the not-now,
     * background, close and back-key paths. It does not dismiss, so each caller does that itself.
     */
    fun initiateNotNowClickFlow() {
        KrakenRxBus.sendEvent(
            RationalPermissionEvent(
                "PERMISSION_ANALYTICS",
                permissionCode,
                permissionType,
                true, originId.toString(), originalCallbackInfo, metadata
            )
        )
    }

    /**
     * Fills the hard-deny layout with step-by-step instructions for enabling the permission in
     * system settings, bolding the key part of each step. With no activity, or a finishing one, it
     * returns early and the inflated views keep their layout defaults and get no click listeners.
     */
    private fun setViewRCPermanentRationale(dialogBinding: RcRuntimePermissionSettingsPortraitDialogNewBinding) {
        val activity = activity ?: return
        if (!activity.isFinishing) {
            val robotoRegularFont = NativeUtil.getRobotoRegularFont(activity.baseContext)
            val robotoBoldFont = NativeUtil.getRobotoBoldFont(activity.baseContext)
            var spannable: SpannableString
            // The generic header is set first; the when below overwrites it for each known type
            // and leaves it in place for any other.
            dialogBinding.accessStepsHeader.text =
                activity.resources.getString(R.string.follow_settings_txt)
            when (permissionType) {
                "FINE_LOCATION" -> {
                    // On Android 12 (S) and later, location access has a separate precise setting,
                    // so the header names precise location instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        dialogBinding.accessStepsHeader.text = activity.resources.getString(
                            R.string.rc_follow_settings_txt,
                            activity.resources.getString(R.string.precise_location_txt),
                            activity.resources.getString(R.string.precise_location_txt)
                        )
                    } else {
                        dialogBinding.accessStepsHeader.text = activity.resources.getString(
                            R.string.rc_follow_settings_txt,
                            activity.resources.getString(R.string.location_txt),
                            activity.resources.getString(R.string.location_txt)
                        )
                    }
                }
                "STORAGE", "WRITE_EXTERNAL_STORAGE" -> {
                    dialogBinding.accessStepsHeader.text = activity.resources.getString(
                        R.string.rc_follow_settings_txt,
                        activity.resources.getString(R.string.storage_txt),
                        activity.resources.getString(R.string.storage_txt)
                    )
                }
                "CONTACTS" -> {
                    dialogBinding.accessStepsHeader.text = activity.resources.getString(
                        R.string.rc_follow_settings_txt,
                        activity.resources.getString(R.string.contacts_txt),
                        activity.resources.getString(R.string.contacts_txt)
                    )
                }
                "CAMERA" -> {
                    dialogBinding.accessStepsHeader.text = activity.resources.getString(
                        R.string.rc_follow_settings_txt,
                        activity.resources.getString(R.string.camera_txt),
                        activity.resources.getString(R.string.camera_txt)
                    )
                }
            }
            dialogBinding.accessStepsHeader.typeface = robotoRegularFont
            // Each step bolds from the first occurrence of its key word to the end of the line.
            // For example, with the text "Open phone Settings" and key word "Settings", the span
            // runs from index 11 to 19. The search is case-sensitive, so the key word must occur
            // exactly in the step text.
            spannable = SpannableString(activity.resources.getString(R.string.open_phone_setting))
            val goToTextView = CustomTypefaceSpan(
                robotoBoldFont
            )
            spannable.setSpan(
                goToTextView,
                spannable.toString().indexOf(
                    activity.resources.getString(R.string.settings_txt), 0,
                    false
                ),
                spannable.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            dialogBinding.accessStep1.text = spannable
            spannable = SpannableString(activity.resources.getString(R.string.go_to_app_manage))
            spannable.setSpan(
                CustomTypefaceSpan(robotoBoldFont),
                spannable.toString().indexOf(
                    activity.resources.getString(R.string.app_txt), 0,
                    false
                ),
                spannable.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            dialogBinding.accessStep2.text = spannable
            // Step 3 names the app entry one way for RC flavors and another for the rest, as
            // decided by FlavorManager.
            if (FlavorManager.isAnyRCFlavor()) {
                spannable = SpannableString(activity.resources.getString(R.string.select_rc_txt))
                spannable.setSpan(
                    CustomTypefaceSpan(
                        robotoBoldFont
                    ),
                    spannable.toString().indexOf(
                        activity.resources.getString(R.string.rc_txt), 0,
                        false
                    ),
                    spannable.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                dialogBinding.accessStep3.text = spannable
            } else {
                spannable = SpannableString(activity.resources.getString(R.string.select_my_c))
                spannable.setSpan(
                    CustomTypefaceSpan(
                        robotoBoldFont
                    ),
                    spannable.toString().indexOf(
                        activity.resources.getString(R.string.my_c), 0,
                        false
                    ),
                    spannable.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                dialogBinding.accessStep3.text = spannable
            }
            spannable = SpannableString(activity.resources.getString(R.string.select_permission))
            spannable.setSpan(
                CustomTypefaceSpan(robotoBoldFont),
                spannable.toString().indexOf(
                    activity.resources.getString(R.string.permission), 0,
                    false
                ),
                spannable.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            dialogBinding.accessStep4.text = spannable
            // Stays empty for an unknown type; step 5 is then shown blank and the span below is
            // skipped.
            var permissionEnableText = ""
            Logger.d(TAG, "permissionType")
            when (permissionType) {
                "FINE_LOCATION" -> {
                    permissionEnableText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        activity.resources.getString(R.string.enable_precise_permission_location)
                    } else {
                        activity.resources.getString(R.string.enable_permission_location)
                    }
                }
                "CAMERA" -> {
                    permissionEnableText =
                        activity.resources.getString(R.string.enable_permission_camera)
                }
                "CONTACTS" -> {
                    permissionEnableText =
                        activity.resources.getString(R.string.enable_permission_contacts)
                }
                "STORAGE", "WRITE_EXTERNAL_STORAGE" -> {
                    permissionEnableText =
                        activity.resources.getString(R.string.enable_permission_storage)
                }
            }
            Logger.d(TAG, "permissionEnableText:: $permissionEnableText")
            spannable = SpannableString(
                permissionEnableText
            )
            // Bold only the part after the "enable" prefix
            if (permissionEnableText.isNotEmpty()) {
                // The span starts at the prefix's index plus its length. For example, in "Enable
                // Camera" with the prefix "Enable " (length 7) found at 0, indices 7 to 13 are
                // bold.
                spannable.setSpan(
                    CustomTypefaceSpan(robotoBoldFont),
                    activity.resources.getString(R.string.enable_txt).length
                            + spannable.toString().indexOf(
                        activity.resources.getString(R.string.enable_txt), 0,
                        false
                    ),
                    spannable.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            dialogBinding.accessStep5.text = spannable
            dialogBinding.accessStep1.typeface = robotoRegularFont
            dialogBinding.accessStep2.typeface = robotoRegularFont
            dialogBinding.accessStep3.typeface = robotoRegularFont
            dialogBinding.accessStep4.typeface = robotoRegularFont
            dialogBinding.accessStep5.typeface = robotoRegularFont
            val accessNotNowBtn = dialogBinding.accessNotNowBtn
            val accessGoToSettingsBtn = dialogBinding.accessGoToSettingsBtn
            accessNotNowBtn.typeface = robotoBoldFont
            accessGoToSettingsBtn.typeface = robotoBoldFont
            // The card itself also gets the listener, so taps on it are consumed there and do not
            // reach the background view, whose tap counts as not now.
            accessNotNowBtn.setOnClickListener(this)
            accessGoToSettingsBtn.setOnClickListener(this)
            dialogBinding.closeButton.setOnClickListener(this)
            dialogBinding.rlRationaleParent.setOnClickListener(this)
            dialogBinding.permissionLayout.setOnClickListener(this)
        }
    }

    /**
     * Fills the soft-rationale layout with the icon, heading, explanation and continue button, and
     * slides the card up. It uses the same activity guard as the hard-deny setup.
     */
    private fun setViewRCRationale(dialogBinding: RcPermissionRationalePortraitDialogNewBinding) {
        val activity = activity ?: return
        if (!activity.isFinishing) {
            // Must be set before any click or back handler runs, since those animate and hide this
            // view.
            rationaleDialogParent = dialogBinding.permissionLayout

            AnimationUtility.slideUp(rationaleDialogParent, activity)

            val robotoRegularFont = NativeUtil.getRobotoRegularFont(activity.baseContext)
            val robotoBoldFont = NativeUtil.getRobotoBoldFont(activity.baseContext)

            // 0 stands for no icon; the image view then keeps whatever the layout gives it.
            val permissionDrawable: Int = when (permissionType) {
                "FINE_LOCATION" -> {
                    R.drawable.ic_rc_location_new
                }
                "STORAGE", "WRITE_EXTERNAL_STORAGE" -> {
                    R.drawable.ic_rc_storage_new
                }
                "CONTACTS" -> {
                    R.drawable.ic_rc_contacts_new
                }
                "CAMERA" -> {
                    R.drawable.ic_rc_camera_new
                }
                else -> {
                    0
                }
            }
            if (permissionDrawable != 0) {
                dialogBinding.ivPermission.setImageResource(permissionDrawable)
            }

            val permissionRationaleText: String = when (permissionType) {
                "FINE_LOCATION" -> {
                    activity.resources.getString(R.string.location_access_needed_txt_test_path_1)
                }
                "CAMERA" -> {
                    activity.resources.getString(R.string.camera_access_need_txt)
                }
                "CONTACTS" -> {
                    activity.resources.getString(R.string.contacts_access_needed_txt_test_path_1)
                }
                "STORAGE", "WRITE_EXTERNAL_STORAGE" -> {
                    activity.resources.getString(R.string.storage_access_need_txt)
                }
                else -> {
                    ""
                }
            }
            dialogBinding.accessNeededTxt.text = permissionRationaleText

            // The heading is bold in portrait and regular in other orientations, checked against
            // this fragment's own resources.
            if (resources.configuration.orientation == ORIENTATION_PORTRAIT) dialogBinding.accessNeededTxt.typeface =
                robotoBoldFont else dialogBinding.accessNeededTxt.typeface = robotoRegularFont


            val okContinueBtn = dialogBinding.okContinueBtn
            okContinueBtn.setOnClickListener(this)

            val permissionRationaleExplanationText: String = when (permissionType) {
                "FINE_LOCATION" -> {
                    activity.resources.getString(R.string.rc_location_rationale_txt_test_path_1)
                }
                "CAMERA" -> {
                    activity.resources.getString(R.string.rc_camera_rationale_txt)
                }
                "CONTACTS" -> {
                    activity.resources.getString(R.string.rc_contacts_rationale_txt_test_path_1)
                }
                "STORAGE", "WRITE_EXTERNAL_STORAGE" -> {
                    activity.resources.getString(R.string.rc_storage_rationale_txt)
                }
                else -> {
                    ""
                }
            }
            dialogBinding.accessNeededInfo.text = permissionRationaleExplanationText
            dialogBinding.accessNeededInfo.typeface = robotoRegularFont

            dialogBinding.rlRationaleParent.setOnClickListener(this)
            dialogBinding.permissionLayout.setOnClickListener(this)
            dialogBinding.closeButton.setOnClickListener(this)
        }
    }

    /**
     * Each handled id ends in a dismissal. On the soft path the card first plays a slide-down, and
     * the rest runs in onAnimationEnd, so the dialog stays up for the length of the animation. The
     * animation comes from the pgpayment module's resources and is loaded on every click.
     */
    override fun onClick(v: View) {
        val activity = activity
        val animation =
            AnimationUtils.loadAnimation(activity, com.bralanor.pgpayment.R.anim.slide_down)

        when (v.id) {
            R.id.ok_continue_btn -> {
                if (!isHardDeny) {
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) {
                            rationaleDialogParent.visibility = View.GONE
                            dismiss()
                            if (!isHardDeny) {
                                // REQUEST_PERMISSION is posted only after dismiss(), so whoever
                                // handles it acts with this dialog already closing.
                                KrakenRxBus.sendEvent(
                                    RationalPermissionEvent(
                                        "REQUEST_PERMISSION",
                                        permissionCode,
                                        permissionType,
                                        false, originId.toString(), originalCallbackInfo, metadata
                                    )
                                )
                            }
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                    rationaleDialogParent.startAnimation(animation)
                } else {
                    dismiss()
                }
            }
            // Not-now, a background tap and close share one flow: the analytics event with flag
            // true, then dismissal. On the soft path the card animates out first.
            R.id.access_not_now_btn, R.id.rl_rationale_parent, R.id.close_button -> {
                if (isHardDeny) {
                    initiateNotNowClickFlow()
                    dismiss()
                } else {
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {}
                        override fun onAnimationEnd(animation: Animation) {
                            rationaleDialogParent.visibility = View.GONE
                            initiateNotNowClickFlow()
                            dismiss()
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                    })
                    rationaleDialogParent.startAnimation(animation)
                }
            }
            // Dismisses first, then opens the app's details page in system settings after marking
            // IS_COMING_BACK_FROM_SETTING_PAGE as true. The analytics event, with flag false, is
            // posted even when the activity is gone or finishing and no settings page opens.
            R.id.access_go_to_settings_btn -> {
                dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                activity?.let {
                    if (!it.isFinishing) {
                        KrakenApplication.updateRuntimeVar(
                            "IS_COMING_BACK_FROM_SETTING_PAGE",
                            true
                        )
                        // A package: URI carrying this app's package name selects this app's own
                        // details page.
                        val uri = Uri.fromParts("package", it.packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    }
                }
                KrakenRxBus.sendEvent(
                    RationalPermissionEvent(
                        "PERMISSION_ANALYTICS",
                        permissionCode,
                        permissionType,
                        false, originId.toString(), originalCallbackInfo, metadata
                    )
                )
            }
            // Taps on the card itself do nothing beyond being consumed.
            R.id.permission_layout -> {}

        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * Reads the arguments into the fields before inflating, because both setup methods and all
     * handlers use them. Without arguments it returns null, and the dialog gets no content view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (arguments != null) {
            permissionType = arguments?.getString("PERMISSION_TYPE").toString()
            isHardDeny = arguments?.getBoolean("IS_HARD_DENY", false) == true
            originId = arguments?.getInt("ORIGIN_ID") ?: -1
            permissionCode = PermissionUtility.fetchSystemPermissionCode(permissionType)
            originalCallbackInfo = arguments?.getString("originalCallbackInfo", "") ?: ""
            metadata = arguments?.getString("metadata", "") ?: ""
            Logger.d(TAG, "$permissionType, $isHardDeny, $originId, $permissionCode, $originalCallbackInfo, $metadata")
        }
        // These window changes run before the framework attaches the returned view as the dialog's
        // content; requestFeature must come before content is set.
        dialog?.window?.let {
            // The transparent window background means only the inflated layout's own drawing
            // shows.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.requestFeature(Window.FEATURE_NO_TITLE)
            // Sticky immersive full-screen flags
            it.decorView?.systemUiVisibility = 4871

        }
        var rootView: View? = null
        if (arguments != null) {
            if (isHardDeny) {
                val dialogBinding = RcRuntimePermissionSettingsPortraitDialogNewBinding.inflate(inflater, container, false)
                rootView = dialogBinding.root
                setViewRCPermanentRationale(dialogBinding)
            } else {
                val dialogBinding = RcPermissionRationalePortraitDialogNewBinding.inflate(inflater, container, false)
                rootView = dialogBinding.root
                setViewRCRationale(dialogBinding)
            }
        }
        return rootView
    }

    /**
     * The back-key listener is installed on each resume and replaces any earlier one. Only
     * ACTION_DOWN is acted on, so one press triggers the flow once.
     */
    override fun onResume() {
        super.onResume()
        dialog?.let {
            it.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                    when {
                        // On hard deny it only posts the analytics event, then falls through to
                        // return false, leaving the key to the dialog's default back handling.
                        isHardDeny -> {
                            initiateNotNowClickFlow()
                        }
                        else -> {
                            val animation = AnimationUtils.loadAnimation(
                                activity, com.bralanor.pgpayment.R.anim.slide_down
                            )
                            animation.setAnimationListener(object :
                                Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation) {}
                                override fun onAnimationEnd(animation: Animation) {
                                    rationaleDialogParent.visibility =
                                        View.GONE
                                    initiateNotNowClickFlow()
                                    dismiss()
                                }

                                override fun onAnimationRepeat(animation: Animation) {}
                            })
                            rationaleDialogParent.startAnimation(animation)
                            // Returning true consumes the key, so the dialog is not cancelled
                            // before the slide-down finishes and onAnimationEnd dismisses it.
                            return@setOnKeyListener true
                        }
                    }
                }
                false
            }
        }
    }

    /**
     * super.onStart shows the dialog; only after that does setLayout size the window to fill the
     * screen, so it is called each start.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
