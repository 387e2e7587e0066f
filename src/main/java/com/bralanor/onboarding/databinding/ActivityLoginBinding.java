/*
 * Turns the activity_login layout into a typed holder of its views. The static inflate methods
 * inflate the layout and hand the root to bind. bind looks up every child by its R.id, wraps four
 * included sub-layouts in their own binding classes, and passes the results to the private
 * constructor. Callers then read each view from a final public field instead of calling
 * findViewById. Nothing is looked up lazily: either every view is found and an instance is built,
 * or bind throws and no instance exists.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bralanor.onboarding.R;

/**
 * Holds one reference per bound view. All fields are final and set only in the private
 * constructor, so an instance reflects the view tree as it was when bind ran and does not follow
 * later removals or replacements of views.
 */
public final class ActivityLoginBinding {
  /**
   * The inflated root, kept private and exposed through getRoot. bind casts the passed view to
   * ConstraintLayout, so the layout's root must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat WAToggle;

  @NonNull
  public final ConstraintLayout ageGatingCL;

  @NonNull
  public final TextView ageGatingDesc;

  @NonNull
  public final TextView ageGatingErrorTV;

  @NonNull
  public final TextView ageGatingTV;

  @NonNull
  public final ConstraintLayout animationForm;

  @NonNull
  public final ImageView backIV;

  /**
   * Not a view but the binding that WelcomeBonusLayoutBinding.bind built from the view with id
   * bonus_bgCL. The sub-layout's own views are reached through this object, not through fields of
   * this class.
   */
  @NonNull
  public final WelcomeBonusLayoutBinding bonusBgCL;

  @NonNull
  public final TextView btnGetOtpOnCall;

  @NonNull
  public final TextView btnSwitchToPasswordOrOtp;

  @NonNull
  public final ConstraintLayout celebContainerLayout;

  /**
   * Binding built by CelebLayoutBinding.bind from the view with id celebLayoutCl, not the view
   * itself.
   */
  @NonNull
  public final CelebLayoutBinding celebLayoutCl;

  @NonNull
  public final TextView checkboxTV;

  @NonNull
  public final ImageView clearEmaillv;

  @NonNull
  public final ImageView clearInviteCodeIv;

  @NonNull
  public final ImageView clearMobilelv;

  @NonNull
  public final TextView confirmationErrorTv;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final ProgressBar continueProgressBar;

  @NonNull
  public final TextView continueProgressBarTV;

  @NonNull
  public final TextView disclaimerTextView;

  /**
   * Typed as plain View, so any kind of view carrying divider_view is accepted.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView editTextErrorTV;

  @NonNull
  public final TextView emailErrorTv;

  @NonNull
  public final EditText emailEt;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final TextView haveInviteCodeTv;

  @NonNull
  public final TextView inviteCodeErrorTv;

  @NonNull
  public final EditText inviteCodeEt;

  /**
   * Binding built by LoaderLayoutBinding.bind from the view with id loaderLayout, not the view
   * itself.
   */
  @NonNull
  public final LoaderLayoutBinding loaderLayout;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginMethodTV;

  @NonNull
  public final TextView loginRegisterTV;

  @NonNull
  public final ImageView logoIV;

  @NonNull
  public final EditText mobileEt;

  @NonNull
  public final ConstraintLayout mobileLoginFormCL;

  @NonNull
  public final ConstraintLayout mobileNumberCL;

  @NonNull
  public final TextView mvLoginWithPasswordOrOtp;

  @NonNull
  public final TextView mvOtpSentToEmailOrMobile;

  @NonNull
  public final TextView mvResendOtp;

  @NonNull
  public final TextView notReceivedOtpTV;

  @NonNull
  public final ConstraintLayout oldLoginFormCL;

  /**
   * Binding built by OnlinePlayersCountLayoutBinding.bind from the view with id online_playersCL,
   * not the view itself.
   */
  @NonNull
  public final OnlinePlayersCountLayoutBinding onlinePlayersCL;

  /**
   * Same object as rootView. bind casts the root rather than searching for it, so parentLayout and
   * getRoot() return one instance.
   */
  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final TextView prefixTV;

  @NonNull
  public final ImageView pwToggle;

  @NonNull
  public final Button registerBtn;

  @NonNull
  public final ConstraintLayout registerFormCL;

  @NonNull
  public final TextView signupWithMobileTV;

  @NonNull
  public final ConstraintLayout stateRegulatoryLayout;

  @NonNull
  public final TextView termsAndConditionsTV;

  @NonNull
  public final TextView termsAndConditionsTVAG;

  @NonNull
  public final ImageView turboContainerIv;

  @NonNull
  public final ImageView validInviteCodeTickIv;

  @NonNull
  public final TextView whatsAppText;

  @NonNull
  public final ConstraintLayout whatsappLayout;

  /**
   * Private, so bind is the only way to obtain an instance. The parameters arrive in field order.
   * Many adjacent parameters share a type, so swapping two in this list or in the call in bind
   * would still compile and silently bind the wrong views.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull SwitchCompat WAToggle,
      @NonNull ConstraintLayout ageGatingCL, @NonNull TextView ageGatingDesc,
      @NonNull TextView ageGatingErrorTV, @NonNull TextView ageGatingTV,
      @NonNull ConstraintLayout animationForm, @NonNull ImageView backIV,
      @NonNull WelcomeBonusLayoutBinding bonusBgCL, @NonNull TextView btnGetOtpOnCall,
      @NonNull TextView btnSwitchToPasswordOrOtp, @NonNull ConstraintLayout celebContainerLayout,
      @NonNull CelebLayoutBinding celebLayoutCl, @NonNull TextView checkboxTV,
      @NonNull ImageView clearEmaillv, @NonNull ImageView clearInviteCodeIv,
      @NonNull ImageView clearMobilelv, @NonNull TextView confirmationErrorTv,
      @NonNull Button continueButton, @NonNull ProgressBar continueProgressBar,
      @NonNull TextView continueProgressBarTV, @NonNull TextView disclaimerTextView,
      @NonNull View dividerView, @NonNull TextView editTextErrorTV, @NonNull TextView emailErrorTv,
      @NonNull EditText emailEt, @NonNull TextView forgotPassword, @NonNull TextView haveInviteCodeTv,
      @NonNull TextView inviteCodeErrorTv, @NonNull EditText inviteCodeEt,
      @NonNull LoaderLayoutBinding loaderLayout, @NonNull Button loginButton,
      @NonNull TextView loginMethodTV, @NonNull TextView loginRegisterTV, @NonNull ImageView logoIV,
      @NonNull EditText mobileEt, @NonNull ConstraintLayout mobileLoginFormCL,
      @NonNull ConstraintLayout mobileNumberCL, @NonNull TextView mvLoginWithPasswordOrOtp,
      @NonNull TextView mvOtpSentToEmailOrMobile, @NonNull TextView mvResendOtp,
      @NonNull TextView notReceivedOtpTV, @NonNull ConstraintLayout oldLoginFormCL,
      @NonNull OnlinePlayersCountLayoutBinding onlinePlayersCL,
      @NonNull ConstraintLayout parentLayout, @NonNull TextView prefixTV, @NonNull ImageView pwToggle,
      @NonNull Button registerBtn, @NonNull ConstraintLayout registerFormCL,
      @NonNull TextView signupWithMobileTV, @NonNull ConstraintLayout stateRegulatoryLayout,
      @NonNull TextView termsAndConditionsTV, @NonNull TextView termsAndConditionsTVAG,
      @NonNull ImageView turboContainerIv, @NonNull ImageView validInviteCodeTickIv,
      @NonNull TextView whatsAppText, @NonNull ConstraintLayout whatsappLayout) {
    // rootView and parentLayout receive the same object from bind.
    this.rootView = rootView;
    this.WAToggle = WAToggle;
    this.ageGatingCL = ageGatingCL;
    this.ageGatingDesc = ageGatingDesc;
    this.ageGatingErrorTV = ageGatingErrorTV;
    this.ageGatingTV = ageGatingTV;
    this.animationForm = animationForm;
    this.backIV = backIV;
    this.bonusBgCL = bonusBgCL;
    this.btnGetOtpOnCall = btnGetOtpOnCall;
    this.btnSwitchToPasswordOrOtp = btnSwitchToPasswordOrOtp;
    this.celebContainerLayout = celebContainerLayout;
    this.celebLayoutCl = celebLayoutCl;
    this.checkboxTV = checkboxTV;
    this.clearEmaillv = clearEmaillv;
    this.clearInviteCodeIv = clearInviteCodeIv;
    this.clearMobilelv = clearMobilelv;
    this.confirmationErrorTv = confirmationErrorTv;
    this.continueButton = continueButton;
    this.continueProgressBar = continueProgressBar;
    this.continueProgressBarTV = continueProgressBarTV;
    this.disclaimerTextView = disclaimerTextView;
    this.dividerView = dividerView;
    this.editTextErrorTV = editTextErrorTV;
    this.emailErrorTv = emailErrorTv;
    this.emailEt = emailEt;
    this.forgotPassword = forgotPassword;
    this.haveInviteCodeTv = haveInviteCodeTv;
    this.inviteCodeErrorTv = inviteCodeErrorTv;
    this.inviteCodeEt = inviteCodeEt;
    this.loaderLayout = loaderLayout;
    this.loginButton = loginButton;
    this.loginMethodTV = loginMethodTV;
    this.loginRegisterTV = loginRegisterTV;
    this.logoIV = logoIV;
    this.mobileEt = mobileEt;
    this.mobileLoginFormCL = mobileLoginFormCL;
    this.mobileNumberCL = mobileNumberCL;
    this.mvLoginWithPasswordOrOtp = mvLoginWithPasswordOrOtp;
    this.mvOtpSentToEmailOrMobile = mvOtpSentToEmailOrMobile;
    this.mvResendOtp = mvResendOtp;
    this.notReceivedOtpTV = notReceivedOtpTV;
    this.oldLoginFormCL = oldLoginFormCL;
    this.onlinePlayersCL = onlinePlayersCL;
    this.parentLayout = parentLayout;
    this.prefixTV = prefixTV;
    this.pwToggle = pwToggle;
    this.registerBtn = registerBtn;
    this.registerFormCL = registerFormCL;
    this.signupWithMobileTV = signupWithMobileTV;
    this.stateRegulatoryLayout = stateRegulatoryLayout;
    this.termsAndConditionsTV = termsAndConditionsTV;
    this.termsAndConditionsTVAG = termsAndConditionsTVAG;
    this.turboContainerIv = turboContainerIv;
    this.validInviteCodeTickIv = validInviteCodeTickIv;
    this.whatsAppText = whatsAppText;
    this.whatsappLayout = whatsappLayout;
  }

  /**
   * Returns the root typed as ConstraintLayout. getRoot_2 returns the same object widened to View.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root comes back detached and the caller must add it
    // to a window or container itself.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent,
   * parent.addView throws NullPointerException.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false is passed here and the root is added manually below. This way the inflater uses parent
    // only to build layout params, and the returned view stays the layout's own root. With true,
    // LayoutInflater.inflate returns parent instead of the new root, and bind would then search
    // the wrong view.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child makes bind throw only after inflation. If attachToParent was true, the root
    // has already been added to parent by that point.
    return bind(root);
  }

  /**
   * Accepts an already inflated view. rootView must be a ConstraintLayout, or the casts to
   * ConstraintLayout below throw ClassCastException instead of the missing-view message.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // A labeled block stands in for an error exit. Each failed lookup breaks out with id still
    // holding the resource that was missing. Normal completion returns from inside the block, so
    // the code after it runs only on failure.
    missingId: {
      // id is reassigned before every lookup because the failure path after the block reads it to
      // name the missing view. A lookup added without updating id would report the previous view's
      // name instead.
      id = R.id.WA_Toggle;
      // findChildViewById returns null when no descendant of the root has this id. A view that
      // does have the id but is not a SwitchCompat fails with ClassCastException at this cast, not
      // with the missing-view message.
      SwitchCompat WAToggle = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (WAToggle == null) {
        break missingId;
      }

      id = R.id.ageGatingCL;
      ConstraintLayout ageGatingCL = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (ageGatingCL == null) {
        break missingId;
      }

      id = R.id.ageGatingDesc;
      TextView ageGatingDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ageGatingDesc == null) {
        break missingId;
      }

      id = R.id.ageGatingErrorTV;
      TextView ageGatingErrorTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ageGatingErrorTV == null) {
        break missingId;
      }

      id = R.id.ageGatingTV;
      TextView ageGatingTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ageGatingTV == null) {
        break missingId;
      }

      id = R.id.animationForm;
      ConstraintLayout animationForm = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (animationForm == null) {
        break missingId;
      }

      id = R.id.backIV;
      ImageView backIV = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backIV == null) {
        break missingId;
      }

      id = R.id.bonus_bgCL;
      // Included layouts are first found as plain View and then bound by their own class. Checking
      // for null before binding means an absent include is reported here under bonus_bgCL.
      View bonusBgCL = ViewBindings.findChildViewById(rootView, id);
      if (bonusBgCL == null) {
        break missingId;
      }
      // id is not updated for the sub-layout's children, so any problem inside the included layout
      // falls outside this method's missingId reporting.
      WelcomeBonusLayoutBinding bindingBonusBgCL = WelcomeBonusLayoutBinding.bind(bonusBgCL);

      id = R.id.btn_get_otp_on_call;
      TextView btnGetOtpOnCall = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnGetOtpOnCall == null) {
        break missingId;
      }

      id = R.id.btn_switch_to_passwordOrOtp;
      TextView btnSwitchToPasswordOrOtp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchToPasswordOrOtp == null) {
        break missingId;
      }

      id = R.id.celeb_container_layout;
      ConstraintLayout celebContainerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (celebContainerLayout == null) {
        break missingId;
      }

      id = R.id.celebLayoutCl;
      View celebLayoutCl = ViewBindings.findChildViewById(rootView, id);
      if (celebLayoutCl == null) {
        break missingId;
      }
      // Same pattern as bonus_bgCL: the included view is found here and its children are bound by
      // CelebLayoutBinding.
      CelebLayoutBinding bindingCelebLayoutCl = CelebLayoutBinding.bind(celebLayoutCl);

      id = R.id.checkboxTV;
      TextView checkboxTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (checkboxTV == null) {
        break missingId;
      }

      id = R.id.clearEmaillv;
      ImageView clearEmaillv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (clearEmaillv == null) {
        break missingId;
      }

      id = R.id.clearInviteCodeIv;
      ImageView clearInviteCodeIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (clearInviteCodeIv == null) {
        break missingId;
      }

      id = R.id.clearMobilelv;
      ImageView clearMobilelv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (clearMobilelv == null) {
        break missingId;
      }

      id = R.id.confirmationErrorTv;
      TextView confirmationErrorTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (confirmationErrorTv == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.continueProgressBar;
      ProgressBar continueProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (continueProgressBar == null) {
        break missingId;
      }

      id = R.id.continueProgressBarTV;
      TextView continueProgressBarTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (continueProgressBarTV == null) {
        break missingId;
      }

      id = R.id.disclaimer_text_view;
      TextView disclaimerTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (disclaimerTextView == null) {
        break missingId;
      }

      // No cast: divider_view is kept as a plain View.
      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.edit_text_errorTV;
      TextView editTextErrorTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (editTextErrorTV == null) {
        break missingId;
      }

      id = R.id.emailErrorTv;
      TextView emailErrorTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emailErrorTv == null) {
        break missingId;
      }

      id = R.id.emailEt;
      EditText emailEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (emailEt == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      TextView forgotPassword = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.haveInviteCodeTv;
      TextView haveInviteCodeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (haveInviteCodeTv == null) {
        break missingId;
      }

      id = R.id.inviteCodeErrorTv;
      TextView inviteCodeErrorTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (inviteCodeErrorTv == null) {
        break missingId;
      }

      id = R.id.inviteCodeEt;
      EditText inviteCodeEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inviteCodeEt == null) {
        break missingId;
      }

      id = R.id.loaderLayout;
      View loaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (loaderLayout == null) {
        break missingId;
      }
      // Same pattern as bonus_bgCL, with LoaderLayoutBinding binding the included view's children.
      LoaderLayoutBinding bindingLoaderLayout = LoaderLayoutBinding.bind(loaderLayout);

      id = R.id.login_button;
      Button loginButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_methodTV;
      TextView loginMethodTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginMethodTV == null) {
        break missingId;
      }

      id = R.id.login_register_TV;
      TextView loginRegisterTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginRegisterTV == null) {
        break missingId;
      }

      id = R.id.logoIV;
      ImageView logoIV = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoIV == null) {
        break missingId;
      }

      id = R.id.mobileEt;
      EditText mobileEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (mobileEt == null) {
        break missingId;
      }

      id = R.id.mobileLoginFormCL;
      ConstraintLayout mobileLoginFormCL = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mobileLoginFormCL == null) {
        break missingId;
      }

      id = R.id.mobile_number_CL;
      ConstraintLayout mobileNumberCL = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mobileNumberCL == null) {
        break missingId;
      }

      id = R.id.mv_login_with_passwordOrOtp;
      TextView mvLoginWithPasswordOrOtp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mvLoginWithPasswordOrOtp == null) {
        break missingId;
      }

      id = R.id.mv_otp_sent_to_email_or_mobile;
      TextView mvOtpSentToEmailOrMobile = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mvOtpSentToEmailOrMobile == null) {
        break missingId;
      }

      id = R.id.mv_resend_otp;
      TextView mvResendOtp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mvResendOtp == null) {
        break missingId;
      }

      id = R.id.not_received_otpTV;
      TextView notReceivedOtpTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notReceivedOtpTV == null) {
        break missingId;
      }

      id = R.id.old_login_formCL;
      ConstraintLayout oldLoginFormCL = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (oldLoginFormCL == null) {
        break missingId;
      }

      id = R.id.online_playersCL;
      View onlinePlayersCL = ViewBindings.findChildViewById(rootView, id);
      if (onlinePlayersCL == null) {
        break missingId;
      }
      // Same pattern as bonus_bgCL, with OnlinePlayersCountLayoutBinding binding the included
      // view's children.
      OnlinePlayersCountLayoutBinding bindingOnlinePlayersCL = OnlinePlayersCountLayoutBinding.bind(onlinePlayersCL);

      // parentLayout is the root itself, not a descendant. It is taken directly instead of
      // searched for, so it can never be reported missing, and it sets no id before the next
      // lookup.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.prefixTV;
      TextView prefixTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (prefixTV == null) {
        break missingId;
      }

      id = R.id.pw_toggle;
      ImageView pwToggle = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pwToggle == null) {
        break missingId;
      }

      id = R.id.registerBtn;
      Button registerBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (registerBtn == null) {
        break missingId;
      }

      id = R.id.register_formCL;
      ConstraintLayout registerFormCL = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (registerFormCL == null) {
        break missingId;
      }

      id = R.id.signup_with_mobileTV;
      TextView signupWithMobileTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (signupWithMobileTV == null) {
        break missingId;
      }

      id = R.id.state_regulatory_layout;
      ConstraintLayout stateRegulatoryLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (stateRegulatoryLayout == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsTV;
      TextView termsAndConditionsTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsTV == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsTVAG;
      TextView termsAndConditionsTVAG = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsTVAG == null) {
        break missingId;
      }

      id = R.id.turboContainerIv;
      ImageView turboContainerIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (turboContainerIv == null) {
        break missingId;
      }

      id = R.id.validInviteCodeTickIv;
      ImageView validInviteCodeTickIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (validInviteCodeTickIv == null) {
        break missingId;
      }

      id = R.id.whatsAppText;
      TextView whatsAppText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (whatsAppText == null) {
        break missingId;
      }

      id = R.id.whatsapp_layout;
      ConstraintLayout whatsappLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (whatsappLayout == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The arguments must follow the constructor's
      // parameter order. The root is cast here and again for parentLayout above, so both fields
      // hold one object.
      return new ActivityLoginBinding((ConstraintLayout) rootView, WAToggle, ageGatingCL,
          ageGatingDesc, ageGatingErrorTV, ageGatingTV, animationForm, backIV, bindingBonusBgCL,
          btnGetOtpOnCall, btnSwitchToPasswordOrOtp, celebContainerLayout, bindingCelebLayoutCl,
          checkboxTV, clearEmaillv, clearInviteCodeIv, clearMobilelv, confirmationErrorTv,
          continueButton, continueProgressBar, continueProgressBarTV, disclaimerTextView, dividerView,
          editTextErrorTV, emailErrorTv, emailEt, forgotPassword, haveInviteCodeTv, inviteCodeErrorTv,
          inviteCodeEt, bindingLoaderLayout, loginButton, loginMethodTV, loginRegisterTV, logoIV,
          mobileEt, mobileLoginFormCL, mobileNumberCL, mvLoginWithPasswordOrOtp,
          mvOtpSentToEmailOrMobile, mvResendOtp, notReceivedOtpTV, oldLoginFormCL,
          bindingOnlinePlayersCL, parentLayout, prefixTV, pwToggle, registerBtn, registerFormCL,
          signupWithMobileTV, stateRegulatoryLayout, termsAndConditionsTV, termsAndConditionsTVAG,
          turboContainerIv, validInviteCodeTickIv, whatsAppText, whatsappLayout);
    }
    // Converts the numeric id of the first failed lookup into its full resource name in
    // package:type/entry form. For example, a missing login_button is reported by name rather than
    // as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name is appended to a fixed prefix. A missing mobileEt, for instance, yields a
    // message ending in id/mobileEt.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the same object as getRoot, typed as View for callers that need only a View.
   */
  @NonNull
  public View getRoot_2() {
    return getRoot();
  }
}
