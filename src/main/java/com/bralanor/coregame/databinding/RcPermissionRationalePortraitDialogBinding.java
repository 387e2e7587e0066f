/*
 * Inflates or binds the rc_permission_rationale_portrait_dialog layout and keeps typed references
 * to its nine public view fields, so callers need no further lookups. Both inflate overloads end
 * in bind. bind resolves all eight children by id inside one labeled block and builds the object
 * only after every lookup succeeds. The root RelativeLayout fills both rootView and
 * rlRationaleParent. A missing child makes bind throw NullPointerException naming that id, so a
 * built instance never holds a null field.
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
import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class RcPermissionRationalePortraitDialogBinding {
  @NonNull
  public final TextView accessNeededInfo;

  @NonNull
  public final TextView accessNeededTxt;

  @NonNull
  public final Button accessNotNowBtn;

  /**
   * This ConstraintLayout Barrier is looked up like any other child, so the layout must still
   * declare it or bind throws.
   */
  @NonNull
  public final Barrier barrierBtnCta;

  @NonNull
  public final ImageView ivPermission;

  @NonNull
  public final Button okContinueBtn;

  @NonNull
  public final Button okContinueBtnRight;

  @NonNull
  public final ConstraintLayout permissionLayout;

  /**
   * This is the same object as rootView. bind casts the root instead of searching for it, because
   * findChildViewById only searches beneath the root.
   */
  @NonNull
  public final RelativeLayout rlRationaleParent;

  /**
   * Private, and exposed through getRoot and getRootView. It is always a RelativeLayout because
   * bind casts the inflated root to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  private RcPermissionRationalePortraitDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accessNeededInfo, @NonNull TextView accessNeededTxt,
      @NonNull Button accessNotNowBtn, @NonNull Barrier barrierBtnCta,
      @NonNull ImageView ivPermission, @NonNull Button okContinueBtn,
      @NonNull Button okContinueBtnRight, @NonNull ConstraintLayout permissionLayout,
      @NonNull RelativeLayout rlRationaleParent) {
    this.rootView = rootView;
    this.accessNeededInfo = accessNeededInfo;
    this.accessNeededTxt = accessNeededTxt;
    this.accessNotNowBtn = accessNotNowBtn;
    this.barrierBtnCta = barrierBtnCta;
    this.ivPermission = ivPermission;
    this.okContinueBtn = okContinueBtn;
    this.okContinueBtnRight = okContinueBtnRight;
    this.permissionLayout = permissionLayout;
    this.rlRationaleParent = rlRationaleParent;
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
  public static RcPermissionRationalePortraitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RcPermissionRationalePortraitDialogBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout's own root rather than the
    // parent. A non-null parent still lets it build layout params for the root.
    View root = inflater.inflate(R.layout.rc_permission_rationale_portrait_dialog, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcPermissionRationalePortraitDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by resource name.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first child not found.
    // The order of the steps decides which id is reported when several are missing.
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

      id = R.id.access_not_now_btn;
      Button accessNotNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (accessNotNowBtn == null) {
        break missingId;
      }

      id = R.id.barrier_btn_cta;
      Barrier barrierBtnCta = ViewBindings.findChildViewById(rootView, id);
      if (barrierBtnCta == null) {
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

      id = R.id.ok_continue_btn_right;
      Button okContinueBtnRight = ViewBindings.findChildViewById(rootView, id);
      if (okContinueBtnRight == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      ConstraintLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      // A plain cast of the root. A root that is not a RelativeLayout raises ClassCastException
      // here, after all eight child lookups have passed.
      RelativeLayout rlRationaleParent = (RelativeLayout) rootView;

      // Reached only when every lookup returned a view, so no field is null.
      return new RcPermissionRationalePortraitDialogBinding((RelativeLayout) rootView,
          accessNeededInfo, accessNeededTxt, accessNotNowBtn, barrierBtnCta, ivPermission,
          okContinueBtn, okContinueBtnRight, permissionLayout, rlRationaleParent);
    }
    // Reached only through a break. getResourceName gives the package:type/entry form, so a
    // missing access_needed_txt yields a message ending in ":id/access_needed_txt".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
