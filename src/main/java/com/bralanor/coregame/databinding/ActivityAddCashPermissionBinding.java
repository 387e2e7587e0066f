/*
 * Binds the layout activity_add_cash_permission, whose root is a ConstraintLayout. No child views
 * are looked up, so the binding holds only the root. inflate builds the view tree and bind wraps
 * it, and getRoot returns that same view on every call.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bralanor.coregame.R;

public final class ActivityAddCashPermissionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ActivityAddCashPermissionBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ActivityAddCashPermissionBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
        return new ActivityAddCashPermissionBinding((ConstraintLayout) rootView);
    }

    @NonNull
    public static ActivityAddCashPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAddCashPermissionBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than parent,
        // which is the view bind needs. A non-null parent still supplies layout params for the
        // inflated root.
        View root = inflater.inflate(R.layout.activity_add_cash_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
