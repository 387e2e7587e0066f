/*
 * Binds the activity_placeholder layout in the same way as ActivityLoginBinding, but with a single
 * looked-up child. inflate produces the root, bind checks for logoIV, and the private constructor
 * stores the results in final fields.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bralanor.onboarding.R;

public final class ActivityPlaceholderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView logoIV;

  @NonNull
  public final ConstraintLayout parentLayout;

  private ActivityPlaceholderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView logoIV, @NonNull ConstraintLayout parentLayout) {
    this.rootView = rootView;
    this.logoIV = logoIV;
    this.parentLayout = parentLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaceholderBinding bind(@NonNull View rootView) {
    // The root view itself doubles as parentLayout; only logoIV has to be found.
    int id;
    missingId: {
      id = R.id.logoIV;
      ImageView logoIV = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoIV == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      return new ActivityPlaceholderBinding((ConstraintLayout) rootView, logoIV, parentLayout);
    }
    // Reached only when logoIV is absent, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public View getRoot_2() {
    return getRoot();
  }
}
