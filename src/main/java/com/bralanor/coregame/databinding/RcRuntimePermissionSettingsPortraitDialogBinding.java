/*
 * Binds the portrait runtime-permission settings dialog layout to typed fields, one per required
 * view, so callers reach its two buttons, five step texts, header, number images and layout
 * helpers directly. Both inflate overloads end in bind, which looks each child up by id in a fixed
 * order, stops at the first one it cannot find and throws, and otherwise passes every found view
 * to the private constructor. The root must be a RelativeLayout and is stored twice, as the
 * private root and as the public rlRationaleParent. All fields are final, so a binding never
 * changes after it is built.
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
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.bralanor.coregame.R;

public final class RcRuntimePermissionSettingsPortraitDialogBinding implements ViewBinding {
  /**
   * Same object as rlRationaleParent; it is reached through getRoot to meet the ViewBinding
   * contract.
   */
  @NonNull
  private final RelativeLayout rootView;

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
   * Barrier and the Guideline below are ConstraintLayout helpers rather than visible widgets, but
   * bind still requires both ids, so removing either from the layout makes binding fail.
   */
  @NonNull
  public final Barrier barrierBtnCta;

  @NonNull
  public final View centerView;

  @NonNull
  public final View dotBgImv;

  @NonNull
  public final Guideline iconGuideline;

  @NonNull
  public final ImageView ivPermission;

  @NonNull
  public final ImageView num1;

  @NonNull
  public final ImageView num2;

  @NonNull
  public final ImageView num3;

  @NonNull
  public final ImageView num4;

  @NonNull
  public final ImageView num5;

  @NonNull
  public final ConstraintLayout permissionLayout;

  /**
   * Holds the root view itself, cast in bind, not a child found by id.
   */
  @NonNull
  public final RelativeLayout rlRationaleParent;

  /**
   * Private, so instances come only from bind, which has already checked that every child argument
   * is non-null.
   */
  private RcRuntimePermissionSettingsPortraitDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button accessGoToSettingsBtn, @NonNull Button accessNotNowBtn,
      @NonNull TextView accessStep1, @NonNull TextView accessStep2, @NonNull TextView accessStep3,
      @NonNull TextView accessStep4, @NonNull TextView accessStep5,
      @NonNull TextView accessStepsHeader, @NonNull ImageView accessToggleImage,
      @NonNull Barrier barrierBtnCta, @NonNull View centerView, @NonNull View dotBgImv,
      @NonNull Guideline iconGuideline, @NonNull ImageView ivPermission, @NonNull ImageView num1,
      @NonNull ImageView num2, @NonNull ImageView num3, @NonNull ImageView num4,
      @NonNull ImageView num5, @NonNull ConstraintLayout permissionLayout,
      @NonNull RelativeLayout rlRationaleParent) {
    this.rootView = rootView;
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
    this.centerView = centerView;
    this.dotBgImv = dotBgImv;
    this.iconGuideline = iconGuideline;
    this.ivPermission = ivPermission;
    this.num1 = num1;
    this.num2 = num2;
    this.num3 = num3;
    this.num4 = num4;
    this.num5 = num5;
    this.permissionLayout = permissionLayout;
    this.rlRationaleParent = rlRationaleParent;
  }

  /**
   * Returns the same RelativeLayout that was passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root gets no layout params from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static RcRuntimePermissionSettingsPortraitDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RcRuntimePermissionSettingsPortraitDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, but the parent is still passed so the root's
    // layout params are built for that container type.
    View root = inflater.inflate(R.layout.rc_runtime_permission_settings_portrait_dialog, parent, false);
    // Attaching is done by hand here, so a true flag with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and binding share one path, so a layout missing an id fails here exactly as a
    // direct bind call would.
    return bind(root);
  }

  /**
   * Wraps an already inflated view tree; nothing is inflated or attached.
   */
  @NonNull
  public static RcRuntimePermissionSettingsPortraitDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return, so only a run where
    // every lookup succeeds reaches the constructor.
    missingId: {
      id = R.id.access_go_to_settings_btn;
      // findChildViewById returns null when no view with this id exists under rootView; its
      // generic result is cast to the variable's type, so a view of another class under this id
      // throws ClassCastException instead of returning null.
      Button accessGoToSettingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (accessGoToSettingsBtn == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so when several ids are missing only the first one in the
      // sequence is named in the error.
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

      id = R.id.centerView;
      View centerView = ViewBindings.findChildViewById(rootView, id);
      if (centerView == null) {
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

      id = R.id.num_1;
      ImageView num1 = ViewBindings.findChildViewById(rootView, id);
      if (num1 == null) {
        break missingId;
      }

      id = R.id.num_2;
      ImageView num2 = ViewBindings.findChildViewById(rootView, id);
      if (num2 == null) {
        break missingId;
      }

      id = R.id.num_3;
      ImageView num3 = ViewBindings.findChildViewById(rootView, id);
      if (num3 == null) {
        break missingId;
      }

      id = R.id.num_4;
      ImageView num4 = ViewBindings.findChildViewById(rootView, id);
      if (num4 == null) {
        break missingId;
      }

      id = R.id.num_5;
      ImageView num5 = ViewBindings.findChildViewById(rootView, id);
      if (num5 == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      ConstraintLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout, and that
      // is checked only after all child lookups have succeeded.
      RelativeLayout rlRationaleParent = (RelativeLayout) rootView;

      // rootView is cast again for the private root, so the root and rlRationaleParent refer to
      // the same object.
      return new RcRuntimePermissionSettingsPortraitDialogBinding((RelativeLayout) rootView,
          accessGoToSettingsBtn, accessNotNowBtn, accessStep1, accessStep2, accessStep3, accessStep4,
          accessStep5, accessStepsHeader, accessToggleImage, barrierBtnCta, centerView, dotBgImv,
          iconGuideline, ivPermission, num1, num2, num3, num4, num5, permissionLayout,
          rlRationaleParent);
    }
    // Reached only through a break, with id still holding the lookup that failed; if num_3 is
    // absent, id equals R.id.num_3 and getResourceName yields a full name ending in id/num_3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
