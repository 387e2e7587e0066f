/*
 * Shows a bottom-anchored permission dialog in one of three forms: a rationale before or instead
 * of a permission request, or, after a permanent denial, a settings prompt that has either an
 * animated GIF or a numbered step guide. newInstance packs the caller's options into the fragment
 * arguments. onCreateView reads them back, derives permissionCode, and picks a layout and its
 * setup method from isHardDeny and showOldPermDialog. Each setup method fills texts and icons by
 * the permissionType string and registers the fragment as click listener. onClick and the back key
 * slide the card out, then dismiss and either post a RationalPermissionEvent on KrakenRxBus or
 * open the app's system settings page.
 */
package com.bralanor.coregame.common.utility.permission

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.animation.AnimationUtility
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.PermissionUtility.MEC_ORIGIN_IDS
import com.bralanor.coregame.common.utility.permission.models.CustomTypefaceSpan
import com.bralanor.coregame.common.utility.permission.models.RationalPermissionEvent
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus
import com.bralanor.coregame.R
import com.bralanor.pgpayment.R as PgR

/**
 * Acts as its own click listener: each setup method registers this fragment on its buttons, and
 * onClick tells them apart by view id.
 */
class MECPermissionRationaleDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * The card with id permission_layout that every slide animation runs on. It is assigned only
     * inside the three setup methods, and onClick and the back-key handler read it, so one of
     * those setups has to have run first.
     */
    private lateinit var rationaleDialogParent: ConstraintLayout
    /**
     * Permission name such as CAMERA or FINE_LOCATION. Every when block in this class branches on
     * it, and values outside the listed ones fall to that block's else branch.
     */
    private lateinit var permissionType: String
    /**
     * System permission code derived from permissionType in onCreateView; this class only passes
     * it along inside the RationalPermissionEvent objects it sends.
     */
    private lateinit var permissionCode: String
    /**
     * Caller-supplied text forwarded unchanged in every event this fragment sends; an absent
     * argument becomes an empty string.
     */
    private lateinit var originalCallbackInfo: String
    /**
     * Forwarded with originalCallbackInfo in every event; an absent argument becomes an empty
     * string.
     */
    private lateinit var metadata: String
    /**
     * True when the dialog appears before the system permission prompt; only setViewMyCRationale
     * reads it, to choose which buttons are visible.
     */
    private var isBeforeSystemDialog: Boolean = false
    /**
     * Selects the settings-style layouts in onCreateView, and in the continue path of onClick it
     * suppresses the REQUEST_PERMISSION event.
     */
    private var isHardDeny: Boolean = false
    /**
     * Used only when isHardDeny is true: it picks the older step-by-step layout instead of the GIF
     * layout.
     */
    private var showOldPermDialog: Boolean = false
    /**
     * Caller's origin id. It is compared against MEC_ORIGIN_IDS entries to choose message
     * variants, and it is sent as a string in events.
     */
    private var originId = 0

    companion object {
        /**
         * Stores every option in the fragment's arguments Bundle, so the values survive the system
         * recreating the fragment. They are read back in onCreateView, and the key strings here
         * must match the ones used there.
         */
        fun newInstance(isBeforeSystemDialog: Boolean, originId: Int, isHardDeny: Boolean, permissionType: String, originalCallbackInfo: String, metadata: String, showOldPermDialog: Boolean = false):
                MECPermissionRationaleDialogFragment {
            val args = Bundle()
            args.putBoolean("IS_BEFORE_SYSTEM_DIALOG", isBeforeSystemDialog)
            args.putInt("ORIGIN_ID", originId)
            args.putBoolean("IS_HARD_DENY", isHardDeny)
            args.putString("PERMISSION_TYPE", permissionType)
            args.putString("originalCallbackInfo", originalCallbackInfo)
            args.putString("metadata", metadata)
            args.putBoolean("IS_SHOW_OLD_PERM_DIALOGUE", showOldPermDialog)
            val fragment = MECPermissionRationaleDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            // getString returns null for a missing key, and toString turns that into the text
            // "null". That text matches no branch, so every when block then takes its else value.
            permissionType = requireArguments().getString("PERMISSION_TYPE").toString()
            isHardDeny = requireArguments().getBoolean("IS_HARD_DENY", false)
            // The default of true applies only when the key is missing; newInstance always stores
            // it.
            isBeforeSystemDialog = requireArguments().getBoolean("IS_BEFORE_SYSTEM_DIALOG", true)
            originId = requireArguments().getInt("ORIGIN_ID")

            originalCallbackInfo = requireArguments().getString("originalCallbackInfo", "")
            metadata = requireArguments().getString("metadata", "")
            showOldPermDialog = requireArguments().getBoolean("IS_SHOW_OLD_PERM_DIALOGUE", false)

            // Computed once here and read later by the event-sending listeners in onClick and
            // onResume.
            permissionCode = PermissionUtility.fetchSystemPermissionCode(permissionType)
        }

        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame, and the title bar is removed. requestFeature has to come before the dialog gets
        // its content view, which DialogFragment sets after onCreateView returns.
        dialog?.let {
            if (dialog?.window != null) {
                it.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                it.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            }
        }

        // For example, isHardDeny true with showOldPermDialog false gives the GIF layout, and with
        // showOldPermDialog true gives the step list. isHardDeny false, or no arguments at all,
        // gives the rationale layout. Each setup runs on the freshly inflated view through also,
        // before the view is returned.
        val rootView: View = if (this.arguments != null && isHardDeny) {
            if (!showOldPermDialog) {
                inflater.inflate(R.layout.new_myc_runtime_permission_settings_dialog, container, false).also {
                    setNewViewMyCPermanentDenyDialog(it)
                }
            } else {

                inflater.inflate(R.layout.myc_runtime_permission_settings_dialog, container, false).also {
                    setViewMyCPermanentDenyDialog(it)
                }
            }
        } else {
            inflater.inflate(R.layout.myc_permission_rationale_dialog, container, false).also {
                setViewMyCRationale(it)
            }
        }

        return rootView
    }

    /**
     * Fills the GIF-based settings prompt: it chooses a GIF path for the type, then either loads
     * it or falls back to a static card. It also sets the header and access texts and wires the
     * close and go-to-settings buttons. It does nothing if the activity is gone or finishing or
     * the view is null.
     */
    private fun setNewViewMyCPermanentDenyDialog(view: View?) {
        val activity = activity
        if (activity == null || activity.isFinishing || view == null) return

        val ivPermission  = view.findViewById<ImageView>(R.id.iv_permission)


        rationaleDialogParent = view!!.findViewById(R.id.permission_layout)
        AnimationUtility.slideUp(rationaleDialogParent, activity)

        val robotoRegularTypeFace = NativeUtil.getRobotoRegularFont(activity.baseContext)
        val robotoBoldTypeFace = NativeUtil.getRobotoBoldFont(activity.baseContext)

        var gifLinkToLoad: String? = null
        // gifPaths maps GIF file names to loadable paths. An unlisted type yields an empty string,
        // and a key missing from the map yields null; both go straight to the static fallback
        // below.
        val gifPathMap = PreferenceManager.getInstance().gifPaths
        gifLinkToLoad = when (permissionType) {
            "CAMERA" -> gifPathMap["permissionCamera.gif"]
            "RECORD_AUDIO" -> gifPathMap["audioPermission.gif"]
            "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> gifPathMap["permissionPhotoVideo.gif"]
            "CONTACTS" -> gifPathMap["permissionContacts.gif"]
            "FINE_LOCATION", "COARSE_LOCATION" -> gifPathMap["permissionLocationn.gif"]
            "WRITE_CALENDAR" -> gifPathMap["permissionCalendar.gif"]
            else -> ""
        }

        if (gifLinkToLoad.isNullOrEmpty()) {
            handleGIFLoadFailed(view, activity, robotoBoldTypeFace,ivPermission)
        } else {
            // The text card stays hidden while the GIF is shown; handleGIFLoadFailed makes it
            // visible again if loading fails.
            view.findViewById<CardView>(R.id.permission_card_view).visibility = View.GONE
            // Glide tied to the application context runs the request on the application's
            // lifecycle rather than this fragment's.
            Glide.with(KrakenApplication.getApplicationContext())
                .asGif()
                .load(gifLinkToLoad)
                .listener(object : RequestListener<GifDrawable> {
                    // Logs the failure and swaps in the static card. Returning true tells Glide
                    // the failure is handled, so it applies no error handling of its own to the
                    // target.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<GifDrawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        CrashlyticsUtility.logException(Exception("MEC GIF Load failed Gilde exception : " + e?.stackTrace))
                        handleGIFLoadFailed(view, activity, robotoBoldTypeFace,ivPermission)
                        return true
                    }

                    // setLoopCount(1) makes the GIF play through once. Returning false lets Glide
                    // put the drawable into ivPermission as usual.
                    override fun onResourceReady(
                        resource: GifDrawable,
                        model: Any,
                        target: Target<GifDrawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        resource?.let {
                            it.setLoopCount(1)
                        }
                        return false
                    }

                }).into(ivPermission)

        }

        // Every type except CONTACTS gets the same header string, unlisted types included.
        val headerText = view.findViewById<TextView>(R.id.header_text)
        var headerText_txt = ""
        headerText_txt = when (permissionType) {
            "CAMERA" -> activity.resources.getString(R.string.enjoy_the_best_of_my11circle)
            "RECORD_AUDIO" -> activity.resources.getString(R.string.enjoy_the_best_of_my11circle)
            "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> activity.resources.getString(R.string.enjoy_the_best_of_my11circle)
            "CONTACTS" -> activity.resources.getString(R.string.connect_and_play_with_friends)
            "FINE_LOCATION", "COARSE_LOCATION" -> activity.resources.getString(R.string.enjoy_the_best_of_my11circle)
            "WRITE_CALENDAR" -> activity.resources.getString(R.string.enjoy_the_best_of_my11circle)
            else -> activity.resources.getString(R.string.enjoy_the_best_of_my11circle)
        }
        headerText.text = headerText_txt
        headerText.typeface = robotoBoldTypeFace


        val accessDeniedTxT = view.findViewById<TextView>(R.id.access_denied_txt)
        var accessDeniedMsg = ""
        // Unlisted types fall back to the calendar access text here.
        accessDeniedMsg = when (permissionType) {
            "CAMERA" -> activity.resources.getString(R.string.camera_access_txt)
            "RECORD_AUDIO" -> activity.resources.getString(R.string.audio_access_test)
            "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> activity.resources.getString(R.string.photos_and_videos_access_text)
            "CONTACTS" -> activity.resources.getString(R.string.contacts_access_txt)
            "FINE_LOCATION", "COARSE_LOCATION" -> activity.resources.getString(R.string.location_access_txt)
            "WRITE_CALENDAR" -> activity.resources.getString(R.string.calendar_access_txt)
            else -> activity.resources.getString(R.string.calendar_access_txt)
        }
        accessDeniedTxT.text = (accessDeniedMsg)
        accessDeniedTxT.typeface = robotoRegularTypeFace

        val goToSettingsBtn = view.findViewById<Button>(R.id.access_go_to_settings_btn)
        val cancelBtn = view.findViewById<ImageView>(R.id.close_button)
        cancelBtn.setOnClickListener(this)
        goToSettingsBtn.typeface = robotoBoldTypeFace


        goToSettingsBtn.setOnClickListener(this)
        // The card's own listener has an empty branch in onClick, so in this layout only the close
        // and settings buttons act.
        rationaleDialogParent.setOnClickListener(this)

    }

    /**
     * Static fallback used when no GIF path exists or Glide fails. It shows permission_card_view
     * with a per-type label in the given typeface and puts the permission_background drawable into
     * the image.
     */
    fun handleGIFLoadFailed(rootView: View, activity: Activity, typeface: Typeface?, permissionImg : ImageView) {
        rootView.findViewById<CardView>(R.id.permission_card_view).visibility = View.VISIBLE
        val permissionText = rootView.findViewById<TextView>(R.id.permission_text)
        var permText = ""
        // As in the other blocks, unlisted types use the calendar label.
        permText = when (permissionType) {
            "CAMERA" -> activity.resources.getString(R.string.camera_txt)
            "RECORD_AUDIO" -> activity.resources.getString(R.string.audio_txt)
            "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> activity.resources.getString(R.string.photos_and_videos)
            "CONTACTS" -> activity.resources.getString(R.string.contacts_txt)
            "FINE_LOCATION", "COARSE_LOCATION" -> activity.resources.getString(R.string.permission_location)
            "WRITE_CALENDAR" -> activity.resources.getString(R.string.calendar_txt)
            else -> activity.resources.getString(R.string.calendar_txt)
        }
        permissionText.text = permText
        permissionText.typeface = typeface


        //set background image
        permissionImg.setImageResource(R.drawable.permission_background)
    }

    /**
     * Fills the older settings prompt: an icon, a sentence naming the denied access, a header and
     * five numbered steps for re-enabling it in system settings, plus not-now and go-to-settings
     * buttons. It returns early if the activity is gone or finishing.
     */
    private fun setViewMyCPermanentDenyDialog(view: View?) {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        rationaleDialogParent = view!!.findViewById(R.id.permission_layout)
        AnimationUtility.slideUp(rationaleDialogParent, activity)
        //type face initialisation
        val robotoRegularTypeFace = NativeUtil.getRobotoRegularFont(activity.baseContext)
        val robotoBoldTypeFace = NativeUtil.getRobotoBoldFont(activity.baseContext)

        // 0 means no icon was matched, so the image keeps whatever the layout itself set.
        var resourceIcon = 0
        resourceIcon = when (permissionType) {
            "CAMERA" -> R.drawable.perm_camera_icon
            "RECORD_AUDIO" -> R.drawable.audio_icon
            "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> R.drawable.perm_storage_icon
            "CONTACTS" -> R.drawable.perm_contacts_icon
            "FINE_LOCATION", "COARSE_LOCATION" -> R.drawable.location_icon
            "WRITE_CALENDAR" -> R.drawable.calendar_icon
            else -> 0
        }

        val permissionImg = view.findViewById<ImageView>(R.id.iv_permission)

        if (resourceIcon != 0) permissionImg.setImageResource(resourceIcon)


        val accessDeniedTxT = view.findViewById<TextView>(R.id.access_denied_txt)

        var accessDeniedMsg = activity.resources.getString(R.string.you_had_denied_txt)
        var deniedAccess = ""
        deniedAccess = when (permissionType) {
            "CAMERA" -> activity.resources.getString(R.string.camera_access_txt)
            "RECORD_AUDIO" -> activity.resources.getString(R.string.audio_record_access_need_txt)
            "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> storagePermissionTitleText
            "CONTACTS" -> activity.resources.getString(R.string.contacts_access_txt)
            "FINE_LOCATION" -> {
                // From Android 12 (S), users can grant approximate instead of precise location, so
                // FINE_LOCATION gets a precise-location wording there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    activity.resources.getString(R.string.precise_location_access_txt)
                } else {
                    activity.resources.getString(R.string.location_access_txt)
                }
            }
            "COARSE_LOCATION" -> activity.resources.getString(R.string.location_access_txt)
            "WRITE_CALENDAR" -> activity.resources.getString(R.string.calendar_access_txt)
            else -> ""
        }
        // The sentence is built as: denied prefix, a space, deniedAccess, a space, the earlier
        // text. A per-type settings hint with a leading space is then appended below. The spans
        // further down find deniedAccess by searching this finished string.
        accessDeniedMsg = (accessDeniedMsg + ' ') + deniedAccess + ' ' +
                activity.resources.getString(R.string.earlier_txt)



        if (permissionType == "FINE_LOCATION" || permissionType == "COARSE_LOCATION") {
            // The join wording goes only to the two contest origins and the two carrom origins
            // listed; any other origin gets the general location setting text.
            accessDeniedMsg += if (originId == MEC_ORIGIN_IDS.MEC_JOIN_CONTEST.id ||
                originId == MEC_ORIGIN_IDS.MEC_JOIN_PRIVATE_CONTEST.id
                || originId == MEC_ORIGIN_IDS.CARROM_PLAY_NOW.id ||
                originId == MEC_ORIGIN_IDS.CARROM_ALREADY_PLAYING.id
            ) {
                " " + activity.resources.getString(R.string.location_access_setting_join_txt)
            } else {
                " " + activity.resources.getString(R.string.location_access_setting_txt)
            }
        } else if (permissionType == "CONTACTS") {
            accessDeniedMsg += " " + activity.resources.getString(R.string.contacts_access_setting_txt)
        } else if (permissionType == "READ_EXTERNAL_STORAGE" || permissionType == "WRITE_EXTERNAL_STORAGE") {
            // Only the DOWNLOAD_TEAM_STORAGE origin gets the download-specific storage hint.
            accessDeniedMsg += if (originId == MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.id)
                " " +
                activity.resources.getString(R.string.storage_access_setting_download_txt)
            else " " +
                    activity.resources.getString(R.string.storage_access_setting_txt)
        } else if (permissionType == "WRITE_CALENDAR") {
            accessDeniedMsg += " " + activity.resources.getString(R.string.calendar_access_setting_txt)
        } else if (permissionType == "RECORD_AUDIO") {
            accessDeniedMsg += " " + activity.resources.getString(R.string.audio_access_test)
        } else if (permissionType == "CAMERA") {
            accessDeniedMsg += " " + activity.resources.getString(R.string.camera_access_setting_txt)
        }

        val spn = SpannableString(accessDeniedMsg)

        // Both the colour and the bold span cover the first occurrence of deniedAccess. Example:
        // with a 14-character prefix and a space, deniedAccess starts at index 15; if it is 8
        // characters long, both spans cover indices 15 up to 23. An empty deniedAccess is found at
        // index 0, giving empty spans.
        spn.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.myc_perm_title_text_color)),
            accessDeniedMsg.indexOf(deniedAccess, 0), accessDeniedMsg.indexOf(deniedAccess, 0) + deniedAccess.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Inclusive edges let text inserted at either boundary take the bold, unlike the exclusive
        // colour span above.
        spn.setSpan(
            CustomTypefaceSpan(robotoBoldTypeFace),
            accessDeniedMsg.indexOf(deniedAccess, 0),
            accessDeniedMsg.indexOf(deniedAccess, 0) + deniedAccess.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        // Within the spanned range, the bold typeface span takes precedence over the regular
        // typeface set on the whole view.
        accessDeniedTxT.text = spn
        accessDeniedTxT.typeface = robotoRegularTypeFace



        val accessStepsHeader = view.findViewById<TextView>(R.id.access_steps_header)
        val followSettingsAccess = activity.resources.getString(R.string.follow_settings_txt)
        val deniedStepAccess = when (permissionType) {
            "CAMERA" -> activity.resources.getString(R.string.camera_access_txt)
            "RECORD_AUDIO" -> activity.resources.getString(R.string.audio_access_test)
            "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> storagePermissionTitleText
            "CONTACTS" -> activity.resources.getString(R.string.contacts_access_txt)
            "FINE_LOCATION", "COARSE_LOCATION" -> activity.resources.getString(R.string.location_access_txt)
            "WRITE_CALENDAR" -> activity.resources.getString(R.string.calendar_access_txt)
            else -> ""
        }
        // trimIndent drops the blank first and last lines and the shared indent. What remains is
        // two lines: the follow-settings text, a line break, then the access name.
        accessStepsHeader.text = """
                $followSettingsAccess
                $deniedStepAccess
                """.trimIndent()
        accessStepsHeader.typeface = robotoBoldTypeFace

        // Each step's text is bold from the first occurrence of its key word (settings_txt,
        // app_txt and so on) to the end of the string; text before that word stays regular.
        val stepOne = view.findViewById<TextView>(R.id.access_step_1)
        val spnOne = SpannableString(activity.resources.getString(R.string.open_phone_setting))
        spnOne.setSpan(
            CustomTypefaceSpan(robotoBoldTypeFace),
            spnOne.toString().indexOf(activity.resources.getString(R.string.settings_txt), 0), spnOne.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        stepOne.text = spnOne
        val stepTwo = view.findViewById<TextView>(R.id.access_step_2)

        val spnTwo = SpannableString(activity.resources.getString(R.string.go_to_app_manage))
        spnTwo.setSpan(
            CustomTypefaceSpan(robotoBoldTypeFace),
            spnTwo.toString().indexOf(activity.resources.getString(R.string.app_txt), 0), spnTwo.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        stepTwo.text = spnTwo

        val stepThree = view.findViewById<TextView>(R.id.access_step_3)
        // Step three's wording and its key word are chosen by FlavorManager.isAnyRCFlavor.
        if (FlavorManager.isAnyRCFlavor()) {
            val spnThree = SpannableString(activity.resources.getString(R.string.select_rc_txt))
            spnThree.setSpan(
                CustomTypefaceSpan(robotoBoldTypeFace),
                spnThree.toString().indexOf(activity.resources.getString(R.string.rc_txt), 0), spnThree.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            stepThree.text = spnThree
        } else {
            val spnThree = SpannableString(activity.resources.getString(R.string.select_my_c))
            spnThree.setSpan(
                CustomTypefaceSpan(robotoBoldTypeFace),
                spnThree.toString().indexOf(activity.resources.getString(R.string.my_c), 0), spnThree.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            stepThree.text = spnThree
        }

        val stepFour = view.findViewById<TextView>(R.id.access_step_4)
        val spnFour = SpannableString(activity.resources.getString(R.string.select_permission))
        spnFour.setSpan(
            CustomTypefaceSpan(robotoBoldTypeFace),
            spnFour.toString().indexOf(activity.resources.getString(R.string.permission), 0), spnFour.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        stepFour.text = spnFour

        val stepFive = view.findViewById<TextView>(R.id.access_step_5)
        var spnFive: SpannableString
        // FINE_LOCATION again picks the precise wording from Android 12 on; an unlisted type
        // leaves step five empty.
        spnFive = when (permissionType) {
            "CAMERA" -> SpannableString(activity.resources.getString(R.string.enable_permission_camera))
            "RECORD_AUDIO" -> SpannableString(activity.resources.getString(R.string.audio_access_test))
            "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> SpannableString(activity.resources.getString(R.string.enable_permission_storage))
            "CONTACTS" -> SpannableString(activity.resources.getString(R.string.enable_permission_contacts))
            "FINE_LOCATION" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    SpannableString(activity.resources.getString(R.string.enable_precise_permission_location))
                } else {
                    SpannableString(activity.resources.getString(R.string.enable_permission_location))
                }
            }
            "COARSE_LOCATION" -> SpannableString(activity.resources.getString(R.string.enable_permission_location))
            "WRITE_CALENDAR" -> SpannableString(activity.resources.getString(R.string.enable_permission_calendar))
            else -> SpannableString("")
        }
        // The bold span starts right after the first occurrence of the enable_txt word and runs to
        // the end. Example: if that word starts at index 0 and is 6 characters long, characters
        // from index 6 onward are bold. A type not listed above gets empty text and no span.
        if (spnFive.isNotEmpty()) spnFive.setSpan(
            CustomTypefaceSpan(robotoBoldTypeFace),
            spnFive.toString().indexOf(activity.resources.getString(R.string.enable_txt), 0) +
                    activity.resources.getString(R.string.enable_txt).length, spnFive.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        stepFive.text = spnFive

        // The regular typeface is set on the views after the spans, and the bold spans still
        // override it for their ranges.
        stepOne.typeface = robotoRegularTypeFace
        stepTwo.typeface = robotoRegularTypeFace
        stepThree.typeface = robotoRegularTypeFace
        stepFour.typeface = robotoRegularTypeFace
        stepFive.typeface = robotoRegularTypeFace

        val accessNotNowBtn = view.findViewById<Button>(R.id.access_not_now_btn)
        val accessGoToSettingsBtn = view.findViewById<Button>(R.id.access_go_to_settings_btn)
        accessNotNowBtn.typeface = robotoBoldTypeFace
        accessGoToSettingsBtn.typeface = robotoBoldTypeFace
        accessNotNowBtn.setOnClickListener(this)
        accessGoToSettingsBtn.setOnClickListener(this)
        rationaleDialogParent.setOnClickListener(this)

        // rl_myc_parent shares the not-now handler, so a tap outside the card dismisses the
        // dialog. The card's own clickable listener keeps taps inside it from reaching the parent.
        val rlC_parent = view.findViewById<View>(R.id.rl_myc_parent) //root parent
        rlC_parent.setOnClickListener(this)
    }

    /**
     * Fills the rationale prompt: an icon, a title and an explanation per type, and either a
     * single continue button or a not-now and continue pair. It returns early if the activity is
     * gone or finishing.
     */
    private fun setViewMyCRationale(view: View?) {
        val activity = activity
        if (activity == null || activity.isFinishing) return
        rationaleDialogParent = view!!.findViewById(R.id.permission_layout)
        AnimationUtility.slideUp(rationaleDialogParent, activity)

        //type face initialisation
        val robotoRegularTypeFace = NativeUtil.getRobotoRegularFont(activity.baseContext)
        val robotoBoldTypeFace = NativeUtil.getRobotoBoldFont(activity.baseContext)
        // Passes originId to NativeUtil.assignMECOriginIdFromItsOrdinal before any texts are
        // chosen.
        NativeUtil.assignMECOriginIdFromItsOrdinal(originId)

        var resourceIcon = 0
        resourceIcon = when (permissionType) {
            "CAMERA" -> R.drawable.perm_camera_icon
            "RECORD_AUDIO" -> R.drawable.audio_icon
            "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> R.drawable.perm_storage_icon
            "CONTACTS" -> R.drawable.perm_contacts_icon
            "FINE_LOCATION", "COARSE_LOCATION" -> R.drawable.location_icon
            "WRITE_CALENDAR" -> R.drawable.calendar_icon
            else -> 0
        }

        val permissionImg = view.findViewById<ImageView>(R.id.iv_permission) //imageview permission
        if (resourceIcon != 0) permissionImg.setImageResource(resourceIcon)


        val accessNeededTxT = view.findViewById<TextView>(R.id.access_needed_txt)

        // The storage title comes from storagePermissionText, which changes with the Android
        // version.
        accessNeededTxT.text = when (permissionType) {
            "CAMERA" -> activity.resources.getString(R.string.camera_access_need_txt)
            "RECORD_AUDIO" -> activity.resources.getString(R.string.audio_record_access_need_txt)
            "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> storagePermissionText
            "CONTACTS" -> activity.resources.getString(R.string.contacts_access_need_txt)
            "FINE_LOCATION" -> activity.resources.getString(R.string.location_access_need_txt)
            "COARSE_LOCATION" -> activity.resources.getString(R.string.location_access_need_txt)
            "WRITE_CALENDAR" -> activity.resources.getString(R.string.calendar_access_need_txt)
            else -> ""
        }

        accessNeededTxT.typeface = robotoBoldTypeFace


        val accessNeededInfo = view.findViewById<TextView>(R.id.access_needed_info)

        // The storage and location explanations depend on originId. Storage has separate texts for
        // MEC_UPDATE_STORAGE and DOWNLOAD_TEAM_STORAGE, and storage_rationale_kyc_txt for any
        // other origin. Location uses the join text for the four listed origins and
        // location_rationale_addcash_txt otherwise.
        accessNeededInfo.text = when (permissionType) {
            "CAMERA" -> activity.resources.getString(R.string.camera_rationale_txt)
            "RECORD_AUDIO" -> activity.resources.getString(R.string.audio_rationale_txt)
            "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE" -> if (originId == MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE.id) {
                activity.resources.getString(R.string.storage_rationale_upgrade_txt)
            } else if (originId == MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.id) {
                activity.resources.getString(R.string.storage_rationale_download_txt)
            } else {
                activity.resources.getString(R.string.storage_rationale_kyc_txt)
            }
            "CONTACTS" -> activity.resources.getString(R.string.contacts_rationale_txt)
            "FINE_LOCATION", "COARSE_LOCATION" -> {

                if (originId == MEC_ORIGIN_IDS.MEC_JOIN_CONTEST.id ||
                    originId == MEC_ORIGIN_IDS.MEC_JOIN_PRIVATE_CONTEST.id ||
                    originId == MEC_ORIGIN_IDS.CARROM_PLAY_NOW.id ||
                    originId == MEC_ORIGIN_IDS.CARROM_ALREADY_PLAYING.id
                ) {
                    activity.resources.getString(R.string.location_rationale_join_txt)
                } else {
                    activity.resources.getString(R.string.location_rationale_addcash_txt)
                }
            }
            "WRITE_CALENDAR" -> activity.resources.getString(R.string.calendar_rationale_txt)
            else -> ""
        }
        accessNeededInfo.typeface = robotoRegularTypeFace

        val okContinueBtn = view.findViewById<Button>(R.id.ok_continue_btn)
        val accessNotNowBtn = view.findViewById<Button>(R.id.access_not_now_btn)
        val okContinueBtn_right = view.findViewById<Button>(R.id.ok_continue_btn_right)

        // Before the system prompt, only ok_continue_btn shows. Otherwise access_not_now_btn and
        // ok_continue_btn_right show together. Both continue buttons lead to the same branch in
        // onClick.
        if (isBeforeSystemDialog) {
            okContinueBtn.visibility = View.VISIBLE
            accessNotNowBtn.visibility = View.GONE
            okContinueBtn_right.visibility = View.GONE
        } else {
            okContinueBtn.visibility = View.GONE
            accessNotNowBtn.visibility = View.VISIBLE
            okContinueBtn_right.visibility = View.VISIBLE
        }

        okContinueBtn.typeface = robotoBoldTypeFace
        accessNotNowBtn.typeface = robotoBoldTypeFace
        okContinueBtn_right.typeface = robotoBoldTypeFace

        okContinueBtn.setOnClickListener(this)
        accessNotNowBtn.setOnClickListener(this)
        okContinueBtn_right.setOnClickListener(this)
        rationaleDialogParent.setOnClickListener(this)

        val rlC_parent = view.findViewById<View>(R.id.rl_myc_parent) //root parent
        rlC_parent.setOnClickListener(this)
    }

    /**
     * From Android 13 (TIRAMISU), storage access is split into per-media permissions, so that
     * version and later get the media wording. Earlier versions get the storage wording. Returns
     * an empty string when the fragment has no activity.
     */
    private val storagePermissionText: String
        private get() {
            var storageTxt = ""
            storageTxt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity?.resources?.getString(R.string.media_access_need_txt) ?: return ""
            } else {
                activity?.resources?.getString(R.string.storage_access_need_txt) ?: return ""
            }
            return storageTxt
        }

    /**
     * Shorter title form of storagePermissionText, used inside the permanent-deny sentence and
     * steps header. It applies the same version split and also returns an empty string when there
     * is no activity.
     */
    private val storagePermissionTitleText: String
        private get() {
            var storageTxt = ""
            storageTxt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity?.resources?.getString(R.string.media_access_txt) ?: return ""
            } else {
                activity?.resources?.getString(R.string.storage_access_txt) ?: return ""
            }
            return storageTxt
        }

    /**
     * Every action first plays slide_down on rationaleDialogParent and does its work in that
     * animation's onAnimationEnd, so the dialog is dismissed only after the card has slid away.
     * The three listeners differ only in what they send or open.
     */
    override fun onClick(v: View) {
        val activity: Activity? = activity
        val rationalAnimationListener = object : AnimationListener {
            // Dismiss path: hides the card, posts a PERMISSION_ANALYTICS event with the flag set
            // to true, then dismisses.
            override fun onAnimationEnd(animation: Animation) {
                rationaleDialogParent.visibility = View.GONE
                KrakenRxBus.sendEvent(RationalPermissionEvent("PERMISSION_ANALYTICS", permissionCode, permissionType,
                    true, originId.toString() , originalCallbackInfo, metadata, false))
                Logger.e("MECDialog", "onAnimationEnd :: Send RxBus event for Ok First Button click on Rational Dialog...")
                dismiss()
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        }

        val rationaleContinueAnimationListener = object : AnimationListener {
            // Continue path: hides the card and dismisses. It then posts REQUEST_PERMISSION with
            // the flag set to false, but only when this is not a hard-deny dialog.
            override fun onAnimationEnd(animation: Animation) {
                rationaleDialogParent.visibility = View.GONE
                dismiss()
                if (!isHardDeny)
                {
                    KrakenRxBus.sendEvent(RationalPermissionEvent("REQUEST_PERMISSION", permissionCode, permissionType,
                        false, originId.toString() , originalCallbackInfo, metadata, false ))
                    Logger.e("MECDialog", "onAnimationEnd :: Send RxBus event for Ok Button click on Rational Dialog...")
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        }

        val hardDenyPermAnimationListener = object : AnimationListener {
            // Settings path: dismisses, then for CONTACTS records
            // IS_DIRECTED_TO_SETTING_PAGE_FOR_CONTACTS. That flag is set before the activity
            // check, so it is recorded even when no settings screen opens.
            override fun onAnimationEnd(animation: Animation) {
                rationaleDialogParent.visibility = View.GONE
                dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                if (permissionType == "CONTACTS") {
                    KrakenApplication.updateRuntimeVar("IS_DIRECTED_TO_SETTING_PAGE_FOR_CONTACTS", true)
                }
                if (activity == null || activity.isFinishing) return
                // A package URI naming this app makes ACTION_APPLICATION_DETAILS_SETTINGS open the
                // details page for this app.
                intent.data = Uri.fromParts("package", activity.packageName, null)
                startActivity(intent)
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        }


        // A fresh animation is loaded for each click; its listener is attached below according to
        // the clicked view id.
        val animation = AnimationUtils.loadAnimation(activity, PgR.anim.slide_down)

        when (v.id) {
            // Taps on the card itself are consumed and do nothing.
            R.id.permission_layout -> {}
            // Not-now, tap-outside and the close icon all take the dismiss path.
            R.id.access_not_now_btn, R.id.rl_myc_parent, R.id.close_button -> {
                animation.setAnimationListener(rationalAnimationListener)
                rationaleDialogParent.startAnimation(animation)
            }
            R.id.ok_continue_btn_right, R.id.ok_continue_btn -> {
                animation.setAnimationListener(rationaleContinueAnimationListener)
                rationaleDialogParent.startAnimation(animation)
            }
            R.id.access_go_to_settings_btn -> {
                animation.setAnimationListener(hardDenyPermAnimationListener)
                rationaleDialogParent.startAnimation( animation)
            }
        }



    }


    /**
     * Returns the default dialog unchanged; the window styling is applied in onCreateView and
     * onStart.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    /**
     * Installs the back-key handler each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        dialog?.let {
            // Only the back key's ACTION_DOWN starts the slide, and returning true consumes that
            // event. Its end action matches the dismiss path in onClick, apart from the log text.
            it.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                    val animation = AnimationUtils.loadAnimation(activity, PgR.anim.slide_down)
                    animation.setAnimationListener(object : AnimationListener {
                        override fun onAnimationEnd(animation: Animation) {
                            rationaleDialogParent.visibility = View.GONE
                            KrakenRxBus.sendEvent(RationalPermissionEvent("PERMISSION_ANALYTICS", permissionCode, permissionType,
                                true, originId.toString() , originalCallbackInfo, metadata, false))
                            Logger.e("MECDialog", "onAnimationEnd :: Send RxBus event for  Button click on Hard Denied Dialog...")
                            dismiss()
                        }

                        override fun onAnimationRepeat(animation: Animation) {}
                        override fun onAnimationStart(animation: Animation) {}
                    })
                    rationaleDialogParent.startAnimation(animation)
                    return@OnKeyListener true
                }
                false
            })
        }
    }

    /**
     * Anchors the dialog window at the bottom of the screen, at full width and as tall as its
     * content.
     */
    override fun onStart() {
        // Get existing layout params for the window
        super.onStart()
        dialog?.let {
            val params = it.window?.attributes
            params?.gravity = Gravity.BOTTOM
            it.window?.attributes = params
            // Assign window properties to fill the parent
            it.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }

    }


}
