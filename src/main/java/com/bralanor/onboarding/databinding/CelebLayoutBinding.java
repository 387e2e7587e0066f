/*
 * Binds the celeb layout, a ConstraintLayout root with two images and a guideline, to typed
 * fields. The inflate methods load the layout and pass its root to bind(). bind() looks up the
 * three children by ID and wraps them, or throws naming the first ID not found.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.bralanor.onboarding.R;

public final class CelebLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView bestRummyIV;

    @NonNull
    public final ImageView celebIV;

    @NonNull
    public final Guideline guideline;

    /**
     * Same object as the root returned by getRoot(). bind() fills it by casting rootView, not by
     * an ID lookup.
     */
    @NonNull
    public final ConstraintLayout rootCelebCl;

    private CelebLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bestRummyIV,
            @NonNull ImageView celebIV, @NonNull Guideline guideline,
            @NonNull ConstraintLayout rootCelebCl) {
      this.rootView = rootView;
      this.bestRummyIV = bestRummyIV;
      this.celebIV = celebIV;
      this.guideline = guideline;
      this.rootCelebCl = rootCelebCl;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static CelebLayoutBinding inflate(@NonNull LayoutInflater inflater) {
      // With no parent, the layout is inflated standalone and left unattached.
      return inflate(inflater, null, false);
    }

    @NonNull
    public static CelebLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating with attachToRoot false lets the parent supply layout parameters without adding
      // the view; attaching is done separately below.
      View root = inflater.inflate(R.layout.celeb_layout, parent, false);
      // parent must be non-null when attachToParent is true, or addView throws a
      // NullPointerException.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static CelebLayoutBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        // id is set before each lookup so that, after a break, it still names the view that was
        // missing.
        id = R.id.bestRummyIV;
        ImageView bestRummyIV = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (bestRummyIV == null) {
          break missingId;
        }

        id = R.id.celebIV;
        ImageView celebIV = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (celebIV == null) {
          break missingId;
        }

        id = R.id.guideline;
        Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (guideline == null) {
          break missingId;
        }

        // The root needs no lookup. A root that is not a ConstraintLayout fails here with a
        // ClassCastException.
        ConstraintLayout rootCelebCl = (ConstraintLayout) rootView;

        return new CelebLayoutBinding((ConstraintLayout) rootView, bestRummyIV, celebIV, guideline,
            rootCelebCl);
      }
      // Reached only through a break, with id holding the first of bestRummyIV, celebIV and
      // guideline that was not found.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
