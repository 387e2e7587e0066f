/*
 * Binds the loader layout, a FrameLayout root holding one SpinKitView from the SpinKit library, to
 * typed fields. inflate() loads the layout and hands the root to bind(). bind() looks up the
 * spinner by ID and throws, naming that ID, if it is absent.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.bralanor.onboarding.R;
import com.github.ybq.android.spinkit.SpinKitView;

public final class LoaderLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Same object as getRoot(): bind() takes it from rootView itself rather than looking it up.
     */
    @NonNull
    public final FrameLayout parentLoader;

    @NonNull
    public final SpinKitView spinKitLoader;

    private LoaderLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout parentLoader,
            @NonNull SpinKitView spinKitLoader) {
      this.rootView = rootView;
      this.parentLoader = parentLoader;
      this.spinKitLoader = spinKitLoader;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static LoaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static LoaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflated unattached; with attachToParent true, parent must not be null, because the view
      // is then added with addView.
      View root = inflater.inflate(R.layout.loader_layout, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static LoaderLayoutBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        // Aliasing the root happens before any lookup, so a root that is not a FrameLayout throws
        // ClassCastException before the spinner is searched for.
        FrameLayout parentLoader = (FrameLayout) rootView;

        // This is the only lookup, so a failure always reports the spinKitLoader ID.
        id = R.id.spinKitLoader;
        SpinKitView spinKitLoader = (SpinKitView) ViewBindings.findChildViewById(rootView, id);
        if (spinKitLoader == null) {
          break missingId;
        }

        return new LoaderLayoutBinding((FrameLayout) rootView, parentLoader, spinKitLoader);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
