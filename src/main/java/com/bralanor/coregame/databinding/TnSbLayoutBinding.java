/*
 * Binds the tn_sb_layout view tree to typed fields: the ConstraintLayout root, kept privately and
 * as tnClOuterContainer, plus a close button, an icon, an inner RelativeLayout and two text views.
 * Both inflate overloads delegate to bind, which casts the root first and then finds each child by
 * id in order. The first missing id stops binding with a NullPointerException naming it, and the
 * constructor runs only once all five lookups succeed.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.bralanor.coregame.R;

public final class TnSbLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root view itself, cast in bind, not a child found by id.
   */
  @NonNull
  public final ConstraintLayout tnClOuterContainer;

  @NonNull
  public final Button tnCloseButton;

  @NonNull
  public final ImageView tnSbIcon;

  @NonNull
  public final RelativeLayout tnSbParent;

  @NonNull
  public final TextView tnTv1;

  @NonNull
  public final TextView tnTv2;

  /**
   * Private, so instances come only from bind after every child has been found.
   */
  private TnSbLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout tnClOuterContainer, @NonNull Button tnCloseButton,
      @NonNull ImageView tnSbIcon, @NonNull RelativeLayout tnSbParent, @NonNull TextView tnTv1,
      @NonNull TextView tnTv2) {
    this.rootView = rootView;
    this.tnClOuterContainer = tnClOuterContainer;
    this.tnCloseButton = tnCloseButton;
    this.tnSbIcon = tnSbIcon;
    this.tnSbParent = tnSbParent;
    this.tnTv1 = tnTv1;
    this.tnTv2 = tnTv2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TnSbLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TnSbLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.tn_sb_layout, parent, false);
    // Needs a non-null parent when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TnSbLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type throws ClassCastException
      // even when every child id is present.
      ConstraintLayout tnClOuterContainer = (ConstraintLayout) rootView;

      id = R.id.tn_close_button;
      // findChildViewById returns null for a missing id; a view of another class under this id
      // throws ClassCastException at the assignment.
      Button tnCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (tnCloseButton == null) {
        break missingId;
      }

      id = R.id.tn_sb_icon;
      ImageView tnSbIcon = ViewBindings.findChildViewById(rootView, id);
      if (tnSbIcon == null) {
        break missingId;
      }

      id = R.id.tn_sb_parent;
      // The inner RelativeLayout is a child found by id, unlike the outer container, which is the
      // root.
      RelativeLayout tnSbParent = ViewBindings.findChildViewById(rootView, id);
      if (tnSbParent == null) {
        break missingId;
      }

      id = R.id.tn_tv_1;
      TextView tnTv1 = ViewBindings.findChildViewById(rootView, id);
      if (tnTv1 == null) {
        break missingId;
      }

      id = R.id.tn_tv_2;
      TextView tnTv2 = ViewBindings.findChildViewById(rootView, id);
      if (tnTv2 == null) {
        break missingId;
      }

      // The root is passed twice, so getRoot and tnClOuterContainer return the same view.
      return new TnSbLayoutBinding((ConstraintLayout) rootView, tnClOuterContainer, tnCloseButton,
          tnSbIcon, tnSbParent, tnTv1, tnTv2);
    }
    // id holds the failed lookup; if tn_tv_2 is missing, id equals R.id.tn_tv_2 and the resource
    // name ends in id/tn_tv_2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
