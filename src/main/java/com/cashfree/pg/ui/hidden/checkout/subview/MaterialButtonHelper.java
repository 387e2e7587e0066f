/*
 * Builds a pay button's label from order currency and amount, and tints the button's background
 * and text from the theme, with gray and white while disabled. The OrderDetails overload only
 * unpacks currency and amount into the main method.
 */
package com.cashfree.pg.ui.hidden.checkout.subview;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.R;
import com.google.android.material.button.MaterialButton;

public class MaterialButtonHelper {
    public static void setButtonConfig(MaterialButton materialButton, OrderDetails orderDetails, CFTheme theme) {
        setButtonConfig(materialButton, orderDetails.getOrderCurrency(), orderDetails.getOrderAmount(),theme);
    }

    public static void setButtonConfig(MaterialButton materialButton, String orderCurrency, double orderAmount,
                                       CFTheme theme) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Only the exact string "USD" selects the dollar format; any other currency, null
        // included, falls to the rupee format, which receives the amount as a double.
        if ("USD".equals(orderCurrency))
            builder.append(String.format(materialButton.getContext().getString(R.string.cf_pay_usd_amount), orderAmount));
        else
            builder.append(String.format(materialButton.getContext().getString(R.string.cf_pay_rupee_amount), orderAmount));
        // Shrinks the final two characters of the label to 80% size, so for a label ending
        // "499.00" the span covers "00"; the label needs at least two characters for the start
        // index to be valid.
        builder.setSpan(
                new RelativeSizeSpan(.80f),
                builder.length() - 2,
                builder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        materialButton.setText(builder);

        // Index 0 of each array is the enabled color and index 1 the disabled one, matching the
        // states array; Color.parseColor throws IllegalArgumentException if a theme string is not
        // a valid color.
        int[] colors = new int[]{
                Color.parseColor(theme.getButtonBackgroundColor()),
                Color.GRAY,
        };
        int[] textColors = new int[]{
                Color.parseColor(theme.getButtonTextColor()),
                Color.WHITE,
        };
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };

        ColorStateList fabColorStateList = new ColorStateList(states, colors);
        ColorStateList textColorStateList = new ColorStateList(states, textColors);

        materialButton.setBackgroundTintList(fabColorStateList);
        materialButton.setTextColor(textColorStateList);

    }
}
