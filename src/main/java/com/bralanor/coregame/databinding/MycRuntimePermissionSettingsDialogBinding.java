/*
 * Binds the views of the runtime-permission settings dialog layout to typed fields, so callers can
 * reach them without doing their own lookups. Callers get an instance from one of the two inflate
 * methods, which build the layout with a LayoutInflater and hand its root to bind. They can also
 * call bind directly on a view already inflated from the same layout. bind looks up sixteen
 * children by id in a fixed order and fails on the first one that is absent. Only after all
 * sixteen are found does it call the private constructor, so an instance never exists with a
 * missing view.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

/**
 * Holds one final reference for each bound view, plus the root. The fields are public and final,
 * so callers read them directly and cannot swap a view out after binding.
 */
public final class MycRuntimePermissionSettingsDialogBinding implements ViewBinding {
  /**
   * The dialog's top view, returned by getRoot. bind fills both this field and rlMycParent with
   * the same RelativeLayout object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accessDeniedTxt;

  @NonNull
  public final Button accessGoToSettingsBtn;

  @NonNull
  public final Button accessNotNowBtn;

  @NonNull
  public final TextView accessStep1;

  @NonNull
  public final TextView accessStep2;

  @NonNull
  public final TextView accessStep3;

  @NonNull
  public final TextView accessStep4;

  @NonNull
  public final TextView accessStep5;

  @NonNull
  public final TextView accessStepsHeader;

  @NonNull
  public final ImageView accessToggleImage;

  /**
   * The Barrier and the Guideline are ConstraintLayout helper views. bind requires them like any
   * other child, so removing either from the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrierBtnCta;

  /**
   * Typed as plain View, so only View methods are available on these two without a cast.
   */
  @NonNull
  public final View dividerIconView;

  @NonNull
  public final View dotBgImv;

  @NonNull
  public final Guideline iconGuideline;

  @NonNull
  public final ImageView ivPermission;

  @NonNull
  public final ConstraintLayout permissionLayout;

  @NonNull
  public final RelativeLayout rlMycParent;

  private MycRuntimePermissionSettingsDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accessDeniedTxt, @NonNull Button accessGoToSettingsBtn,
      @NonNull Button accessNotNowBtn, @NonNull TextView accessStep1, @NonNull TextView accessStep2,
      @NonNull TextView accessStep3, @NonNull TextView accessStep4, @NonNull TextView accessStep5,
      @NonNull TextView accessStepsHeader, @NonNull ImageView accessToggleImage,
      @NonNull Barrier barrierBtnCta, @NonNull View dividerIconView, @NonNull View dotBgImv,
      @NonNull Guideline iconGuideline, @NonNull ImageView ivPermission,
      @NonNull ConstraintLayout permissionLayout, @NonNull RelativeLayout rlMycParent) {
    this.rootView = rootView;
    this.accessDeniedTxt = accessDeniedTxt;
    this.accessGoToSettingsBtn = accessGoToSettingsBtn;
    this.accessNotNowBtn = accessNotNowBtn;
    this.accessStep1 = accessStep1;
    this.accessStep2 = accessStep2;
    this.accessStep3 = accessStep3;
    this.accessStep4 = accessStep4;
    this.accessStep5 = accessStep5;
    this.accessStepsHeader = accessStepsHeader;
    this.accessToggleImage = accessToggleImage;
    this.barrierBtnCta = barrierBtnCta;
    this.dividerIconView = dividerIconView;
    this.dotBgImv = dotBgImv;
    this.iconGuideline = iconGuideline;
    this.ivPermission = ivPermission;
    this.permissionLayout = permissionLayout;
    this.rlMycParent = rlMycParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MycRuntimePermissionSettingsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no parent to produce layout params
    // from, and the result is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MycRuntimePermissionSettingsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A non-null parent still supplies layout params for the
    // root, and attaching is done on the next lines instead.
    View root = inflater.inflate(R.layout.myc_runtime_permission_settings_dialog, parent, false);
    if (attachToParent) {
      // A non-null parent is needed whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MycRuntimePermissionSettingsDialogBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    // The block ends in a return, so leaving it any other way means a lookup failed. id is
    // declared outside the block so that the failing id survives the break.
    missingId: {
      // Lookups run in this order and stop at the first miss. For example, if access_step_3 is
      // absent, steps 1 and 2 are found, id is left holding access_step_3, and the later ids are
      // never checked.
      id = R.id.access_denied_txt;
      TextView accessDeniedTxt = ViewBindings.findChildViewById(rootView, id);
      if (accessDeniedTxt == null) {
        break missingId;
      }

      id = R.id.access_go_to_settings_btn;
      Button accessGoToSettingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (accessGoToSettingsBtn == null) {
        break missingId;
      }

      id = R.id.access_not_now_btn;
      Button accessNotNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (accessNotNowBtn == null) {
        break missingId;
      }

      id = R.id.access_step_1;
      TextView accessStep1 = ViewBindings.findChildViewById(rootView, id);
      if (accessStep1 == null) {
        break missingId;
      }

      id = R.id.access_step_2;
      TextView accessStep2 = ViewBindings.findChildViewById(rootView, id);
      if (accessStep2 == null) {
        break missingId;
      }

      id = R.id.access_step_3;
      TextView accessStep3 = ViewBindings.findChildViewById(rootView, id);
      if (accessStep3 == null) {
        break missingId;
      }

      id = R.id.access_step_4;
      TextView accessStep4 = ViewBindings.findChildViewById(rootView, id);
      if (accessStep4 == null) {
        break missingId;
      }

      id = R.id.access_step_5;
      TextView accessStep5 = ViewBindings.findChildViewById(rootView, id);
      if (accessStep5 == null) {
        break missingId;
      }

      id = R.id.access_steps_header;
      TextView accessStepsHeader = ViewBindings.findChildViewById(rootView, id);
      if (accessStepsHeader == null) {
        break missingId;
      }

      id = R.id.access_toggle_image;
      ImageView accessToggleImage = ViewBindings.findChildViewById(rootView, id);
      if (accessToggleImage == null) {
        break missingId;
      }

      id = R.id.barrier_btn_cta;
      Barrier barrierBtnCta = ViewBindings.findChildViewById(rootView, id);
      if (barrierBtnCta == null) {
        break missingId;
      }

      id = R.id.dividerIconView;
      View dividerIconView = ViewBindings.findChildViewById(rootView, id);
      if (dividerIconView == null) {
        break missingId;
      }

      id = R.id.dot_bg_imv;
      View dotBgImv = ViewBindings.findChildViewById(rootView, id);
      if (dotBgImv == null) {
        break missingId;
      }

      id = R.id.icon_guideline;
      Guideline iconGuideline = ViewBindings.findChildViewById(rootView, id);
      if (iconGuideline == null) {
        break missingId;
      }

      id = R.id.iv_permission;
      ImageView ivPermission = ViewBindings.findChildViewById(rootView, id);
      if (ivPermission == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      ConstraintLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      // The root itself stands for rlMycParent, taken by a cast rather than a lookup, so it can
      // never be reported missing. A root that is not a RelativeLayout throws ClassCastException
      // here.
      RelativeLayout rlMycParent = (RelativeLayout) rootView;

      return new MycRuntimePermissionSettingsDialogBinding((RelativeLayout) rootView,
          accessDeniedTxt, accessGoToSettingsBtn, accessNotNowBtn, accessStep1, accessStep2,
          accessStep3, accessStep4, accessStep5, accessStepsHeader, accessToggleImage,
          barrierBtnCta, dividerIconView, dotBgImv, iconGuideline, ivPermission, permissionLayout,
          rlMycParent);
    }
    // Reached only through a break. getResourceName turns the stored numeric id into its resource
    // name, so the message names the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
