/*
 * Holds typed references to the three child views of the welcome_bonus_layout layout, whose top
 * view must be a RelativeLayout. The inflate methods create the tree and pass it to bind. bind
 * looks up each child by id in order and either builds the binding or throws, naming the first id
 * it could not find.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bralanor.onboarding.R;

public final class WelcomeBonusLayoutBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final View cashBonusBgV;
    @NonNull
    public final TextView cashBonusTV;
    @NonNull
    public final ConstraintLayout paj3BonusBgCL;

    /**
     * Only bind calls this, after all three lookups succeeded, so every argument is non-null.
     */
    private WelcomeBonusLayoutBinding(@NonNull RelativeLayout rootView, @NonNull View cashBonusBgV, @NonNull TextView cashBonusTV, @NonNull ConstraintLayout paj3BonusBgCL) {
        this.rootView = rootView;
        this.cashBonusBgV = cashBonusBgV;
        this.cashBonusTV = cashBonusTV;
        this.paj3BonusBgCL = paj3BonusBgCL;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WelcomeBonusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WelcomeBonusLayoutBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. Attaching is done by addView below, which needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.welcome_bonus_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WelcomeBonusLayoutBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block with its id for the error message.
        int id;
        // If cash_bonusTV were absent, the cash_bonus_bgV lookup succeeds, the second returns
        // null, and the exception names cash_bonusTV; paj3_bonus_bgCL is then never looked up.
        missingId: {
            id = R.id.cash_bonus_bgV;
            // Kept as a plain View, so no cast and no type check apply to this id.
            View cashBonusBgV = ViewBindings.findChildViewById(rootView, id);
            if (cashBonusBgV == null) {
                break missingId;
            }

            id = R.id.cash_bonusTV;
            TextView cashBonusTV = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (cashBonusTV == null) {
                break missingId;
            }

            id = R.id.paj3_bonus_bgCL;
            ConstraintLayout paj3BonusBgCL = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (paj3BonusBgCL == null) {
                break missingId;
            }

            // The root cast fails with a ClassCastException if the layout's top view is not a
            // RelativeLayout, even when all three children were found.
            return new WelcomeBonusLayoutBinding((RelativeLayout) rootView, cashBonusBgV,
                    cashBonusTV, paj3BonusBgCL);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the same object as getRoot(), typed as a general View.
     */
    @NonNull
    public View getRoot_2() {
        return getRoot();
    }
}
