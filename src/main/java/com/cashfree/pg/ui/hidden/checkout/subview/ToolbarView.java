/*
 * Drives the collapsing checkout header: it looks up the app bar's child views, colors them from
 * the theme once at construction, and fades the merchant name and amount as the bar collapses.
 * setMerchantInfo fills the name and amount texts and either loads the merchant logo over the
 * network or paints a one-letter placeholder bitmap, then runs the given Action. open and close
 * expand or collapse the app bar, which moves it and so triggers the same fade listener.
 */
package com.cashfree.pg.ui.hidden.checkout.subview;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.view.CFCircularNetworkImageView;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public class ToolbarView {

    private final View cfToolbarCurveView;
    private final View cfToolbarView;
    private final TextView tvToolbar;
    private final TextView tvMerchantName;
    private final TextView tvAmount;
    private final MaterialToolbar materialToolbar;
    private final AppBarLayout appBarLayout;
    private final CollapsingToolbarLayout collapsingToolbarLayout;

    private final CFCircularNetworkImageView cfCircularNetworkImageView;
    private final CFTheme cfTheme;

    /**
     * Every view except the logo is found inside the app bar; setTheme runs here, so colors are in
     * place before setMerchantInfo can be called.
     */
    public ToolbarView(@NonNull CoordinatorLayout cfRootView, @NonNull CFTheme cfTheme) {
        this.appBarLayout = cfRootView.findViewById(R.id.app_bar);
        this.cfTheme = cfTheme;
        collapsingToolbarLayout = appBarLayout.findViewById(R.id.toolbar_layout);
        cfCircularNetworkImageView = cfRootView.findViewById(R.id.civ_merchant_logo);
        cfToolbarView = appBarLayout.findViewById(R.id.cf_toolbar_view);
        cfToolbarCurveView = appBarLayout.findViewById(R.id.cf_toolbar_view_curve);
        materialToolbar = appBarLayout.findViewById(R.id.toolbar);
        tvMerchantName = appBarLayout.findViewById(R.id.tv_merchant_name);
        tvToolbar = appBarLayout.findViewById(R.id.tv_toolbar);
        tvAmount = appBarLayout.findViewById(R.id.tv_amount);
        setTheme();
        setListeners();
    }

    private void setListeners() {
        // Fade out merchant name and amount as the app bar collapses
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Progress is how far the bar has moved up as a share of its scroll range. With y =
            // -50 and a range of 400 it is 0.125, giving the name alpha 0.7 - 0.5 = 0.2 and the
            // amount 1 - 0.5 = 0.5; the name reaches 0 at 0.175 and the amount at 0.25.
            float scrollProgress = -1f * appBarLayout.getY() / appBarLayout.getTotalScrollRange();
            tvMerchantName.setAlpha(Math.max(0, 0.7f - 4 * scrollProgress));
            tvAmount.setAlpha(Math.max(0, 1f - 4 * scrollProgress));
        });
    }

    /**
     * The fill uses the navigation bar text color and the letter the navigation bar background
     * color, inverting the toolbar's scheme.
     */
    private void setPlaceholderIcon(MerchantInfo merchantInfo) {
        int inverseColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
        int color = Color.parseColor(cfTheme.getNavigationBarTextColor());
        cfCircularNetworkImageView.setImageBitmap(
                viewToBitmap(cfCircularNetworkImageView, color, inverseColor, merchantInfo.getMerchantName()));
    }

    private void setTheme() {
        int[] colors = new int[]{
                Color.parseColor(cfTheme.getNavigationBarBackgroundColor()),
                Color.WHITE,
        };

        int iconColor = Color.parseColor(cfTheme.getNavigationBarTextColor());

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled}
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        // The navigation bar background tints the view while enabled; white applies only when it
        // is disabled.
        ViewCompat.setBackgroundTintList(cfToolbarView, colorStateList);
        // mutate() gives this view its own drawable state, so the filter does not recolor other
        // users of the same resource; SRC_ATOP paints only where the curve is opaque, keeping its
        // shape. BlendModeColorFilter needs Android Q, hence the two branches.
        Drawable curveDrawable = cfToolbarCurveView.getBackground();
        if (curveDrawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                BlendModeColorFilter blendModeColorFilter = new BlendModeColorFilter(colors[0],
                        BlendMode.SRC_ATOP);
                curveDrawable.mutate().setColorFilter(blendModeColorFilter);
            } else {
                PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(colors[0], PorterDuff.Mode.SRC_ATOP);
                curveDrawable.mutate().setColorFilter(porterDuffColorFilter);
            }
        }

        tvToolbar.setTextColor(iconColor);
        tvMerchantName.setTextColor(iconColor);
        tvAmount.setTextColor(iconColor);

        materialToolbar.setTitleTextColor(iconColor);
        // Only an icon present at construction is tinted; one set on the toolbar later keeps its
        // own color.
        if (materialToolbar.getNavigationIcon() != null)
            DrawableCompat.setTint(materialToolbar.getNavigationIcon(), iconColor);
    }

    /**
     * Renders a placeholder the size of the view: fill with color, draw the view over it, then
     * center the first letter of the name. The view must already be laid out, since createBitmap
     * rejects a zero width or height.
     */
    private Bitmap viewToBitmap(CFCircularNetworkImageView view, int color, int inverseColor, String merchantName) {

        Bitmap image = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        float scale = view.getResources().getDisplayMetrics().density;
        Canvas finalCanvas = new Canvas(image);

        // Fill the background with the given color
        finalCanvas.drawColor(color);

        // Draw the view on top
        view.draw(finalCanvas);

        // Draw the first letter of the merchant name in the inverse color
        Paint textPaint = new Paint();
        textPaint.setColor(inverseColor);
        textPaint.setAntiAlias(true);
        // 52 is in dp, scaled to pixels by density, e.g. 104 px at density 2.
        textPaint.setTextSize(52 * scale);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // When CFTextUtil.isEmpty reports the name empty, an empty string is drawn, leaving only
        // the fill and the view content.
        String merchantNameLogo = "";
        if (!CFTextUtil.isEmpty(merchantName))
            merchantNameLogo = merchantName.substring(0, 1);

        Rect textBounds = new Rect();
        textPaint.getTextBounds(merchantNameLogo, 0, merchantNameLogo.length(), textBounds);
        float xPos = image.getWidth() / 2.0F;
        // Baseline that centers the glyph vertically: for height 120 and bounds top -37, bottom 0,
        // (120 + 37) / 2 - 0 = 78 in integer math, so the letter spans 41 to 78.
        int yPos = (((image.getHeight() + textBounds.height()) / 2) -
                textBounds.bottom);
        finalCanvas.drawText(merchantNameLogo, xPos, yPos, textPaint);

        return image;
    }

    public void close() {
        appBarLayout.setExpanded(false);
    }

    public MaterialToolbar getMaterialToolbar() {
        return materialToolbar;
    }

    public void open() {
        appBarLayout.setExpanded(true);
    }

    /**
     * The listener is set before loadUrl so its result is not missed; the action runs on success,
     * after the placeholder on failure, or at once when there is no logo URL.
     */
    public void setMerchantInfo(MerchantInfo merchantInfo, OrderDetails orderDetails, Action action) {
        CFNetworkImageView.ImageLoadListener imageLoadListener = new CFNetworkImageView.ImageLoadListener() {
            @Override
            public void onLoadSuccess() {
                action.onAction();
            }

            @Override
            public void onLoadFailure() {
                setPlaceholderIcon(merchantInfo);
                action.onAction();
            }
        };

        cfCircularNetworkImageView.setImageLoadListener(imageLoadListener);
        tvMerchantName.setText(String.format(appBarLayout.getContext().getString(R.string.cf_pay_merchant), merchantInfo.getMerchantName()));

        SpannableStringBuilder builder = new SpannableStringBuilder();

        if ("USD".equals(orderDetails.getOrderCurrency()))
            builder.append(String.format(appBarLayout.getContext().getString(R.string.cf_usd_pay_text_toolbar), orderDetails.getOrderAmount()));
        else
            builder.append(String.format(appBarLayout.getContext().getString(R.string.cf_rupee_pay_text_toolbar), orderDetails.getOrderAmount()));

        // As on the pay button, the last two characters of the formatted amount are drawn at 80%
        // size.
        builder.setSpan(
                new RelativeSizeSpan(.80f),
                builder.length() - 2,
                builder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvAmount.setText(builder);

        if (!CFTextUtil.isEmpty(merchantInfo.getMerchantLogo())) {
            cfCircularNetworkImageView.loadUrl(merchantInfo.getMerchantLogo(), 0);
        } else {
            setPlaceholderIcon(merchantInfo);
            action.onAction();
        }
    }
}
