/*
 * Binds the upgrade download screen layout, whose only required child is one text view. inflate
 * builds the view tree from the activity_upgrade_download layout and passes its root to bind. bind
 * looks that child up, casts the root to ConstraintLayout, and fails with an exception naming the
 * id if the child is absent.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bralanor.onboarding.R;

public final class ActivityUpgradeDownloadBinding {
    @NonNull
    public final TextView downloadingTv;
    @NonNull
    private final ConstraintLayout rootView;

    private ActivityUpgradeDownloadBinding(@NonNull ConstraintLayout rootView, @NonNull TextView downloadingTv) {
        this.rootView = rootView;
        this.downloadingTv = downloadingTv;
    }

    @NonNull
    public static ActivityUpgradeDownloadBinding bind(@NonNull View view) {
        // id is kept in a variable so the throw below can name the id that was not found.
        int id = R.id.downloading_tv;
        TextView downloadingTv = (TextView) ViewBindings.findChildViewById(view, id);
        if (downloadingTv != null) {
            // The root is cast without a lookup. If it is not a ConstraintLayout, this throws
            // ClassCastException, and only once the text view has been found.
            return new ActivityUpgradeDownloadBinding((ConstraintLayout) view, downloadingTv);
        }
        String missingId = view.getResources().getResourceName(id);
        // Reached only when R.id.downloading_tv is absent, so the message always names that id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityUpgradeDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityUpgradeDownloadBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // false makes inflate return the inflated root, not the parent. When attachToParent is
        // true, the root is added by hand below, and parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_upgrade_download, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public View getRoot_2() {
        // Same object as getRoot, typed as View.
        return getRoot();
    }
}
