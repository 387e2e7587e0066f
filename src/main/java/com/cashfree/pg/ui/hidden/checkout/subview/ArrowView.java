/*
 * Wraps an image view used as an arrow icon: the constructor tints it from the theme, and open and
 * close each swap in a new animated vector drawable and start it.
 */
package com.cashfree.pg.ui.hidden.checkout.subview;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Animatable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.ui.R;

public class ArrowView {

    private final AppCompatImageView appCompatImageView;

    public ArrowView(AppCompatImageView appCompatImageView, CFTheme theme) {
        this.appCompatImageView = appCompatImageView;
        // Entries pair up with the states array by index: the theme's primary text color is used
        // while enabled and white while disabled, so both arrays must stay in the same order.
        int[] colors = new int[]{
                Color.parseColor(theme.getPrimaryTextColor()),
                Color.WHITE,
        };
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };

        ColorStateList iconColorStateList = new ColorStateList(states, colors);

        ImageViewCompat.setImageTintList(appCompatImageView, iconColorStateList);
    }

    public void close() {
        // A new drawable is built on every call so each animation plays from its first frame; the
        // cast works because AnimatedVectorDrawableCompat implements Animatable.
        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(appCompatImageView.getContext(), R.drawable.cf_avd_up_to_down);
        appCompatImageView.setImageDrawable(drawable);
        ((Animatable) appCompatImageView.getDrawable()).start();
    }

    public void open() {
        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(appCompatImageView.getContext(), R.drawable.cf_avd_down_to_up);
        appCompatImageView.setImageDrawable(drawable);
        ((Animatable) appCompatImageView.getDrawable()).start();
    }
}
