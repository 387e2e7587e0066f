/*
 * Binds the permission rationale dialog layout: a ConstraintLayout root holding a continue button,
 * a close button, a permission image, title and info text, and an inner permission_layout
 * container. inflate builds the tree from its layout resource and hands it to bind, which resolves
 * six views by id and also stores the root as rootSnlPermissions. Every lookup must succeed; the
 * first one that returns null ends binding with a NullPointerException naming that id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.bralanor.coregame.R;

public final class DialogLudoRationalePermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btContinuePermissons;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final AppCompatImageView ivPermissionImage;

  @NonNull
  public final ConstraintLayout permissionLayout;

  /**
   * Same object as rootView: bind assigns the cast root here instead of searching for an id, so
   * this field and getRoot always agree.
   */
  @NonNull
  public final ConstraintLayout rootSnlPermissions;

  @NonNull
  public final AppCompatTextView tvPermissionInfo;

  @NonNull
  public final AppCompatTextView tvPermissionTitle;

  /**
   * Argument order must match the call at the end of bind. Three parameters are ConstraintLayout,
   * so mixing up the root, permissionLayout and the alias would compile without error.
   */
  private DialogLudoRationalePermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btContinuePermissons, @NonNull ImageView closeBtn,
      @NonNull AppCompatImageView ivPermissionImage, @NonNull ConstraintLayout permissionLayout,
      @NonNull ConstraintLayout rootSnlPermissions, @NonNull AppCompatTextView tvPermissionInfo,
      @NonNull AppCompatTextView tvPermissionTitle) {
    this.rootView = rootView;
    this.btContinuePermissons = btContinuePermissons;
    this.closeBtn = closeBtn;
    this.ivPermissionImage = ivPermissionImage;
    this.permissionLayout = permissionLayout;
    this.rootSnlPermissions = rootSnlPermissions;
    this.tvPermissionInfo = tvPermissionInfo;
    this.tvPermissionTitle = tvPermissionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLudoRationalePermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLudoRationalePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attachToRoot false; attachment happens only through
    // addView below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_ludo_rationale_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLudoRationalePermissionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup so that, at a break, it still names the view just
      // searched.
      id = R.id.btContinuePermissons;
      Button btContinuePermissons = ViewBindings.findChildViewById(rootView, id);
      if (btContinuePermissons == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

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

      // Cast rather than looked up, so this step never breaks out of the block. A root of another
      // ViewGroup class throws ClassCastException here instead.
      ConstraintLayout rootSnlPermissions = (ConstraintLayout) rootView;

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

      return new DialogLudoRationalePermissionBinding((ConstraintLayout) rootView,
          btContinuePermissons, closeBtn, ivPermissionImage, permissionLayout, rootSnlPermissions,
          tvPermissionInfo, tvPermissionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
