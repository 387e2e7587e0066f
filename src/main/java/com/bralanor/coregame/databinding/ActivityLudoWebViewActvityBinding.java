/*
 * Binds the layout activity_ludo_web_view_actvity, finding an ImageView with id splashImg and a
 * WebView with id web beneath a ConstraintLayout root. bind either returns a binding that holds
 * all three views or throws NullPointerException naming the first view it could not find. inflate
 * creates the tree and delegates to bind.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.bralanor.coregame.R;

public final class ActivityLudoWebViewActvityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView splashImg;

    @NonNull
    public final WebView web;

    private ActivityLudoWebViewActvityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView splashImg,
                                              @NonNull WebView web) {
        this.rootView = rootView;
        this.splashImg = splashImg;
        this.web = web;
    }

    @NonNull
    public static ActivityLudoWebViewActvityBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after a failure it identifies the
        // missing view.
        int id;
        missingId: {
            id = R.id.splashImg;
            ImageView splashImg = ViewBindings.findChildViewById(rootView, id);
            if (splashImg != null) {
                // This lookup is reached only once splashImg has been found. If web is then
                // absent, the error carries web's resource name and the splashImg already found is
                // dropped.
                id = R.id.web;
                WebView web = ViewBindings.findChildViewById(rootView, id);
                if (web != null) {
                    return new ActivityLudoWebViewActvityBinding((ConstraintLayout) rootView, splashImg, web);
                }
            }
            break missingId;
        }
        // Every failed lookup falls through to here. getResourceName gives the full
        // package:type/entry name of the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityLudoWebViewActvityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLudoWebViewActvityBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                            boolean attachToParent) {
        // attachToRoot false keeps the returned view the layout root. With attachToParent true,
        // parent must be non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.activity_ludo_web_view_actvity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
