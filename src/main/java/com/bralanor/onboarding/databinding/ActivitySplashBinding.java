/*
 * Wraps the splash screen layout so callers reach its views through typed fields instead of
 * repeated id lookups. Either inflate method builds the view tree from the activity_splash layout
 * and passes the root to bind. bind finds each required child by id, wraps two child subtrees in
 * their own binding types, and passes everything to the private constructor. A missing child stops
 * bind with an exception naming that id. The object holds only final fields, so it never changes
 * after construction.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bralanor.onboarding.R;

public final class ActivitySplashBinding {
    @NonNull
    public final ImageView backIV;
    @NonNull
    public final ConstraintLayout celebContainerLayout;
    /**
     * Holds a binding object rather than a view; the views inside that subtree are reached through
     * that binding's own fields.
     */
    @NonNull
    public final CelebLayoutBinding celebLayoutCl;
    @NonNull
    public final TextView disclaimerTextView;
    @NonNull
    public final ImageView logoIV;
    @NonNull
    public final OnlinePlayersCountLayoutBinding onlinePlayersCL;
    /**
     * Always the same object as rootView, because bind casts the root view itself for both, so
     * this is public typed access to the root.
     */
    @NonNull
    public final ConstraintLayout parentLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView progressPercentage;
    /**
     * Private and reached only through getRoot and getRoot_2, which return this same instance.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout stateRegulatoryLayout;
    @NonNull
    public final ImageView turboContainerIv;

    /**
     * Private, so instances come only from bind or inflate, which null-check every looked-up view
     * before calling it.
     */
    private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIV,
            @NonNull ConstraintLayout celebContainerLayout, @NonNull CelebLayoutBinding celebLayoutCl,
            @NonNull TextView disclaimerTextView, @NonNull ImageView logoIV,
            @NonNull OnlinePlayersCountLayoutBinding onlinePlayersCL, @NonNull ConstraintLayout parentLayout,
            @NonNull ProgressBar progressBar, @NonNull TextView progressPercentage, @NonNull ConstraintLayout stateRegulatoryLayout,
            @NonNull ImageView turboContainerIv) {
        this.rootView = rootView;
        this.backIV = backIV;
        this.celebContainerLayout = celebContainerLayout;
        this.celebLayoutCl = celebLayoutCl;
        this.disclaimerTextView = disclaimerTextView;
        this.logoIV = logoIV;
        this.onlinePlayersCL = onlinePlayersCL;
        this.parentLayout = parentLayout;
        this.progressBar = progressBar;
        this.progressPercentage = progressPercentage;
        this.stateRegulatoryLayout = stateRegulatoryLayout;
        this.turboContainerIv = turboContainerIv;
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View view) {
        // id always holds the id of the latest lookup, so when a check fails the throw below names
        // exactly that view. Lookups run in a fixed order and the first missing one wins: if
        // logoIV and progressBar are both absent, id is still R.id.logoIV when control leaves the
        // nest.
        int id = R.id.backIV;
        ImageView backIV = (ImageView) ViewBindings.findChildViewById(view, id);
        if (backIV != null) {
            id = R.id.celeb_container_layout;
            ConstraintLayout celebContainerLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (celebContainerLayout != null) {
                id = R.id.celebLayoutCl;
                View celebLayoutView = ViewBindings.findChildViewById(view, id);
                if (celebLayoutView != null) {
                    // Only the child view is null-checked here; building its inner binding is left
                    // to CelebLayoutBinding.bind, and anything that call throws passes straight
                    // out of this method.
                    CelebLayoutBinding celebLayoutCl = CelebLayoutBinding.bind(celebLayoutView);
                    id = R.id.disclaimer_text_view;
                    TextView disclaimer = (TextView) ViewBindings.findChildViewById(view, id);
                    if (disclaimer != null) {
                        id = R.id.logoIV;
                        ImageView logoIV = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (logoIV != null) {
                            id = R.id.online_playersCL;
                            View onlinePlayersView = ViewBindings.findChildViewById(view, id);
                            if (onlinePlayersView != null) {
                                OnlinePlayersCountLayoutBinding onlinePlayersCL = OnlinePlayersCountLayoutBinding.bind(onlinePlayersView);
                                // The root is cast, not looked up, so no null check is needed. If
                                // the layout root is not a ConstraintLayout, this throws
                                // ClassCastException, but only after every earlier lookup has
                                // passed.
                                ConstraintLayout parentLayout = (ConstraintLayout) view;
                                id = R.id.progressBar;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                                if (progressBar != null) {
                                    id = R.id.progressPercentage;
                                    TextView progressPercentage = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (progressPercentage != null) {
                                        id = R.id.state_regulatory_layout;
                                        ConstraintLayout stateRegulatoryLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                        if (stateRegulatoryLayout != null) {
                                            id = R.id.turboContainerIv;
                                            ImageView turboContainerIv = (ImageView) ViewBindings.findChildViewById(view, id);
                                            if (turboContainerIv != null) {
                                                // parentLayout is passed twice, once as rootView and
                                                // once as the public parentLayout field.
                                                return new ActivitySplashBinding(parentLayout, backIV, celebContainerLayout, celebLayoutCl,
                                                        disclaimer, logoIV, onlinePlayersCL, parentLayout, progressBar, progressPercentage,
                                                        stateRegulatoryLayout, turboContainerIv);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a null check fails. getResourceName turns the int id into a readable
        // name of the form package:id/entry for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the inflated root rather than the parent,
        // which is the view bind expects. A non-null parent is still used for the root's layout
        // params.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public View getRoot_2() {
        // Returns the same root as getRoot, typed only as View.
        return getRoot();
    }
}
