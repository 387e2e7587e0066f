/*
 * Inflates or binds the rc_runtime_permission_dialog layout into an object with six public view
 * fields. The inflate overloads create the view tree and pass its root to bind. bind finds the
 * five children by id in order and builds the object only if all are present. The root
 * RelativeLayout fills both rootView and rlRationaleParent, and a missing child ends bind with a
 * NullPointerException naming its id.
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
import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class RcRuntimePermissionDialogBinding {
  @NonNull
  public final TextView accessNeededInfo;

  @NonNull
  public final TextView accessNeededTxt;

  @NonNull
  public final ImageView ivPermission;

  @NonNull
  public final Button okContinueBtn;

  /**
   * Typed RelativeLayout here, so the layout's permission_layout must be that class or a subclass
   * of it.
   */
  @NonNull
  public final RelativeLayout permissionLayout;

  /**
   * The same object as rootView, obtained by casting the root.
   */
  @NonNull
  public final RelativeLayout rlRationaleParent;

  @NonNull
  private final RelativeLayout rootView;

  private RcRuntimePermissionDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accessNeededInfo, @NonNull TextView accessNeededTxt,
      @NonNull ImageView ivPermission, @NonNull Button okContinueBtn,
      @NonNull RelativeLayout permissionLayout, @NonNull RelativeLayout rlRationaleParent) {
    this.rootView = rootView;
    this.accessNeededInfo = accessNeededInfo;
    this.accessNeededTxt = accessNeededTxt;
    this.ivPermission = ivPermission;
    this.okContinueBtn = okContinueBtn;
    this.permissionLayout = permissionLayout;
    this.rlRationaleParent = rlRationaleParent;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public View getRootView() {
    // Returns getRoot widened to View.
    return getRoot();
  }

  @NonNull
  public static RcRuntimePermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RcRuntimePermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this call returns the inflated root. The parent, if given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.rc_runtime_permission_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcRuntimePermissionDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by resource name.
    int id;
    // Setting id before every lookup means a break leaves the first missing child's id for the
    // message below.
    missingId: {
      id = R.id.access_needed_info;
      TextView accessNeededInfo = ViewBindings.findChildViewById(rootView, id);
      if (accessNeededInfo == null) {
        break missingId;
      }

      id = R.id.access_needed_txt;
      TextView accessNeededTxt = ViewBindings.findChildViewById(rootView, id);
      if (accessNeededTxt == null) {
        break missingId;
      }

      id = R.id.iv_permission;
      ImageView ivPermission = ViewBindings.findChildViewById(rootView, id);
      if (ivPermission == null) {
        break missingId;
      }

      id = R.id.ok_continue_btn;
      Button okContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (okContinueBtn == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      // The generic result is assigned as a RelativeLayout, so a permission_layout of another view
      // type throws ClassCastException here instead of failing the null check.
      RelativeLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the inflated root is not a
      // RelativeLayout.
      RelativeLayout rlRationaleParent = (RelativeLayout) rootView;

      return new RcRuntimePermissionDialogBinding((RelativeLayout) rootView, accessNeededInfo,
          accessNeededTxt, ivPermission, okContinueBtn, permissionLayout, rlRationaleParent);
    }
    // Reached only via break. For a missing ok_continue_btn, for example, the message ends in
    // ":id/ok_continue_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
