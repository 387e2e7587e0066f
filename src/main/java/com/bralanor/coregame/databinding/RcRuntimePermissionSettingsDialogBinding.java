/*
 * Inflates or binds the rc_runtime_permission_settings_dialog layout and keeps typed references to
 * its twenty public view fields: buttons, five step texts with a header, five num images, a toggle
 * image, layout helpers and an instructions view. Both inflate overloads end in bind. bind looks
 * up nineteen children by id in a fixed order within a labeled block and casts the root for
 * rlRationaleParent. The object is constructed only after every lookup succeeds. Otherwise bind
 * throws a NullPointerException naming the first id it could not find, so no field of a built
 * instance is null.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class RcRuntimePermissionSettingsDialogBinding {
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
   * A ConstraintLayout Barrier. It is bound like a normal child, so removing it from the layout
   * makes bind throw.
   */
  @NonNull
  public final Barrier barrierBtnCta;

  /**
   * Guideline helpers are required here as well. A layout without guideline2 or guideline_vertical
   * cannot be bound.
   */
  @NonNull
  public final Guideline guideline2;

  /**
   * Bound from guideline_vertical, which is looked up right after guideline2.
   */
  @NonNull
  public final Guideline guidelineVertical;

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
   * This is the root view itself, the same object stored in rootView, taken by cast rather than by
   * lookup.
   */
  @NonNull
  public final RelativeLayout rlRationaleParent;

  /**
   * Private; getRoot and getRootView return it. bind's cast guarantees it is a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so view_instructions may be any view class in the layout and only its
   * presence is checked.
   */
  @NonNull
  public final View viewInstructions;

  private RcRuntimePermissionSettingsDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button accessGoToSettingsBtn, @NonNull Button accessNotNowBtn,
      @NonNull TextView accessStep1, @NonNull TextView accessStep2, @NonNull TextView accessStep3,
      @NonNull TextView accessStep4, @NonNull TextView accessStep5,
      @NonNull TextView accessStepsHeader, @NonNull ImageView accessToggleImage,
      @NonNull Barrier barrierBtnCta, @NonNull Guideline guideline2,
      @NonNull Guideline guidelineVertical, @NonNull ImageView num1, @NonNull ImageView num2,
      @NonNull ImageView num3, @NonNull ImageView num4, @NonNull ImageView num5,
      @NonNull ConstraintLayout permissionLayout, @NonNull RelativeLayout rlRationaleParent,
      @NonNull View viewInstructions) {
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
    this.guideline2 = guideline2;
    this.guidelineVertical = guidelineVertical;
    this.num1 = num1;
    this.num2 = num2;
    this.num3 = num3;
    this.num4 = num4;
    this.num5 = num5;
    this.permissionLayout = permissionLayout;
    this.rlRationaleParent = rlRationaleParent;
    this.viewInstructions = viewInstructions;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public View getRootView() {
    return getRoot();
  }

  @NonNull
  public static RcRuntimePermissionSettingsDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RcRuntimePermissionSettingsDialogBinding inflate(
      @NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns this layout's root even when a parent is given.
    // The parent only supplies layout params.
    View root = inflater.inflate(R.layout.rc_runtime_permission_settings_dialog, parent, false);
    if (attachToParent) {
      // Manual attaching needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcRuntimePermissionSettingsDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by resource name.
    int id;
    // Each step stores its id before the lookup, so a break leaves id at the first missing child.
    // If access_step_2 and num_3 are both missing, only access_step_2 is reported, since it is
    // checked earlier.
    missingId: {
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

      // Lookup results are assigned as Guideline, so a guideline2 of another view type throws
      // ClassCastException rather than breaking out.
      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline_vertical;
      Guideline guidelineVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical == null) {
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

      // The root cast comes before the view_instructions lookup. A root that is not a
      // RelativeLayout therefore throws ClassCastException even when view_instructions is also
      // missing.
      RelativeLayout rlRationaleParent = (RelativeLayout) rootView;

      // This is the last check. A missing view_instructions is reported only when all eighteen
      // earlier lookups and the cast have succeeded.
      id = R.id.view_instructions;
      View viewInstructions = ViewBindings.findChildViewById(rootView, id);
      if (viewInstructions == null) {
        break missingId;
      }

      // Reached only with all nineteen lookups non-null, so every field of the new instance is
      // set.
      return new RcRuntimePermissionSettingsDialogBinding((RelativeLayout) rootView,
          accessGoToSettingsBtn, accessNotNowBtn, accessStep1, accessStep2, accessStep3,
          accessStep4, accessStep5, accessStepsHeader, accessToggleImage, barrierBtnCta,
          guideline2, guidelineVertical, num1, num2, num3, num4, num5, permissionLayout,
          rlRationaleParent, viewInstructions);
    }
    // getResourceName turns the id left by the break into its package:id/name form. A missing
    // num_4, for example, gives a message ending in ":id/num_4".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
