/*
 * Binds the newer portrait permission-settings dialog layout to typed fields: go-to-settings,
 * not-now and close buttons, five step texts with a header, five number labels and the
 * ConstraintLayout pieces that place them. inflate always routes through bind, which finds each
 * child by id in a fixed order and throws NullPointerException naming the first id it cannot find.
 * Only when every lookup succeeds does the private constructor run, with the root, which must be a
 * RelativeLayout, passed both as the private root and as rlRationaleParent. The fields are final
 * and set once.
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

public final class RcRuntimePermissionSettingsPortraitDialogNewBinding implements ViewBinding {
  /**
   * Same object as rlRationaleParent; exposed through getRoot for the ViewBinding contract.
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

  @NonNull
  public final Barrier barrierBtnCta;

  /**
   * Required like every other child, so a layout without close_button cannot be bound at all.
   */
  @NonNull
  public final Button closeButton;

  @NonNull
  public final View dotBgImv;

  @NonNull
  public final Guideline iconGuideline;

  /**
   * The step number markers here are TextViews, so each num_ id must resolve to a TextView or a
   * subclass or the lookup throws ClassCastException.
   */
  @NonNull
  public final TextView num1;

  @NonNull
  public final TextView num2;

  @NonNull
  public final TextView num3;

  @NonNull
  public final TextView num4;

  @NonNull
  public final TextView num5;

  @NonNull
  public final ConstraintLayout permissionLayout;

  /**
   * The root view itself, not a child looked up by id.
   */
  @NonNull
  public final RelativeLayout rlRationaleParent;

  /**
   * Private, so the only way to get an instance is through bind, which has checked every child
   * argument for null.
   */
  private RcRuntimePermissionSettingsPortraitDialogNewBinding(@NonNull RelativeLayout rootView,
      @NonNull Button accessGoToSettingsBtn, @NonNull Button accessNotNowBtn,
      @NonNull TextView accessStep1, @NonNull TextView accessStep2, @NonNull TextView accessStep3,
      @NonNull TextView accessStep4, @NonNull TextView accessStep5,
      @NonNull TextView accessStepsHeader, @NonNull ImageView accessToggleImage,
      @NonNull Barrier barrierBtnCta, @NonNull Button closeButton, @NonNull View dotBgImv,
      @NonNull Guideline iconGuideline, @NonNull TextView num1, @NonNull TextView num2,
      @NonNull TextView num3, @NonNull TextView num4, @NonNull TextView num5,
      @NonNull ConstraintLayout permissionLayout, @NonNull RelativeLayout rlRationaleParent) {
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
    this.closeButton = closeButton;
    this.dotBgImv = dotBgImv;
    this.iconGuideline = iconGuideline;
    this.num1 = num1;
    this.num2 = num2;
    this.num3 = num3;
    this.num4 = num4;
    this.num5 = num5;
    this.permissionLayout = permissionLayout;
    this.rlRationaleParent = rlRationaleParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout that was given to bind.
    return rootView;
  }

  @NonNull
  public static RcRuntimePermissionSettingsPortraitDialogNewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means the root's layout params are not generated for any container and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RcRuntimePermissionSettingsPortraitDialogNewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; the parent is passed only so the root's layout
    // params match that container.
    View root = inflater.inflate(R.layout.rc_runtime_permission_settings_portrait_dialog_new, parent, false);
    // Attaching by hand needs a non-null parent; true with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Shares bind's checks, so a missing id fails here exactly as it would on a direct bind call.
    return bind(root);
  }

  @NonNull
  public static RcRuntimePermissionSettingsPortraitDialogNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this block past the return, so the constructor runs only
    // after all lookups succeed.
    missingId: {
      id = R.id.access_go_to_settings_btn;
      // findChildViewById returns null when no view with the id exists under rootView; the result
      // is cast to the declared type, so a view of the wrong class throws ClassCastException
      // instead.
      Button accessGoToSettingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (accessGoToSettingsBtn == null) {
        break missingId;
      }

      // Order matters for errors: if several ids are missing, only the first in this sequence is
      // reported.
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

      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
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

      id = R.id.num_1;
      TextView num1 = ViewBindings.findChildViewById(rootView, id);
      if (num1 == null) {
        break missingId;
      }

      id = R.id.num_2;
      TextView num2 = ViewBindings.findChildViewById(rootView, id);
      if (num2 == null) {
        break missingId;
      }

      id = R.id.num_3;
      TextView num3 = ViewBindings.findChildViewById(rootView, id);
      if (num3 == null) {
        break missingId;
      }

      id = R.id.num_4;
      TextView num4 = ViewBindings.findChildViewById(rootView, id);
      if (num4 == null) {
        break missingId;
      }

      id = R.id.num_5;
      TextView num5 = ViewBindings.findChildViewById(rootView, id);
      if (num5 == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      ConstraintLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      // Cast throws ClassCastException when the root is not a RelativeLayout, and this runs only
      // after all child lookups pass.
      RelativeLayout rlRationaleParent = (RelativeLayout) rootView;

      // rootView is cast again for the private root, so getRoot and rlRationaleParent return the
      // same object.
      return new RcRuntimePermissionSettingsPortraitDialogNewBinding((RelativeLayout) rootView,
          accessGoToSettingsBtn, accessNotNowBtn, accessStep1, accessStep2, accessStep3, accessStep4,
          accessStep5, accessStepsHeader, accessToggleImage, barrierBtnCta, closeButton, dotBgImv,
          iconGuideline, num1, num2, num3, num4, num5, permissionLayout, rlRationaleParent);
    }
    // id still holds the failed lookup; if close_button is absent, id equals R.id.close_button and
    // the name from getResourceName ends in id/close_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
