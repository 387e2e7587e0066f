/*
 * Shows a dialog that explains why a runtime permission is needed or, when the permission was
 * refused for good, walks the user through enabling it in system settings. newInstance packs the
 * caller's values into the fragment arguments. onCreateView reads them back into fields, picks a
 * layout by hard-deny state and active flavor, and hands the inflated view to one of two setup
 * methods, which fill the image and styled text and register this fragment as click listener.
 * Click handlers and the back-key listener from onResume slide the root view down and dismiss only
 * when that animation ends, most of them posting a RationalPermissionEvent on KrakenRxBus. If
 * setup was skipped, the root view stays null, and each click path and the back handler then skip
 * the animation.
 */
package com.bralanor.coregame.common.utility.permission

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.animation.AnimationUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.models.CustomTypefaceSpan
import com.bralanor.coregame.common.utility.permission.models.RationalPermissionEvent
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus

/**
 * Acts as its own View.OnClickListener, so the setup methods register `this` on buttons and the
 * root view, and onClick tells them apart by view id.
 */
class PCPermissionRationaleDialogFragment : DialogFragment(), View.OnClickListener {

  /**
   * Root of the inflated layout, bound only by the setup methods. It is the view that slides up
   * and down, and the root-click branch dismisses on a tap on it. It stays null if the activity
   * was null or finishing during setup.
   */
  private var rationaleDialogParent: View? = null
  /**
   * Holds a PermissionUtility.PERMISSION_TYPE enum name as a string, so every `when` below
   * compares it against `.name`; a value matching no branch leaves the image unset and texts
   * empty.
   */
  private var permissionType = ""
  /**
   * Not passed in by callers; derived from permissionType in onCreateView and forwarded in each
   * bus event.
   */
  private var permissionCode = ""
  /**
   * Chooses between the hard-deny layout with settings steps and the plain rationale layout, both
   * in getLayout and in onCreateView.
   */
  private var isHardDeny = false
  /**
   * Compared against PermissionUtility.MEC_ORIGIN_IDS ids to pick storage texts, and sent as a
   * decimal string in analytics and bus events, e.g. 7 becomes "7".
   */
  private var originId = 0
  /**
   * Set in onCreateView only when arguments exist; the lateinit pair is copied unchanged into
   * every RationalPermissionEvent this dialog sends.
   */
  private lateinit var originalCallbackInfo: String
  private lateinit var metadata: String
  /**
   * Read from the arguments with a default of true when the key is missing.
   */
  private var isBeforeSystemDialog = false

  companion object {
    /**
     * Builds the fragment with all caller values in its arguments Bundle, so they survive fragment
     * recreation and are read back in onCreateView rather than passed through a constructor.
     */
    fun newInstance(
      isBeforeSystemDialog: Boolean,
      originId: Int,
      isHardDeny: Boolean,
      permissionType: String,
      originalCallbackInfo: String,
      metadata: String
    ): PCPermissionRationaleDialogFragment {
      // The key strings here must match the ones read in onCreateView exactly, including the
      // mixed-case "originalCallbackInfo" and "metadata"; a mismatch silently yields defaults.
      var arg: Bundle? = Bundle()
      arg!!.putBoolean("IS_BEFORE_SYSTEM_DIALOG", isBeforeSystemDialog)
      arg.putInt("ORIGIN_ID", originId)
      arg.putBoolean("IS_HARD_DENY", isHardDeny)
      arg.putString("PERMISSION_TYPE", permissionType)
      arg.putString("originalCallbackInfo", originalCallbackInfo)
      arg.putString("metadata", metadata)
      var fragment: PCPermissionRationaleDialogFragment? = PCPermissionRationaleDialogFragment()
      fragment!!.arguments = arg
      return fragment
    }
  }

  /**
   * Both flavor helpers are re-queried on every call instead of cached, so each branch sees the
   * flavor active at that moment.
   */
  private fun isLudo(): Boolean = FlavorManager.isActiveFlavorLudo()

  private fun isPoker(): Boolean = FlavorManager.isActiveFlavorPoker()

  /**
   * Depends on isHardDeny, so it gives the right layout only after onCreateView has parsed the
   * arguments. Within each branch Poker is tested before Ludo, and any other flavor falls through
   * to the snl layouts.
   */
  @LayoutRes
  fun getLayout(): Int {
    // With no arguments the hard-deny branch is never taken, even if isHardDeny were true.
    return if (arguments != null && isHardDeny) {
      if (isPoker()) {
        R.layout.dialog_poker_permissions_hard_deny
      } else if (isLudo()) {
        R.layout.dialog_ludo_permissions_hard_deny
      } else {
        R.layout.dialog_snl_permissions_hard_deny
      }

    } else {
      if (isPoker()) {
        R.layout.dialog_poker_rationale_permission
      } else if (isLudo()) {
      R.layout.dialog_ludo_rationale_permission
       }else{
        R.layout.dialog_snl_rationale_permission
      }
    }
  }

  /**
   * Every branch that dismisses loads a fresh slide_down animation from the other module's R
   * class, attaches a listener, and lets onAnimationEnd hide the root and call dismiss, so the
   * dialog stays visible while it slides away.
   */
  override fun onClick(v: View) {
    val activity: Activity? = activity
    /*-- Set animation for bottom view ---*/
    val animationSlideDown =
      AnimationUtils.loadAnimation(activity, com.bralanor.pgpayment.R.anim.slide_down)
    when (v.id) {
      // Taps on this id are consumed with no action.
      R.id.permission_layout -> {}
 /*-- Root view when clicked, reverse animation and dismiss dialog ---*/
      R.id.close_btn, R.id.rootSnlHardDenyPermissions, R.id.rootSnlPermissions -> {
        // Analytics fires before the null check below, so it is recorded even when the dialog
        // cannot animate.
        AnalyticsUtil.fireRationaleDialogBoxNotNowClickEvent(
          originId.toString(), permissionType
        )
        // Without a bound root there is nothing to animate, so the branch returns and the dialog
        // stays open. Unlike Not now, this branch posts its PERMISSION_ANALYTICS event right away,
        // with false as the fourth argument, before the animation starts.
        if (rationaleDialogParent == null) {
          return
        }
        /*-- Send not clicked response because user close dialog using messy click screen ---*/
        KrakenRxBus.sendEvent(
          RationalPermissionEvent("PERMISSION_ANALYTICS",
            permissionCode, permissionType, false, originId.toString(), originalCallbackInfo, metadata, false)
        )
        // Dismissing in onAnimationEnd rather than right after startAnimation lets the slide-down
        // play out before the window goes away.
        animationSlideDown.setAnimationListener(object : Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation) {
          }

          override fun onAnimationEnd(animation: Animation) {
            if (rationaleDialogParent != null) rationaleDialogParent!!.visibility =
              View.GONE
            dismiss()
          }

          override fun onAnimationRepeat(animation: Animation) {
          }
        })
        // The repeated null check guards the `!!`, because the field is a mutable var.
        if (rationaleDialogParent != null) rationaleDialogParent!!.startAnimation(
          animationSlideDown
        )
      }
/*-- Not now button click on Permission Rationale dialog box ---*/
      R.id.btAccessNotNow -> {
        // The Not now analytics call is made only for the Ludo flavor; other flavors record
        // nothing here.
        if (FlavorManager.isActiveFlavorLudo()) {
 AnalyticsUtil.fireRationaleDialogBoxNotNowClickEventLudo(
          originId, permissionType
        )
      }
        // Same guard as the close branch: no root, no animation, no event.
        if (rationaleDialogParent == null) {
          return
        }
        /*-- Send not clicked response because user click on not now button ---*/
        animationSlideDown.setAnimationListener(object : Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation) {
          }

          // Here the PERMISSION_ANALYTICS event is posted only after the slide-down finishes and
          // carries true as the fourth argument, where the close branch sends false up front.
          override fun onAnimationEnd(animation: Animation) {
            if (rationaleDialogParent != null) rationaleDialogParent!!.visibility =
              View.GONE
            KrakenRxBus.sendEvent(RationalPermissionEvent("PERMISSION_ANALYTICS",
              permissionCode, permissionType, true, originId.toString(), originalCallbackInfo, metadata, false))
            Logger.e(
              "MECDialog",
              "onAnimationEnd :: Send RxBus event for Ok First Button click on Rational Dialog..."
            )
            dismiss()
          }

          override fun onAnimationRepeat(animation: Animation) {
          }
        })
        if (rationaleDialogParent != null) rationaleDialogParent!!.startAnimation(
          animationSlideDown
        )
      }
/*-- Go to setting button click on Permission Rationale dialog box ---*/
      R.id.btGoToSettings -> {
        if (FlavorManager.isActiveFlavorLudo()){
        AnalyticsUtil.fireRationaleDialogBoxGotoSettingsClickEventLudo(
          originId, permissionType
        )}
        if (rationaleDialogParent == null) {
          return
        }
        /*-- OPEN ANDROID CUSTOM SETTING ---*/ animationSlideDown.setAnimationListener(object :
          Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation) {
          }

          // The dialog is dismissed first and the settings screen is launched afterwards, using
          // the activity captured when the click happened.
          override fun onAnimationEnd(animation: Animation) {
            if (rationaleDialogParent != null) rationaleDialogParent!!.visibility =
              View.GONE
            dismiss()
            // This action string is the standard Android app-details settings action; the
            // "package" URI built below opens the details page of this app's package.
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            // Skips launching when the activity is gone or finishing, so the dialog still closes
            // but no settings screen opens.
            if (activity != null && !activity.isFinishing) {
              intent.data =
                Uri.fromParts("package", activity.packageName, null)
              /*-- Start activity ---*/
              startActivity(intent)
            }
          }

          override fun onAnimationRepeat(animation: Animation) {
          }
        })
        if (rationaleDialogParent != null) rationaleDialogParent!!.startAnimation(
          animationSlideDown
        )
      }
      /*-- Accept Snl permissions button click on Permission Rationale dialog box ---*/
      R.id.btContinuePermissons -> {
        if (FlavorManager.isActiveFlavorLudo()){
        AnalyticsUtil.fireRationaleDialogBoxContinueClickEventLudo(
          originId, permissionType
        )}
        if (rationaleDialogParent == null) {
          return
        }
        animationSlideDown.setAnimationListener(object :
          Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation) {
          }

          override fun onAnimationEnd(animation: Animation) {
            if (rationaleDialogParent != null) rationaleDialogParent!!.visibility =
              View.GONE

            /*-- Ask for the permission only when it is not permanently denied ---*/
            if (!this@PCPermissionRationaleDialogFragment.isHardDeny) {
              // REQUEST_PERMISSION is posted only when the permission is not hard-denied; in the
              // hard-deny case the dialog just closes without asking.
              KrakenRxBus.sendEvent(
                RationalPermissionEvent("REQUEST_PERMISSION",
                permissionCode, permissionType, false, originId.toString(), originalCallbackInfo, metadata, false)
              )
            }
            // Runs in both cases, so Continue always closes the dialog once the animation ends.
            dismiss()
          }

          override fun onAnimationRepeat(animation: Animation) {
          }
        })
        if (rationaleDialogParent != null) rationaleDialogParent!!.startAnimation(
          animationSlideDown
        )
      }
      else -> {}
    }
  }

  /**
   * Parses arguments into fields before anything else, because getLayout and both setup methods
   * read those fields.
   */
  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    /*-- Set arguments ---*/
    if (arguments != null) {
      // If the key is missing, getString returns null and Kotlin's toString turns it into the text
      // "null", which matches no permission type, so no image or title is set.
      permissionType = requireArguments().getString("PERMISSION_TYPE").toString()
      isHardDeny = requireArguments().getBoolean("IS_HARD_DENY", false)
      // The default here is true, while IS_HARD_DENY defaults to false.
      isBeforeSystemDialog =
        requireArguments().getBoolean("IS_BEFORE_SYSTEM_DIALOG", true)
      originId = requireArguments().getInt("ORIGIN_ID")
      originalCallbackInfo = requireArguments().getString("originalCallbackInfo", "")
      metadata = requireArguments().getString("metadata", "")
      // Derives the system permission code from the type name so it can travel with each bus
      // event.
      permissionCode = PermissionUtility.fetchSystemPermissionCode(permissionType)
    }
    // Window changes happen here, before the view is returned, because requestFeature has to be
    // called before the dialog's content is set, and DialogFragment sets the content after
    // onCreateView.
    if (dialog != null && dialog!!.window != null) {

      // A transparent window background leaves only the inflated layout visible.
      dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

      /*-- Hide dialog Title bar---*/
      dialog!!.window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    val mInflaterView: View
    // Both branches inflate getLayout(), which already switches on isHardDeny; only the setup
    // method differs.
    if (arguments != null && isHardDeny) {
      /*-- If permission status is permanent deny ---*/mInflaterView =
        inflater.inflate(getLayout(), container, false)
      setViewForSNLPermanentDenyDialog(mInflaterView)
    } else { /*-- If permission status is deny with rational tag ---*/mInflaterView =
      inflater.inflate(getLayout(), container, false)
      setViewForSNLPermissions(mInflaterView)
    }
    return mInflaterView
  }

  /**
   * Fills the rationale layout: flavor- and type-specific image, title and message, plus listeners
   * for Continue, close and the root view. Returns early without binding when the activity is null
   * or finishing, which leaves rationaleDialogParent null.
   */
  private fun setViewForSNLPermissions(mInflaterView: View) {
    val activity: FragmentActivity? = activity
    if (activity == null || activity.isFinishing) return
    // The cast means each rationale layout must have a ConstraintLayout with id
    // rootSnlPermissions; any other view type would fail here.
    rationaleDialogParent = mInflaterView.findViewById<View>(R.id.rootSnlPermissions) as ConstraintLayout
    val tvSnlPermissionTitle: AppCompatTextView
    val tvPermissionInfo: AppCompatTextView
    var ivPermissionImage: ImageView? = null
    val permissionCloseBtn: ImageView?
    /*-- This method is used to set animation in SNL permission layout*/
    AnimationUtility.slideUp(rationaleDialogParent!!, activity)
    /*-- Bind all views of SNL permissions ---*/

    val robotoRegularFont = NativeUtil.getRobotoRegularFont(activity.baseContext)
    val robotoBoldFont = NativeUtil.getRobotoBoldFont(activity.baseContext)

    NativeUtil.assignMECOriginIdFromItsOrdinal(originId)
    /*-- Logic to set permission image according to permission Type ---*/
    ivPermissionImage = mInflaterView.findViewById(R.id.ivPermissionImage)
    // 0 acts as the no-image marker; types without a branch keep whatever image the layout
    // defines.
    var drawableId = 0
    when (permissionType) {
      PermissionUtility.PERMISSION_TYPE.READ_EXTERNAL_STORAGE.name -> drawableId =
        R.drawable.perm_storage_icon
      PermissionUtility.PERMISSION_TYPE.WRITE_EXTERNAL_STORAGE.name -> drawableId =
        R.drawable.perm_storage_icon
      PermissionUtility.PERMISSION_TYPE.COARSE_LOCATION.name -> drawableId =
        R.drawable.location_icon
      PermissionUtility.PERMISSION_TYPE.FINE_LOCATION.name ->{

        if (isPoker()) {
          drawableId = R.drawable.icon_location_pin
        } else if (isLudo()) {
          drawableId = R.drawable.ic_ludo_location
        } else {
          drawableId = R.drawable.ic_snl_location_permission
        }
      }
      PermissionUtility.PERMISSION_TYPE.CAMERA.name -> drawableId =
        R.drawable.perm_camera_icon
      PermissionUtility.PERMISSION_TYPE.CONTACTS.name -> drawableId =
        R.drawable.perm_contacts_icon
      else -> {}
    }
    // Skipping setImageResource for 0 keeps the layout's own image for unmatched types.
    if (drawableId != 0) ivPermissionImage.setImageResource(drawableId)
    /*-- Bind Dialog Title and set title text ---*/tvSnlPermissionTitle =
        mInflaterView.findViewById(R.id.tvPermissionTitle)
    // READ_EXTERNAL_STORAGE and COARSE_LOCATION have no title branch, so their title stays an
    // empty string.
    var titleValue = ""
    when (permissionType) {
      PermissionUtility.PERMISSION_TYPE.WRITE_EXTERNAL_STORAGE.name ->
        titleValue = activity.resources
          .getString(R.string.storage_access_need_txt)
      PermissionUtility.PERMISSION_TYPE.FINE_LOCATION.name ->
        titleValue = if (isLudo()){
          activity.resources
          .getString(R.string.ludo_location_rational_title) }
        else{
          activity.resources
          .getString(R.string.location_access_need_txt)
        }
      PermissionUtility.PERMISSION_TYPE.CAMERA.name ->
        titleValue = activity.resources
          .getString(R.string.camera_access_need_txt)
      PermissionUtility.PERMISSION_TYPE.CONTACTS.name ->
        titleValue = activity.resources
          .getString(R.string.contacts_access_need_txt)
      else -> {}
    }
    tvSnlPermissionTitle.text = titleValue
    tvSnlPermissionTitle.setTypeface(robotoBoldFont)
    tvPermissionInfo = mInflaterView.findViewById(R.id.tvPermissionInfo)
    var permissionMsg = ""
    when (permissionType) {
      // READ_EXTERNAL_STORAGE gets no message; its info text stays empty.
      PermissionUtility.PERMISSION_TYPE.READ_EXTERNAL_STORAGE.name -> {}
      // Storage text is chosen by origin id: MEC_UPDATE_STORAGE gives the upgrade text,
      // DOWNLOAD_TEAM_STORAGE the download text, and any other origin the kyc text.
      PermissionUtility.PERMISSION_TYPE.WRITE_EXTERNAL_STORAGE.name -> permissionMsg =
          if (originId == PermissionUtility.MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE.id) activity.resources
            .getString(R.string.storage_rationale_upgrade_txt)
          else if (originId == PermissionUtility.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.id) activity.resources
            .getString(R.string.storage_rationale_download_txt)
          else activity.resources
            .getString(R.string.storage_rationale_kyc_txt)

      PermissionUtility.PERMISSION_TYPE.FINE_LOCATION.name ->  permissionMsg = if (isLudo()) {
        activity.resources
          .getString(R.string.ludo_location_rational_text)
      } else {
        activity.resources
          .getString(R.string.snl_location_rational_text)
      }
      PermissionUtility.PERMISSION_TYPE.CAMERA.name -> permissionMsg = activity.resources
        .getString(R.string.camera_rationale_txt)
      PermissionUtility.PERMISSION_TYPE.CONTACTS.name -> permissionMsg = activity.resources
        .getString(R.string.contacts_rationale_txt)
      else -> {}
    }
    tvPermissionInfo.text = permissionMsg
    tvPermissionInfo.setTypeface(robotoRegularFont)
    /*-- Bind Continue Accept Permission button and set continue button click listener ---*/
    val btContinuePermissons =
      mInflaterView.findViewById<Button>(R.id.btContinuePermissons)
    // Routes to the btContinuePermissons branch of onClick, which requests the permission after
    // the slide-down.
    btContinuePermissons.setOnClickListener(this)
    /*-- Close dialog and bind on click listener ---*/permissionCloseBtn =
        mInflaterView.findViewById(R.id.close_btn)
    // The close button gets a listener only for Poker and Ludo; in other flavors tapping it does
    // nothing.
    if (isPoker() || isLudo()){
      permissionCloseBtn.setOnClickListener(this)
    }
    /*-- Root view click listener ---*/if (rationaleDialogParent != null) {
      // Registers the root so a tap on the root view itself goes through the close branch and
      // dismisses.
      rationaleDialogParent!!.setOnClickListener(this)
    }
  }

  /**
   * Fills the hard-deny layout: image, a title with the denied access name highlighted, an info
   * line, five numbered settings steps with bold keywords, and the Not now and Go to settings
   * buttons. Like the other setup method, it returns early when the activity is null or finishing.
   */
  private fun setViewForSNLPermanentDenyDialog(mInflaterView: View) {
    val activity: FragmentActivity? = activity
    if (activity == null || activity.isFinishing) return
    // No cast here, so the hard-deny root only needs the rootSnlHardDenyPermissions id; it may be
    // any view type.
    rationaleDialogParent = mInflaterView.findViewById(R.id.rootSnlHardDenyPermissions)
    /*-- This method is used to set animation in SNL permission layout*/
    rationaleDialogParent?.let { AnimationUtility.slideUp(it, activity) }
    // Instatiate all views
    val tvStep1: TextView
    val tvStep2: TextView
    val tvStep3: TextView
    val tvStep4: TextView
    val tvStep5: TextView
    var tvSnlPermissionTitle: AppCompatTextView? = null
    var ivPermissionImage: ImageView? = null
    val tvPermissionInfo: AppCompatTextView?
    val btAccessNotNow: Button
    val btGoToSettings: Button
    /*-- Bind all views of Hard Deny SNL permissions ---*/
    val robotoRegularFont = NativeUtil.getRobotoRegularFont(activity.baseContext)
    val robotoBoldFont = NativeUtil.getRobotoBoldFont(activity.baseContext)

    /*-- Logic to set permission image according to permission Type ---*/
    ivPermissionImage = mInflaterView.findViewById(R.id.ivPermissionImage)
    // Ludo gets its own storage and camera images here; in the rationale layout those types use
    // the shared icons.
    var drawableId = 0
    when (permissionType) {
      PermissionUtility.PERMISSION_TYPE.WRITE_EXTERNAL_STORAGE.name -> drawableId =
        if (isLudo()){
          R.drawable.ludo_storage
        }else {
          R.drawable.perm_storage_icon
        }
      PermissionUtility.PERMISSION_TYPE.FINE_LOCATION.name -> {
        if (isPoker()) {
          drawableId = R.drawable.icon_location_pin
        } else if (isLudo()) {
          drawableId = R.drawable.ic_ludo_location
        } else {
          drawableId = R.drawable.ic_snl_location_permission
        }
      }
      PermissionUtility.PERMISSION_TYPE.CAMERA.name -> drawableId =
        if (isLudo()){
          R.drawable.ludo_camera
        }else {
          R.drawable.perm_camera_icon
        }
      PermissionUtility.PERMISSION_TYPE.CONTACTS.name -> drawableId =
        R.drawable.perm_contacts_icon
      else -> {}
    }
    if (drawableId != 0) ivPermissionImage?.setImageResource(drawableId)

    /*-- Bind Dialog Title and set title text ---*/tvSnlPermissionTitle =
        mInflaterView.findViewById(R.id.tvPermissionTitle)
    var titleValue = ""
    // Builds "<you_had_denied> <access name> <earlier>", where the triple-quoted part adds a
    // trailing space. For CAMERA the next step appends a space and camera_access_setting_txt. For
    // an unmatched type the access name is empty, leaving two spaces between the outer words.
    titleValue = ("""${activity.resources.getString(
      R.string.you_had_denied_txt
    )} """ + when (permissionType) {
      PermissionUtility.PERMISSION_TYPE.WRITE_EXTERNAL_STORAGE.name -> activity.resources.getString(
        R.string.storage_access_txt
      )
      PermissionUtility.PERMISSION_TYPE.FINE_LOCATION.name -> activity.resources.getString(
        R.string.location_access_txt
      )
      PermissionUtility.PERMISSION_TYPE.CAMERA.name -> activity.resources.getString(
        R.string.camera_access_txt
      )
      PermissionUtility.PERMISSION_TYPE.CONTACTS.name -> activity.resources.getString(
        R.string.contacts_access_txt
      )
      else -> ""
    }) + " " + activity.resources.getString(R.string.earlier_txt)
    // Storage again depends on origin id: DOWNLOAD_TEAM_STORAGE gets the download settings text
    // and every other origin the general storage settings text.
    when (permissionType) {
      PermissionUtility.PERMISSION_TYPE.WRITE_EXTERNAL_STORAGE.name -> if (originId == PermissionUtility.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.id) titleValue =
        titleValue + " " +
          activity.resources.getString(
            R.string.storage_access_setting_download_txt
          ) else titleValue = titleValue + " " +
        activity.resources.getString(R.string.storage_access_setting_txt)
      // Location appends only a single space and no settings text.
      PermissionUtility.PERMISSION_TYPE.FINE_LOCATION.name -> titleValue =
        titleValue + " " + ""
      PermissionUtility.PERMISSION_TYPE.CAMERA.name -> titleValue =
        titleValue + " " +
          activity.resources.getString(R.string.camera_access_setting_txt)
      PermissionUtility.PERMISSION_TYPE.CONTACTS.name -> titleValue =
        titleValue + " " +
          activity.resources.getString(R.string.contacts_access_setting_txt)
      else -> {}
    }
    val sTitleValue = SpannableString(titleValue)
    // Highlight colour: black for Poker, ludo_location_title for Ludo, white for every other
    // flavor.
    val titleColor = if (isPoker()) R.color.black else R.color.white
    
    val mixedTitleColor = if (isLudo()) {
      R.color.ludo_location_title
    }else
    {
      titleColor
    }
    // Colours the first occurrence of the access name. The span runs from its index to index plus
    // its length; for a name found at 12 with length 6 it covers 12 to 18. For an unmatched type
    // the name is empty, indexOf gives 0, and the span is empty.
    sTitleValue.setSpan(
      ForegroundColorSpan(ContextCompat.getColor(requireContext(),
        mixedTitleColor)),
      titleValue.indexOf(
        when (permissionType) {
          PermissionUtility.PERMISSION_TYPE.WRITE_EXTERNAL_STORAGE.name -> activity.resources.getString(
            R.string.storage_access_txt
          )
          PermissionUtility.PERMISSION_TYPE.FINE_LOCATION.name -> activity.resources.getString(
            R.string.location_access_txt
          )
          PermissionUtility.PERMISSION_TYPE.CAMERA.name -> activity.resources.getString(
            R.string.camera_access_txt
          )
          PermissionUtility.PERMISSION_TYPE.CONTACTS.name -> activity.resources.getString(
            R.string.contacts_access_txt
          )
          else -> ""
        }),
        titleValue.indexOf(
          when (permissionType) {
            PermissionUtility.PERMISSION_TYPE.WRITE_EXTERNAL_STORAGE.name -> activity.resources.getString(
              R.string.storage_access_txt
            )
            PermissionUtility.PERMISSION_TYPE.FINE_LOCATION.name -> activity.resources.getString(
              R.string.location_access_txt
            )
            PermissionUtility.PERMISSION_TYPE.CAMERA.name -> activity.resources.getString(
              R.string.camera_access_txt
            )
            PermissionUtility.PERMISSION_TYPE.CONTACTS.name -> activity.resources.getString(
              R.string.contacts_access_txt
            )
            else -> ""
          }) + when (permissionType) {
          PermissionUtility.PERMISSION_TYPE.WRITE_EXTERNAL_STORAGE.name -> activity.resources.getString(
            R.string.storage_access_txt
          )
          PermissionUtility.PERMISSION_TYPE.FINE_LOCATION.name -> activity.resources.getString(
            R.string.location_access_txt
          )
          PermissionUtility.PERMISSION_TYPE.CAMERA.name -> activity.resources.getString(
            R.string.camera_access_txt
          )
          PermissionUtility.PERMISSION_TYPE.CONTACTS.name -> activity.resources.getString(
            R.string.contacts_access_txt
          )
          else -> ""
        }.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )


    // Bolds the same character range the colour span covers, but with inclusive bounds, so text
    // inserted at either edge would also be bold.
    sTitleValue.setSpan(
      CustomTypefaceSpan(robotoBoldFont), titleValue.indexOf(
        when (permissionType) {
          PermissionUtility.PERMISSION_TYPE.WRITE_EXTERNAL_STORAGE.name -> activity.resources.getString(
            R.string.storage_access_txt
          )
          PermissionUtility.PERMISSION_TYPE.FINE_LOCATION.name -> activity.resources.getString(
           R.string.location_access_txt
          )
          PermissionUtility.PERMISSION_TYPE.CAMERA.name -> activity.resources.getString(
            R.string.camera_access_txt
          )
          PermissionUtility.PERMISSION_TYPE.CONTACTS.name -> activity.resources.getString(
            R.string.contacts_access_txt
          )
          else -> ""
        }
      ),
      titleValue.indexOf(
        when (permissionType) {
          PermissionUtility.PERMISSION_TYPE.WRITE_EXTERNAL_STORAGE.name -> activity.resources.getString(
            R.string.storage_access_txt
          )
          PermissionUtility.PERMISSION_TYPE.FINE_LOCATION.name -> activity.resources.getString(
           R.string.location_access_txt
          )
          PermissionUtility.PERMISSION_TYPE.CAMERA.name -> activity.resources.getString(
            R.string.camera_access_txt
          )
          PermissionUtility.PERMISSION_TYPE.CONTACTS.name -> activity.resources.getString(
            R.string.contacts_access_txt
          )
          else -> ""
        }) + when (permissionType) {
        PermissionUtility.PERMISSION_TYPE.WRITE_EXTERNAL_STORAGE.name -> activity.resources.getString(
          R.string.storage_access_txt
        )
        PermissionUtility.PERMISSION_TYPE.FINE_LOCATION.name -> activity.resources.getString(
          R.string.location_access_txt
        )
        PermissionUtility.PERMISSION_TYPE.CAMERA.name -> activity.resources.getString(
          R.string.camera_access_txt
        )
        PermissionUtility.PERMISSION_TYPE.CONTACTS.name -> activity.resources.getString(
          R.string.contacts_access_txt
        )
        else -> ""
      }.length,
      Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
    // The title base is regular with a bold highlighted part; Ludo switches the whole title to
    // bold.
    tvSnlPermissionTitle?.text = sTitleValue
    tvSnlPermissionTitle?.typeface = robotoRegularFont
    if (isLudo()) {
      tvSnlPermissionTitle?.typeface = robotoBoldFont
    }

    tvPermissionInfo = mInflaterView.findViewById(R.id.tvPermissionInfo)
    // Joins follow_snl_settings_txt with the access name; for an unmatched type the text ends with
    // a trailing space.
    var permissionMsg = activity.resources.getString(R.string.follow_snl_settings_txt)
    permissionMsg = permissionMsg + " " + when (permissionType) {
        PermissionUtility.PERMISSION_TYPE.WRITE_EXTERNAL_STORAGE.name -> activity.resources.getString(
          R.string.storage_access_txt
        )
        PermissionUtility.PERMISSION_TYPE.FINE_LOCATION.name -> activity.resources.getString(
          R.string.location_access_txt
        )
        PermissionUtility.PERMISSION_TYPE.CAMERA.name -> activity.resources.getString(
          R.string.camera_access_txt
        )
        PermissionUtility.PERMISSION_TYPE.CONTACTS.name -> activity.resources.getString(
          R.string.contacts_access_txt
        )
        else -> ""
      }
    tvPermissionInfo?.text = permissionMsg
    // Info text is bold by default and regular for Ludo, the reverse of the title's choice.
    tvPermissionInfo?.typeface =robotoBoldFont
    if (isLudo()) {
      tvPermissionInfo?.typeface =robotoRegularFont
    }
    /*-- Dynamically set to open phone setting  ---*/tvStep1 = mInflaterView.findViewById(R.id.tvStep1)
    // Bolds from the keyword's first index to the end of the step text. This relies on
    // settings_txt occurring inside open_phone_setting, since that index is the span start; steps
    // 2 to 4 follow the same pattern with their own keyword.
    val hardDenyStep1 = SpannableString(activity.resources.getString(R.string.open_phone_setting))
    hardDenyStep1.setSpan(
      CustomTypefaceSpan(robotoBoldFont),
      hardDenyStep1.toString().indexOf(activity.resources.getString(R.string.settings_txt)),
      hardDenyStep1.length,
      Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
    tvStep1.text = hardDenyStep1
    /*-- Dynamically set to go to app manager  ---*/tvStep2 = mInflaterView.findViewById(R.id.tvStep2)
    val hardDenyStep2 = SpannableString(activity.resources.getString(R.string.go_to_app_manage))
    hardDenyStep2.setSpan(
      CustomTypefaceSpan(robotoBoldFont),
      hardDenyStep2.toString().indexOf(activity.resources.getString(R.string.app_txt)),
      hardDenyStep2.length,
      Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
    tvStep2.text = hardDenyStep2
    /*-- Dynamically set to navigate application C option and bold keyword ---*/tvStep3 =
        mInflaterView.findViewById(R.id.tvStep3)
    // The RC flavor check runs first, so an RC build uses select_rc_txt even if Poker or Ludo also
    // match. Otherwise Poker beats Ludo, and any remaining flavor uses select_my_c.
    if (FlavorManager.isAnyRCFlavor()) {
      val hardDenyStep3 = SpannableString(activity.resources.getString(R.string.select_rc_txt))
      hardDenyStep3.setSpan(
        CustomTypefaceSpan(robotoBoldFont),
        hardDenyStep3.toString().indexOf(activity.resources.getString(R.string.rc_txt)),
        hardDenyStep3.length,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE
      )
      tvStep3.text = hardDenyStep3
    } else {
      if (isPoker()) {
      val hardDenyStep3 = SpannableString(activity.resources.getString(R.string.select_poker))
      hardDenyStep3.setSpan(
        CustomTypefaceSpan(robotoBoldFont),
        hardDenyStep3.toString()
          .indexOf(activity.resources.getString(R.string.select_poker_only)),
        hardDenyStep3.length,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE
      )
      tvStep3.text = hardDenyStep3
    } else if (isLudo()) {
      val hardDenyStep3 = SpannableString(activity.resources.getString(R.string.select_ludo_txt))
      hardDenyStep3.setSpan(
        CustomTypefaceSpan(robotoBoldFont),
        hardDenyStep3.toString()
          .indexOf(activity.resources.getString(R.string.select_ludo)),
        hardDenyStep3.length,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE
      )
      tvStep3.text = hardDenyStep3
    }
      else
      {

      val hardDenyStep3 = SpannableString(activity.resources.getString(R.string.select_my_c))
      hardDenyStep3.setSpan(
        CustomTypefaceSpan(robotoBoldFont),
        hardDenyStep3.toString().indexOf(activity.resources.getString(R.string.my_c)),
        hardDenyStep3.length,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE
      )
      tvStep3.text = hardDenyStep3
    }
    }
    /*-- Dynamically set to navigate permissions  ---*/tvStep4 = mInflaterView.findViewById(R.id.tvStep4)
    val hardDenyStep4 = SpannableString(activity.resources.getString(R.string.select_permission))
    hardDenyStep4.setSpan(
      CustomTypefaceSpan(robotoBoldFont),
      hardDenyStep4.toString().indexOf(activity.resources.getString(R.string.permission)),
      hardDenyStep4.length,
      Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
    tvStep4.text = hardDenyStep4
    /*-- Dynamically set to enable permission dropdown  ---*/tvStep5 = mInflaterView.findViewById(R.id.tvStep5)
    var hardDenyStep5 = ""
    // Step 5 text depends only on permission type; unmatched types give an empty string.
    hardDenyStep5 = when (permissionType) {
      PermissionUtility.PERMISSION_TYPE.WRITE_EXTERNAL_STORAGE.name -> activity.resources.getString(
        R.string.enable_permission_storage
      )
      PermissionUtility.PERMISSION_TYPE.FINE_LOCATION.name -> activity.resources.getString(
        R.string.enable_permission_location
      )
      PermissionUtility.PERMISSION_TYPE.CAMERA.name -> activity.resources.getString(
        R.string.enable_permission_camera
      )
      PermissionUtility.PERMISSION_TYPE.CONTACTS.name -> activity.resources.getString(
        R.string.enable_permission_contacts
      )
      else -> ""
    }
    // Bold starts just after the enable_txt word, not at it. If that word sits at index 0 with
    // length 6, bold covers 6 to the end. The isNotEmpty guard keeps setSpan from running on the
    // empty string an unmatched type produces.
    val hardDenyStep5Spannable = SpannableString(hardDenyStep5)
    /*-- Calculate position to set bold text for enable permission dropdown ---*/if (hardDenyStep5.isNotEmpty()) hardDenyStep5Spannable.setSpan(
      CustomTypefaceSpan(robotoBoldFont),
      activity.resources.getString(R.string.enable_txt).length + hardDenyStep5Spannable.toString()
        .indexOf(activity.resources.getString(R.string.enable_txt)), hardDenyStep5Spannable.length,
      Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
    tvStep5.text = hardDenyStep5Spannable
    /*-- Set font on hard deny Permission rationale dummy view  ---*/tvStep1.typeface =
      robotoRegularFont
    // Regular typeface on the whole step views, while the spans set above keep their keyword parts
    // bold.
    tvStep2.typeface = robotoRegularFont
    tvStep3.typeface = robotoRegularFont
    tvStep4.typeface = robotoRegularFont
    tvStep5.typeface = robotoRegularFont

    /*-- Bind Accept Permission and Go to app settings button and set click listener ---*/btAccessNotNow =
        mInflaterView.findViewById(R.id.btAccessNotNow)
    // Both buttons route to onClick: Not now posts an analytics event after sliding down, and Go
    // to settings opens the app's settings page after dismiss.
    btGoToSettings = mInflaterView.findViewById(R.id.btGoToSettings)
    btAccessNotNow.typeface = robotoBoldFont
    btGoToSettings.typeface = robotoBoldFont
    btAccessNotNow.setOnClickListener(this)
    btGoToSettings.setOnClickListener(this)
    // Root taps go through the close branch of onClick, which matches rootSnlHardDenyPermissions.
    if (rationaleDialogParent != null) {
      rationaleDialogParent!!.setOnClickListener(this)
    }
    mInflaterView.findViewById<View>(R.id.rootSnlHardDenyPermissions)
      ?.setOnClickListener(this)
    // Only Poker binds the close button in the hard-deny layout; other flavors leave close_btn
    // without a listener.
    if (isPoker()) {
      // For poker
      val permissionCloseBtn: ImageView = mInflaterView.findViewById(R.id.close_btn)

      /*-- Close dialog and bind on click listener ---*/permissionCloseBtn.setOnClickListener(this)
      }
  }


  /**
   * Installs the back-key handler each time the fragment resumes; setting it again replaces the
   * listener installed earlier.
   */
  override fun onResume() {
    super.onResume()
    val fragment = this

    // Back key slides the dialog down and dismisses it
    if (dialog != null) {
      // Only a back press with ACTION_DOWN is handled; other keys and actions fall through to the
      // final false and keep their default handling.
      dialog!!.setOnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent ->
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
          // With no bound root the handler returns false, leaving the back press to the dialog's
          // default behaviour instead of the slide-down.
          if (rationaleDialogParent != null) {
            /*-- Set slide down animation ---*/
            val animationSlideDown =
              AnimationUtils.loadAnimation(fragment.activity, com.bralanor.pgpayment.R.anim.slide_down)
            animationSlideDown.setAnimationListener(object : Animation.AnimationListener {
              override fun onAnimationStart(animation: Animation) {
              }

              override fun onAnimationEnd(animation: Animation) {
                if (rationaleDialogParent != null) rationaleDialogParent!!.visibility =
                  View.GONE
                // Back posts PERMISSION_ANALYTICS with true as the fourth argument, the same value
                // the Not now button sends, and only after the animation ends.
                KrakenRxBus.sendEvent(RationalPermissionEvent("PERMISSION_ANALYTICS",
                  permissionCode, permissionType, true, originId.toString(),
                  originalCallbackInfo, metadata, false))

                Logger.e(
                  "PCDialog",
                  "onAnimationEnd :: Send RxBus event for  Button click on Hard Denied Dialog..."
                )
                dismiss()
              }

              override fun onAnimationRepeat(animation: Animation) {
              }
            })
            rationaleDialogParent?.startAnimation(animationSlideDown)
            // Returning true consumes the key press, so the dialog closes only through the dismiss
            // at animation end.
            return@setOnKeyListener true
          }
        }
        // Unhandled keys report false so the dialog processes them as usual.
        false
      }
    }
  }

  /**
   * Layout is set after super.onStart, by which point DialogFragment has shown the dialog and its
   * window is ready for new layout parameters.
   */
  override fun onStart() {
    super.onStart()
    if (dialog != null && dialog!!.window != null) {
      // Stretches the dialog window to the full screen width and height; with the transparent
      // background from onCreateView, only the inflated layout shows.
      dialog!!.window?.setLayout(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
      )
    }
  }
}
