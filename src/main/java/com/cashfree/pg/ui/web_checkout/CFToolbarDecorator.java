/*
 * Styles the checkout toolbar from stored preferences and fills in its amount and order ID text.
 * The constructor looks up both text views inside the given toolbar, so that toolbar must contain
 * them.
 */
package com.cashfree.pg.ui.web_checkout;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.cashfree.pg.R;

import java.util.HashMap;

public class CFToolbarDecorator {
    public Toolbar toolbar;
    public TextView amountTV, orderIdTV;


    public CFToolbarDecorator(Toolbar toolbar) {
        this.toolbar = toolbar;
        this.amountTV = (TextView) toolbar.findViewById(R.id.amountTV);
        this.orderIdTV = (TextView) toolbar.findViewById(R.id.orderIdTV);
    }

    /**
     * Each colour is applied only when non-empty and must be a string Color.parseColor accepts,
     * such as #RRGGBB, or it throws IllegalArgumentException; the text colour also tints the
     * navigation and close icons.
     */
    public void applyTheme(String bgColor, String textColor, boolean hideOrderID) {
        if (!bgColor.isEmpty()) {
            toolbar.setBackgroundColor(Color.parseColor(bgColor));
        }
        if (!textColor.isEmpty()) {
            int colorInt = Color.parseColor(textColor);
            amountTV.setTextColor(colorInt);
            orderIdTV.setTextColor(colorInt);
            setHomeButtonColor(this.toolbar, colorInt);
        }
        this.orderIdTV.setVisibility(hideOrderID ? View.GONE : View.VISIBLE);
    }

    //method to change home icon and close icon color
    public final void setHomeButtonColor(Toolbar toolbar, int colorInt) {

        Drawable icon = toolbar.getNavigationIcon();
        if (icon != null) {
            // Each icon is mutated before tinting, so the tint does not spread to other users of
            // the same drawable.
            icon = DrawableCompat.g(icon);
            DrawableCompat.Api21Impl.setTint(icon.mutate(), colorInt);
            toolbar.setNavigationIcon(icon);
        }

        Drawable dr = toolbar.getContext().getResources().getDrawable(R.drawable.ic_close);

        if (dr != null) {
            dr = DrawableCompat.g(dr);
            DrawableCompat.Api21Impl.setTint(dr.mutate(), colorInt);
            ((ImageView) toolbar.findViewById(R.id.cancel_button)).setImageDrawable(dr);
        }

    }

    public void setOrderValues(HashMap<String, String> orderDetails) {
        if (orderDetails.containsKey("orderId") && !orderDetails.get("orderId").isEmpty()) {
            // Example: orderId A1 shows "Order  #A1", keeping the two spaces in the format.
            this.orderIdTV.setText(String.format("Order  #%s", orderDetails.get("orderId")));
        }

        if (orderDetails.containsKey("orderAmount") && !orderDetails.get("orderAmount").isEmpty() &&
                orderDetails.containsKey("orderCurrency") && !orderDetails.get("orderCurrency").isEmpty()) {
            // The amount shows only when amount and currency are both non-empty; INR gets a
            // rupee-sign prefix, e.g. "₹ 500", while other currencies trail the amount, e.g. "500
            // USD".
            if (orderDetails.get("orderCurrency").equalsIgnoreCase("INR")) {
                this.amountTV.setText(String.format("₹ %s",orderDetails.get("orderAmount")));
            }
            else {
                this.amountTV.setText(String.format("%s %s",
                        orderDetails.get("orderAmount"), orderDetails.get("orderCurrency")));
            }
        }
    }
}
