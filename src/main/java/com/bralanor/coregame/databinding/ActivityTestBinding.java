/*
 * Wraps the test screen's layout and exposes its two buttons and its ConstraintLayout root.
 * inflate creates the view tree and hands it to bind, which finds each button by id and stops with
 * an exception as soon as one is absent.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.bralanor.coregame.R;

public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnModuleTestActivity;

  @NonNull
  public final Button btnUnityTestActivity;

  private ActivityTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnModuleTestActivity, @NonNull Button btnUnityTestActivity) {
    this.rootView = rootView;
    this.btnModuleTestActivity = btnModuleTestActivity;
    this.btnUnityTestActivity = btnUnityTestActivity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The single-argument overload calls this with a null parent and attachToParent false, so the
   * root is neither attached nor given layout params derived from a parent.
   */
  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, any lookup that returns null breaks out with id set to the view that
    // failed, and only a complete set of views reaches the return inside. The buttons are checked
    // in field order, so a layout missing both reports the module-test button.
    missingId: {
      id = R.id.btn_moduleTestActivity;
      Button btnModuleTestActivity = ViewBindings.findChildViewById(rootView, id);
      if (btnModuleTestActivity == null) {
        break missingId;
      }

      id = R.id.btn_UnityTestActivity;
      Button btnUnityTestActivity = ViewBindings.findChildViewById(rootView, id);
      if (btnUnityTestActivity == null) {
        break missingId;
      }

      return new ActivityTestBinding((ConstraintLayout) rootView, btnModuleTestActivity,
          btnUnityTestActivity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
