/*
 * Binds the views of a permission settings dialog layout, whose root is a ConstraintLayout, to
 * typed fields. The inflate methods build the layout and pass its root to bind. bind checks nine
 * children by id in a fixed order and throws on the first missing one, so the private constructor
 * only ever receives views that were found.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

/**
 * Each public final field is one view from the layout. It shares ids such as access_denied_txt,
 * access_go_to_settings_btn, barrier_btn_cta and iv_permission with
 * MycRuntimePermissionSettingsDialogBinding; the rest differ.
 */
public final class NewMycRuntimePermissionSettingsDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accessDeniedTxt;

  @NonNull
  public final Button accessGoToSettingsBtn;

  @NonNull
  public final Barrier barrierBtnCta;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView ivPermission;

  @NonNull
  public final CardView permissionCardView;

  /**
   * Not looked up. bind fills it with the root cast to ConstraintLayout, so it is the same object
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout permissionLayout;

  @NonNull
  public final ImageView permissionSwitch;

  @NonNull
  public final TextView permissionText;

  /**
   * Private. bind supplies every argument after checking it, so each field here is non-null.
   */
  private NewMycRuntimePermissionSettingsDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accessDeniedTxt, @NonNull Button accessGoToSettingsBtn,
      @NonNull Barrier barrierBtnCta, @NonNull ImageView closeButton, @NonNull TextView headerText,
      @NonNull ImageView ivPermission, @NonNull CardView permissionCardView,
      @NonNull ConstraintLayout permissionLayout, @NonNull ImageView permissionSwitch,
      @NonNull TextView permissionText) {
    this.rootView = rootView;
    this.accessDeniedTxt = accessDeniedTxt;
    this.accessGoToSettingsBtn = accessGoToSettingsBtn;
    this.barrierBtnCta = barrierBtnCta;
    this.closeButton = closeButton;
    this.headerText = headerText;
    this.ivPermission = ivPermission;
    this.permissionCardView = permissionCardView;
    this.permissionLayout = permissionLayout;
    this.permissionSwitch = permissionSwitch;
    this.permissionText = permissionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewMycRuntimePermissionSettingsDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the returned root has no parent and gets no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewMycRuntimePermissionSettingsDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only lends layout params here. Attaching is left to the check below,
    // which calls addView on parent and so needs it to be non-null.
    View root = inflater.inflate(R.layout.new_myc_runtime_permission_settings_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewMycRuntimePermissionSettingsDialogBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    // Exiting by break means a lookup failed, and id then holds the id that was missing. Finishing
    // the block returns the binding.
    missingId: {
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

      id = R.id.barrier_btn_cta;
      Barrier barrierBtnCta = ViewBindings.findChildViewById(rootView, id);
      if (barrierBtnCta == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.iv_permission;
      ImageView ivPermission = ViewBindings.findChildViewById(rootView, id);
      if (ivPermission == null) {
        break missingId;
      }

      id = R.id.permission_card_view;
      CardView permissionCardView = ViewBindings.findChildViewById(rootView, id);
      if (permissionCardView == null) {
        break missingId;
      }

      // The cast sits between lookups. If the root is not a ConstraintLayout, ClassCastException
      // is thrown after permission_card_view is found and before permission_switch is checked.
      ConstraintLayout permissionLayout = (ConstraintLayout) rootView;

      id = R.id.permission_switch;
      ImageView permissionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (permissionSwitch == null) {
        break missingId;
      }

      id = R.id.permission_text;
      TextView permissionText = ViewBindings.findChildViewById(rootView, id);
      if (permissionText == null) {
        break missingId;
      }

      return new NewMycRuntimePermissionSettingsDialogBinding((ConstraintLayout) rootView,
          accessDeniedTxt, accessGoToSettingsBtn, barrierBtnCta, closeButton, headerText,
          ivPermission, permissionCardView, permissionLayout, permissionSwitch, permissionText);
    }
    // Converts the failing numeric id to its resource name for the message. NullPointerException
    // is the type thrown for any missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
