/*
 * Binds the hard-deny permission dialog layout: a ConstraintLayout root holding a close button,
 * two action buttons, a permission image, title and info text, a settings-steps container, five
 * tvNumber and five tvStep text views, and a Barrier and Guideline used only for layout. inflate
 * builds the tree and passes it to bind, which looks up twenty views by id and throws at the first
 * one that is absent. The root appears twice in the result, as rootView and as
 * rootSnlHardDenyPermissions.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.bralanor.coregame.R;

public final class DialogLudoPermissionsHardDenyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier and Guideline are ConstraintLayout helper views that draw nothing. bind still requires
   * them to be present, just like any visible child.
   */
  @NonNull
  public final Barrier barrierBtnCta;

  @NonNull
  public final Button btAccessNotNow;

  @NonNull
  public final Button btGoToSettings;

  @NonNull
  public final ConstraintLayout clSettingsSteps;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final Guideline iconGuideline;

  @NonNull
  public final AppCompatImageView ivPermissionImage;

  @NonNull
  public final ConstraintLayout permissionLayout;

  /**
   * Not looked up by id: bind sets this field to the root itself, so it is the same object as
   * rootView and as the value getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootSnlHardDenyPermissions;

  @NonNull
  public final AppCompatTextView tvNumber1;

  @NonNull
  public final AppCompatTextView tvNumber2;

  @NonNull
  public final AppCompatTextView tvNumber3;

  @NonNull
  public final AppCompatTextView tvNumber4;

  @NonNull
  public final AppCompatTextView tvNumber5;

  @NonNull
  public final AppCompatTextView tvPermissionInfo;

  @NonNull
  public final AppCompatTextView tvPermissionTitle;

  @NonNull
  public final AppCompatTextView tvStep1;

  @NonNull
  public final AppCompatTextView tvStep2;

  @NonNull
  public final AppCompatTextView tvStep3;

  @NonNull
  public final AppCompatTextView tvStep4;

  @NonNull
  public final AppCompatTextView tvStep5;

  /**
   * Parameters follow the field order, with rootView first and the root repeated as
   * rootSnlHardDenyPermissions. Many parameters share the AppCompatTextView type, so swapped
   * arguments would still compile.
   */
  private DialogLudoPermissionsHardDenyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierBtnCta, @NonNull Button btAccessNotNow,
      @NonNull Button btGoToSettings, @NonNull ConstraintLayout clSettingsSteps,
      @NonNull ImageView closeBtn, @NonNull Guideline iconGuideline,
      @NonNull AppCompatImageView ivPermissionImage, @NonNull ConstraintLayout permissionLayout,
      @NonNull ConstraintLayout rootSnlHardDenyPermissions, @NonNull AppCompatTextView tvNumber1,
      @NonNull AppCompatTextView tvNumber2, @NonNull AppCompatTextView tvNumber3,
      @NonNull AppCompatTextView tvNumber4, @NonNull AppCompatTextView tvNumber5,
      @NonNull AppCompatTextView tvPermissionInfo, @NonNull AppCompatTextView tvPermissionTitle,
      @NonNull AppCompatTextView tvStep1, @NonNull AppCompatTextView tvStep2,
      @NonNull AppCompatTextView tvStep3, @NonNull AppCompatTextView tvStep4,
      @NonNull AppCompatTextView tvStep5) {
    this.rootView = rootView;
    this.barrierBtnCta = barrierBtnCta;
    this.btAccessNotNow = btAccessNotNow;
    this.btGoToSettings = btGoToSettings;
    this.clSettingsSteps = clSettingsSteps;
    this.closeBtn = closeBtn;
    this.iconGuideline = iconGuideline;
    this.ivPermissionImage = ivPermissionImage;
    this.permissionLayout = permissionLayout;
    this.rootSnlHardDenyPermissions = rootSnlHardDenyPermissions;
    this.tvNumber1 = tvNumber1;
    this.tvNumber2 = tvNumber2;
    this.tvNumber3 = tvNumber3;
    this.tvNumber4 = tvNumber4;
    this.tvNumber5 = tvNumber5;
    this.tvPermissionInfo = tvPermissionInfo;
    this.tvPermissionTitle = tvPermissionTitle;
    this.tvStep1 = tvStep1;
    this.tvStep2 = tvStep2;
    this.tvStep3 = tvStep3;
    this.tvStep4 = tvStep4;
    this.tvStep5 = tvStep5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLudoPermissionsHardDenyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLudoPermissionsHardDenyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The single-argument inflate passes a null parent here, so the root gets no layout params
    // derived from a parent. With attachToParent true, parent must be non-null because the view is
    // added to it directly.
    View root = inflater.inflate(R.layout.dialog_ludo_permissions_hard_deny, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLudoPermissionsHardDenyBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. Any null exits the labeled block with id holding the failed
    // view's id, so the exception names only the first missing view and the later views are never
    // checked.
    missingId: {
      id = R.id.barrier_btn_cta;
      Barrier barrierBtnCta = ViewBindings.findChildViewById(rootView, id);
      if (barrierBtnCta == null) {
        break missingId;
      }

      id = R.id.btAccessNotNow;
      Button btAccessNotNow = ViewBindings.findChildViewById(rootView, id);
      if (btAccessNotNow == null) {
        break missingId;
      }

      id = R.id.btGoToSettings;
      Button btGoToSettings = ViewBindings.findChildViewById(rootView, id);
      if (btGoToSettings == null) {
        break missingId;
      }

      id = R.id.clSettingsSteps;
      ConstraintLayout clSettingsSteps = ViewBindings.findChildViewById(rootView, id);
      if (clSettingsSteps == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.icon_guideline;
      // The Guideline is treated like any other child, so removing it from the layout resource
      // would make every bind of this dialog throw at this lookup.
      Guideline iconGuideline = ViewBindings.findChildViewById(rootView, id);
      if (iconGuideline == null) {
        break missingId;
      }

      // Ids such as close_btn, ivPermissionImage, permission_layout and the tvPermission ones are
      // the same R.id constants used by the rationale dialog binding. Each binding resolves them
      // only inside its own root.
      id = R.id.ivPermissionImage;
      AppCompatImageView ivPermissionImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPermissionImage == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      ConstraintLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      // Taken from the root by a cast, with no id lookup or null check, so it can never trigger
      // the missing-view exception. A root that is not a ConstraintLayout throws
      // ClassCastException here instead.
      ConstraintLayout rootSnlHardDenyPermissions = (ConstraintLayout) rootView;

      // For example, if tvNumber3 is absent, the first two number views bind and the third returns
      // null. The message then names tvNumber3's resource, and tvNumber4 onward are never
      // searched.
      id = R.id.tvNumber1;
      AppCompatTextView tvNumber1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber1 == null) {
        break missingId;
      }

      id = R.id.tvNumber2;
      AppCompatTextView tvNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber2 == null) {
        break missingId;
      }

      id = R.id.tvNumber3;
      AppCompatTextView tvNumber3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber3 == null) {
        break missingId;
      }

      id = R.id.tvNumber4;
      AppCompatTextView tvNumber4 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber4 == null) {
        break missingId;
      }

      id = R.id.tvNumber5;
      AppCompatTextView tvNumber5 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber5 == null) {
        break missingId;
      }

      id = R.id.tvPermissionInfo;
      AppCompatTextView tvPermissionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionInfo == null) {
        break missingId;
      }

      id = R.id.tvPermissionTitle;
      AppCompatTextView tvPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTitle == null) {
        break missingId;
      }

      id = R.id.tvStep1;
      AppCompatTextView tvStep1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1 == null) {
        break missingId;
      }

      id = R.id.tvStep2;
      AppCompatTextView tvStep2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2 == null) {
        break missingId;
      }

      id = R.id.tvStep3;
      AppCompatTextView tvStep3 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3 == null) {
        break missingId;
      }

      id = R.id.tvStep4;
      AppCompatTextView tvStep4 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep4 == null) {
        break missingId;
      }

      id = R.id.tvStep5;
      AppCompatTextView tvStep5 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep5 == null) {
        break missingId;
      }

      // Passes twenty-two arguments: the root cast again, then the twenty views found above plus
      // the root alias, in the constructor's parameter order.
      return new DialogLudoPermissionsHardDenyBinding((ConstraintLayout) rootView, barrierBtnCta,
          btAccessNotNow, btGoToSettings, clSettingsSteps, closeBtn, iconGuideline, ivPermissionImage, permissionLayout,
          rootSnlHardDenyPermissions, tvNumber1, tvNumber2, tvNumber3, tvNumber4, tvNumber5, tvPermissionInfo, tvPermissionTitle, tvStep1, tvStep2,
          tvStep3, tvStep4, tvStep5);
    }
    // getResourceName gives the package:type/entry text for the id reached, so the message
    // identifies the missing layout element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
