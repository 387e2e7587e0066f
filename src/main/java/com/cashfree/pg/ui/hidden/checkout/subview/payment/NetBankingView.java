/*
 * Builds the collapsible net-banking section of checkout and hands the chosen bank to
 * NBViewEvents. The constructor inflates the layout into the parent, applies the button config and
 * theme colours, fills a grid with cards for up to six options, then wires the listeners. Each
 * card's tag is an NBPayObject. Tapping a card highlights it, clears the others and copies its
 * NBPayObject onto the pay button. The pay button turns that tag and the save checkbox state into
 * PaymentInitiationData. The header toggles the body, and "show more" passes a name-sorted copy of
 * every option to the listener.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.gridlayout.widget.GridLayout;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.subview.ArrowView;
import com.cashfree.pg.ui.hidden.checkout.subview.MaterialButtonHelper;
import com.cashfree.pg.ui.hidden.utils.BankImageUrl;
import com.cashfree.pg.ui.hidden.utils.ImageConstants;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * open, close and isOpen are driven by the isBodyVisible flag, which only showCard and hideCard
 * change.
 */
public class NetBankingView extends PaymentView {

    private final View netBankingView;
    private final TextView tvNB;
    private final LinearLayoutCompat llNBImage;
    private final AppCompatImageView ivNBImage;
    private final RelativeLayout headerLayout;
    private final LinearLayoutCompat bodyLayout;
    private final GridLayout nbAppsGridLayout;
    private final ArrowView arrowView;
    private final TextView showMore;
    private final MaterialButton btnPay;
    private final MaterialCheckBox checkBox;
    private final CFTheme cfTheme;
    /**
     * Mirrors the save checkbox and is sent as the save-method flag on pay; setListeners checks
     * the box, so it stays true until the user unticks it.
     */
    private boolean save = true;
    private final View.OnClickListener onPayClickListener = v -> onPayClick(v);
    private boolean isBodyVisible = false;
    /**
     * Holds the cards built by setUI in option order; clearSelections walks this list to reset
     * stroke colours.
     */
    private final ArrayList<MaterialCardView> cardViews = new ArrayList<>();
    private final View.OnClickListener onShowMoreClickListener = v -> onShowMoreClick(v);
    private final View.OnClickListener onHeaderClickListener = v -> onHeaderClick(v);
    /**
     * Holds the full option list; the grid shows at most the first six, while show-more sends all
     * of them.
     */
    private List<PaymentOption> paymentOptions;
    private NBViewEvents nbViewEvents;
    private OrderDetails orderDetails;

    public NetBankingView(@NonNull ViewGroup parentLayout,
                          List<PaymentOption> paymentOptions,
                          OrderDetails orderDetails,
                          CFTheme cfTheme,
                          NBViewEvents nbViewEvents) {

        // With a non-null root, inflate attaches the layout to parentLayout and returns that
        // parent, so the findViewById calls below search the whole parent.
        this.netBankingView = LayoutInflater.from(parentLayout.getContext()).inflate(R.layout.cf_item_payment_mode_nb, parentLayout);
        this.cfTheme = cfTheme;
        this.paymentOptions = paymentOptions;
        this.nbViewEvents = nbViewEvents;
        this.orderDetails = orderDetails;

        tvNB = this.netBankingView.findViewById(R.id.tv_nb);
        llNBImage = this.netBankingView.findViewById(R.id.view_nb_ic);
        ivNBImage = this.netBankingView.findViewById(R.id.iv_nb_ic);
        headerLayout = this.netBankingView.findViewById(R.id.rl_nb_payment_mode);
        bodyLayout = this.netBankingView.findViewById(R.id.ll_nb_body);
        nbAppsGridLayout = this.netBankingView.findViewById(R.id.gl_cf_nb_apps);
        arrowView = new ArrowView(this.netBankingView.findViewById(R.id.iv_nb_arrow), cfTheme);
        showMore = this.netBankingView.findViewById(R.id.tv_show_more_nb);
        btnPay = this.netBankingView.findViewById(R.id.btn_nb);
        checkBox = this.netBankingView.findViewById(R.id.cb_nb_save);

        MaterialButtonHelper.setButtonConfig(btnPay, orderDetails, cfTheme);
        setTheme();
        setUI();
        setListeners();
    }

    /**
     * Uses String.compareTo on sanitized names, which is case-sensitive: "HDFC" sorts before
     * "axis" because uppercase letters come first.
     */
    private static int compareByName(final PaymentOption first, final PaymentOption second) {
        return first.getSanitizedName().compareTo(second.getSanitizedName());
    }

    /**
     * Removes the stroke from every card whose code differs from excludeCode, so the tapped card
     * keeps its highlight. Passing -1 clears every card and also disables pay; the button's old
     * tag is left in place but cannot be used while disabled.
     */
    private void clearSelections(int excludeCode) {
        for (final MaterialCardView cardView : cardViews) {
            NBPayObject urlPay = (NBPayObject) cardView.getTag();
            if (excludeCode != urlPay.code) {
                removeCardSelection(cardView);
            }
        }

        if (excludeCode == -1) {
            btnPay.setEnabled(false);
        }
    }

    /**
     * Sends no callback; onHeaderClick reports onClose itself, while close() does not.
     */
    private void hideCard() {
        bodyLayout.setVisibility(View.GONE);
        isBodyVisible = false;
        arrowView.close();
    }

    @Override
    public boolean isOpen() {
        return isBodyVisible;
    }

    /**
     * The tag is always present here because the button is only enabled by a card tap, which sets
     * the tag first.
     */
    private void onPayClick(View v) {
        final NBPayObject payObject = (NBPayObject) v.getTag();

        PaymentInitiationData paymentInitiationData = new PaymentInitiationData(PaymentMode.NET_BANKING);

        paymentInitiationData.setCode(payObject.code);
        paymentInitiationData.setImageURL(payObject.url);
        paymentInitiationData.setName(payObject.name);
        paymentInitiationData.setSaveMethod(save);

        this.nbViewEvents.onNBPayClick(paymentInitiationData);
    }

    /**
     * The list is sorted as a copy so that paymentOptions, and the grid order built from it, stay
     * unchanged.
     */
    private void onShowMoreClick(View v) {
        ArrayList<PaymentOption> paymentOptionClones = new ArrayList<>(paymentOptions);
        Collections.sort(paymentOptionClones, NetBankingView::compareByName);

        nbViewEvents.onShowMoreNBClick(paymentOptionClones, orderDetails);
    }

    private void onHeaderClick(View v) {
        // Runs on both open and close, so a reopened section starts with no card selected and pay
        // disabled.
        resetAllViews();
        if (isBodyVisible) {
            hideCard();
            nbViewEvents.onClose(PaymentMode.NET_BANKING);
        } else {
            showCard();
        }
    }

    /**
     * Keeps save in step with the checkbox; it is the target of the static entry point below.
     */
    private void onSaveCheckedChange(CompoundButton buttonView, boolean isChecked) {
        this.save = isChecked;
    }

    // Static entry point used by the shared listener classes
    public static void onSaveCheckedChange(NetBankingView target, CompoundButton buttonView, boolean isChecked) {
        target.onSaveCheckedChange(buttonView, isChecked);
    }

    private void removeCardSelection(
            MaterialCardView cardView) {
        // A transparent stroke hides the selection outline without changing the card's layout.
        cardView.setStrokeColor(ContextCompat.getColor(cardView.getContext(), android.R.color.transparent));
    }

    private void resetAllViews() {
        clearSelections(-1);
    }

    private void setCardSelection(MaterialCardView cardView) {
        // Color.parseColor throws IllegalArgumentException if the theme string is not a recognised
        // colour.
        cardView.setStrokeColor(
                Color.parseColor(cfTheme.getNavigationBarBackgroundColor()));
    }

    private void setListeners() {
        headerLayout.setOnClickListener(onHeaderClickListener);
        showMore.setOnClickListener(onShowMoreClickListener);
        btnPay.setOnClickListener(onPayClickListener);
        checkBox.setOnCheckedChangeListener(this::onSaveCheckedChange);
        checkBox.setChecked(true);
    }

    private void setTheme() {

        int enable = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
        int disable = Color.GRAY;

        int primaryTextColor = Color.parseColor(cfTheme.getPrimaryTextColor());

        // Each state set pairs with the colour at the same index. The enabled state is listed
        // first so an enabled checkbox gets the theme colour and a disabled one gets gray.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        };

        int[] colors = new int[]{
                enable,
                disable
        };

        ViewCompat.setBackgroundTintList(llNBImage, ColorStateList.valueOf(enable));
        ImageViewCompat.setImageTintList(ivNBImage, ColorStateList.valueOf(enable));
        showMore.setTextColor(enable);
        tvNB.setTextColor(primaryTextColor);
        checkBox.setButtonTintList(new ColorStateList(states, colors));
    }

    private void setUI() {
        // Three columns by two rows fits exactly the six cards that setUI can add.
        nbAppsGridLayout.setColumnCount(3);
        nbAppsGridLayout.setRowCount(2);

        btnPay.setEnabled(false);
        // Clearing the list keeps it limited to the cards added below.
        cardViews.clear();

        LayoutInflater layoutInflater = LayoutInflater.from(this.netBankingView.getContext());

        // With 4 options all 4 are shown; with 9 options the first 6 are shown and show-more
        // becomes visible; an empty list adds no cards.
        for (final PaymentOption paymentOption : paymentOptions.subList(0, Math.min(paymentOptions.size(), 6))) {
            // Inflated without a parent, so the layout params set below are the ones the grid
            // uses.
            View view = layoutInflater.inflate(R.layout.cf_item_nb_option, null);

            MaterialCardView cardView = view.findViewById(R.id.cv_app);

            // This URL both loads the card image and travels in the NBPayObject to the payment
            // data.
            String imageUrl = BankImageUrl.getUrlFromKey(paymentOption.getNick(), ImageConstants.getImageDimension());
            TextView tvPayText = view.findViewById(R.id.tv_name);
            CFNetworkImageView cfNetworkImageView = view.findViewById(R.id.iv_cf_nb_app);
            final String payModeName = paymentOption.getSanitizedName();
            NBPayObject payObject = new NBPayObject(paymentOption.getCode(), imageUrl, payModeName);
            cardView.setTag(payObject);
            // Clears other cards by code, outlines this one, logs the selection and enables pay
            // with this card's object as the button tag.
            cardView.setOnClickListener(v -> {
                int excludeCode = payObject.code;
                clearSelections(excludeCode);
                setCardSelection(cardView);

                AnalyticsUtil.addEvent(UserEvents.cfevent_payment_method_select, new HashMap<String, String>() {{
                    put("payment_mode", PaymentMode.NET_BANKING.name());
                    put("payment_method", paymentOption.getDisplay());
                }});

                btnPay.setTag(payObject);
                btnPay.setEnabled(true);
            });
            tvPayText.setText(payModeName);

            cardViews.add(cardView);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = GridLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = 8;
            layoutParams.setGravity(Gravity.CENTER);
            // A start of Integer.MIN_VALUE (GridLayout.UNDEFINED) lets the grid auto-place cells,
            // and weight 1 shares the width evenly across the three columns.
            layoutParams.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1, GridLayout.FILL, 1f);
            view.setLayoutParams(layoutParams);

            nbAppsGridLayout.addView(view);
            cfNetworkImageView.loadUrl(imageUrl, R.drawable.cf_ic_bank_placeholder);
        }

        // Show-more appears only when some options did not fit in the six grid cells.
        if (paymentOptions.size() > 6) {
            showMore.setVisibility(View.VISIBLE);
        } else {
            showMore.setVisibility(View.GONE);
        }
    }

    private void showCard() {
        bodyLayout.setVisibility(View.VISIBLE);
        isBodyVisible = true;
        arrowView.open();
        // open() also comes here, so onOpen fires on every call, even if the body is already
        // visible.
        nbViewEvents.onOpen(PaymentMode.NET_BANKING);
    }

    /**
     * Adds pay and show-more callbacks to the onOpen and onClose calls used above.
     */
    public interface NBViewEvents extends PaymentViewEvents {

        void onNBPayClick(PaymentInitiationData paymentInitiationData);

        void onShowMoreNBClick(List<PaymentOption> paymentOptions, OrderDetails orderDetails);
    }

    @Override
    public void open() {
        showCard();
    }

    @Override
    public void close() {
        // Does nothing when already closed and sends no onClose callback, unlike the header tap.
        if (isBodyVisible) {
            resetAllViews();
            hideCard();
        }
    }

    /**
     * Holds the code, image URL and sanitized name of one bank option; the outer class reads the
     * fields directly.
     */
    public static class NBPayObject {
        private final int code;
        private final String url;
        private final String name;

        public NBPayObject(int code, String url, String name) {
            this.code = code;
            this.url = url;
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
