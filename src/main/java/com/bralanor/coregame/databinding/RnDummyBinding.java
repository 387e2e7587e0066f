/*
 * Binds a layout whose only bound view is its ConstraintLayout root, with no child lookups, so
 * binding can fail only on a null or wrongly typed root.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bralanor.coregame.R;

public final class RnDummyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private RnDummyBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RnDummyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RnDummyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent while never letting the inflater attach keeps the root's layout params
    // correct; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.rn_dummy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RnDummyBinding bind(@NonNull View rootView) {
    // With no ids to check, this null test and the cast below are the only validation bind does.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is any type other than ConstraintLayout.
    return new RnDummyBinding((ConstraintLayout) rootView);
  }
}
