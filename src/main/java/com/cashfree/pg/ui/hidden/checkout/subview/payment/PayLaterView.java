/*
 * Builds the collapsible pay-later section of checkout, which asks for a provider and a
 * ten-character phone number. The phone field is prefilled from the customer and trimmed. Every
 * option becomes a card in a three-column grid, tagged with its own PaymentOption. A card tap
 * highlights it and copies the option onto the pay button. The button enables only while an option
 * is tagged and the field holds exactly ten characters, which is checked on each card tap and each
 * text change. Pay logs a selection event and sends the option, phone and save flag to
 * PayLaterViewEvents.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.gridlayout.widget.GridLayout;

import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.response.models.config.Customer;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.subview.ArrowView;
import com.cashfree.pg.ui.hidden.checkout.subview.MaterialButtonHelper;
import com.cashfree.pg.ui.hidden.utils.PayLaterImageUrl;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayLaterView extends PaymentView {

    private final View payLaterView;
    private final LinearLayoutCompat llWalletImage;
    private final AppCompatImageView ivWalletImage;
    private final TextView tvPayLater;
    private final RelativeLayout headerLayout;
    private final LinearLayoutCompat bodyLayout;
    private final GridLayout paylaterAppsGridLayout;
    private final ArrowView arrowView;
    private final MaterialCheckBox checkBox;
    private final CFTheme cfTheme;
    /**
     * Every option in this list gets a card; no limit or show-more applies here.
     */
    private final List<PaymentOption> paymentOptions;
    private boolean save = true;
    private final View.OnClickListener onPayClickListener = v -> onPayClick(v);
    private boolean isBodyVisible = false;
    private final ArrayList<MaterialCardView> cardViews = new ArrayList<>();
    private final View.OnClickListener onHeaderClickListener = v -> onHeaderClick(v);
    /**
     * One listener serves all cards; it reads the tapped card's option from its tag.
     */
    private final View.OnClickListener paylaterAppClickListener = v -> onAppCardClick(v);
    private TextInputLayout paylaterLayout;
    private TextInputEditText paylaterEdittext;
    private PayLaterViewEvents paylaterViewEvents;
    private MaterialButton btnPay;

    public PayLaterView(@NonNull ViewGroup parentLayout,
                        List<PaymentOption> paymentOptions,
                        OrderDetails orderDetails,
                        Customer customer,
                        CFTheme cfTheme,
                        PayLaterViewEvents paylaterViewEvents) {

        // Inflating into the parent returns the parent itself, so these lookups search the whole
        // parent layout.
        this.payLaterView = LayoutInflater.from(parentLayout.getContext()).inflate(R.layout.cf_item_payment_mode_paylater, parentLayout);
        this.cfTheme = cfTheme;
        this.paymentOptions = paymentOptions;
        this.paylaterViewEvents = paylaterViewEvents;

        llWalletImage = this.payLaterView.findViewById(R.id.view_paylater_ic);
        ivWalletImage = this.payLaterView.findViewById(R.id.iv_paylater_ic);
        tvPayLater = this.payLaterView.findViewById(R.id.tv_paylater);
        headerLayout = this.payLaterView.findViewById(R.id.rl_paylater_payment_mode);
        bodyLayout = this.payLaterView.findViewById(R.id.ll_paylater_body);
        paylaterAppsGridLayout = this.payLaterView.findViewById(R.id.gl_cf_paylater_apps);
        paylaterEdittext = this.payLaterView.findViewById(R.id.tie_paylater_phone);
        paylaterLayout = this.payLaterView.findViewById(R.id.til_paylater_phone);
        arrowView = new ArrowView(this.payLaterView.findViewById(R.id.iv_paylater_arrow), cfTheme);
        btnPay = this.payLaterView.findViewById(R.id.btn_paylater);
        checkBox = this.payLaterView.findViewById(R.id.cb_pay_later_save);

        // The prefill runs before setListeners adds the TextWatcher, so the watcher sees only
        // later edits and this text is passed through sanitizeInput here.
        if (!CFTextUtil.isEmpty(customer.getPhone())) {
            String phone = customer.getPhone();
            String sanitizedPhone;
            // Each pass shortens the text, and the loop stops once sanitizeInput returns null at
            // ten or fewer characters. For example, "00919876543210" (14) becomes "0919876543210"
            // (13), then "919876543210" (12), then "9876543210".
            while ((sanitizedPhone = sanitizeInput(phone)) != null) {
                phone = sanitizedPhone;
            }
            paylaterEdittext.setText(phone);
        }

        // The listener is wired last, so the setText above and the button setup do not trigger the
        // text watcher.
        MaterialButtonHelper.setButtonConfig(btnPay, orderDetails, cfTheme);
        setTheme();
        setUI();
        setListeners();
    }

    /**
     * Compares tags by reference, and each tag is the card's own PaymentOption, so only the tapped
     * card keeps its outline. A null option clears every card and also clears the button tag, so
     * later typing cannot enable pay until another card is tapped.
     */
    private void clearSelections(PaymentOption filterOption) {
        for (final MaterialCardView cardView : cardViews) {
            if (cardView.getTag() != filterOption) {
                removeCardSelection(cardView);
            }
        }

        if (filterOption == null) {
            btnPay.setEnabled(false);
            btnPay.setTag(null);
        }
    }

    /**
     * Sends no callback; the header tap reports onClose itself, while close() does not.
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
     * The tag is the PaymentOption set by onAppCardClick. The selection event is logged here, at
     * pay time, rather than on the card tap.
     */
    private void onPayClick(View v) {

        final PaymentOption paymentOption = (PaymentOption) v.getTag();

        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_method_select, new HashMap<String, String>() {{
            put("payment_mode", PaymentMode.PAY_LATER.name());
            put("payment_method", paymentOption.getDisplay());
        }});


        // Length is not checked again here; the enable rules already keep the button disabled
        // unless the field holds ten characters and an option is tagged.
        if (paylaterEdittext.getText() != null) {
            String phone = paylaterEdittext.getText().toString();

            // Uses the same nick-based URL that loaded the card image in setUI.
            String imageUrl = PayLaterImageUrl.getUrlFromKey(paymentOption.getNick());
            PaymentInitiationData paymentInitiationData = new PaymentInitiationData(PaymentMode.PAY_LATER);
            paymentInitiationData.setId(paymentOption.getNick());
            paymentInitiationData.setName(paymentOption.getSanitizedName());
            paymentInitiationData.setPhoneNo(phone);
            paymentInitiationData.setCode(paymentOption.getCode());
            paymentInitiationData.setImageURL(imageUrl);
            paymentInitiationData.setSaveMethod(save);
            paylaterViewEvents.onPayLaterPayClick(paymentInitiationData);
        } else {
            paylaterLayout.setError("Please Enter a valid phone no.");
            paylaterLayout.setErrorEnabled(true);
        }

    }

    private void onHeaderClick(View v) {
        resetAllViews();
        if (isBodyVisible) {
            hideCard();
            paylaterViewEvents.onClose(PaymentMode.PAY_LATER);
        } else {
            showCard();
        }
    }

    private void onAppCardClick(View v) {
        // The listener is attached to the card itself, so v is the MaterialCardView whose tag is
        // the option.
        final PaymentOption option = (PaymentOption) v.getTag();
        clearSelections(option);


        setCardSelection((MaterialCardView) v);
        // Clears any earlier validation or eligibility error once a provider is picked.
        paylaterLayout.setErrorEnabled(false);

        // Setting the tag first lets the text watcher's tag check pass for later edits.
        btnPay.setTag(v.getTag());

        if (paylaterEdittext.getText() != null) {
            String phone = paylaterEdittext.getText().toString();
            // Counts characters, not digits, so any ten-character text enables pay here.
            btnPay.setEnabled(phone.length() == 10);
        } else {
            btnPay.setEnabled(false);
        }

    }


    private void removeCardSelection(MaterialCardView cardView) {
        cardView.setStrokeColor(ContextCompat.getColor(cardView.getContext(), android.R.color.transparent));
    }

    private void resetAllViews() {
        clearSelections(null);
    }

    /**
     * Returns the trimmed number for input longer than 10 chars, or null, meaning leave the text
     * as is. "+91" plus ten digits (13 chars) loses the prefix, "0" plus ten digits (11) loses the
     * zero, and other input keeps the last ten.
     */
    private String sanitizeInput(String input) {
        // The prefix rules apply to any length over ten, so "+91" with nine digits (12 chars)
        // comes back as nine characters. Input of ten or fewer characters is left unchanged.
        if (input.length() > 10) {
            if (input.startsWith("+91")) {
                return input.substring(3);
            } else if (input.startsWith("0")) {
                return input.substring(1);
            } else {
                return input.substring(input.length() - 10);
            }
        }
        return null;
    }

    private void setCardSelection(
            MaterialCardView cardView) {
        cardView.setStrokeColor(Color.parseColor(cfTheme.getNavigationBarBackgroundColor()));
    }

    private void setListeners() {
        headerLayout.setOnClickListener(onHeaderClickListener);
        btnPay.setOnClickListener(onPayClickListener);
        // Each edit rebuilds the filters, clears errors and recomputes whether pay is enabled.
        paylaterEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At exactly 10 chars a LengthFilter blocks further typing, while text replacing a
                // selection passes through whole. At any other length
                // the filters are removed, so a longer pasted number reaches afterTextChanged and
                // gets trimmed.
                if (s.length() == 10) {
                    InputFilter[] fArray = new InputFilter[1];
                    fArray[0] = new InputFilter.LengthFilter(10) {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end,
                                                   Spanned dest, int dstart, int dend) {
                            if (dend > dstart) {
                                return null;
                            }
                            return super.filter(source, start, end, dest, dstart, dend);
                        }
                    };
                    paylaterEdittext.setFilters(fArray);
                } else {
                    paylaterEdittext.setFilters(new InputFilter[0]);
                }

                // Any edit removes the error, including the eligibility error shown by
                // showPhoneIllegible.
                paylaterLayout.setError("");
                paylaterLayout.setErrorEnabled(false);

                // After resetAllViews the tag is null, so typing alone never enables pay.
                btnPay.setEnabled(s.length() == 10 && btnPay.getTag() != null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String originalString = s.toString();
                String sanitizedInput = sanitizeInput(originalString);
                // setText re-enters this watcher and repeats until sanitizeInput returns null.
                // Pasting "+919876543210" into an empty field first sees 13 chars, which clears
                // the filters and disables pay. setText then gives "9876543210": at ten chars the
                // filter goes back on, pay enables if an option is tagged, and the next pass
                // returns null.
                if (sanitizedInput != null) {
                    paylaterEdittext.setText(sanitizedInput);
                }
            }
        });

        // setChecked(true) runs after the listener is set, so save stays true unless the user
        // unticks the box.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> save = isChecked);
        checkBox.setChecked(true);
    }

    /**
     * The hint colour uses the enabled/disabled state list, with the enabled state listed first so
     * it wins when the field is enabled.
     */
    private void setTheme() {

        int enable = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
        int disable = Color.GRAY;

        int primaryTextColor = Color.parseColor(cfTheme.getPrimaryTextColor());

        ViewCompat.setBackgroundTintList(llWalletImage, ColorStateList.valueOf(enable));
        ImageViewCompat.setImageTintList(ivWalletImage, ColorStateList.valueOf(enable));

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        };

        int[] colors = new int[]{
                enable,
                disable
        };

        ColorStateList myList = new ColorStateList(states, colors);
        tvPayLater.setTextColor(primaryTextColor);
        // Colours the outline of the phone field's input box with the theme colour.
        paylaterLayout.setBoxStrokeColor(enable);
        paylaterLayout.setHintTextColor(myList);
        checkBox.setButtonTintList(new ColorStateList(states, colors));
    }

    private void setUI() {

        // No row count is set, so the grid adds rows as needed for the options.
        paylaterAppsGridLayout.setColumnCount(3);
        btnPay.setEnabled(false);

        cardViews.clear();
        LayoutInflater layoutInflater = LayoutInflater.from(payLaterView.getContext());

        for (final PaymentOption paymentOption : paymentOptions) {
            View view = layoutInflater.inflate(R.layout.cf_item_paylater_option, null);

            MaterialCardView cardView = view.findViewById(R.id.cv_app);
            // The card's tag is its PaymentOption itself; clearSelections, onAppCardClick and
            // onPayClick all rely on this.
            cardView.setTag(paymentOption);

            cardView.setOnClickListener(paylaterAppClickListener);

            CFNetworkImageView cfNetworkImageView = view.findViewById(R.id.iv_cf_paylater_app);
            // The pay-later drawable is the placeholder passed to loadUrl with the nick-based
            // image URL.
            cfNetworkImageView.loadUrl(PayLaterImageUrl.getUrlFromKey(paymentOption.getNick()), R.drawable.cf_ic_pay_later);

            TextView tvPayText = view.findViewById(R.id.tv_name);
            tvPayText.setText(paymentOption.getSanitizedName());

            cardViews.add(cardView);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = GridLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = 8;
            layoutParams.setGravity(Gravity.CENTER);
            // Same auto-placed, evenly weighted column spec as the other payment grids.
            layoutParams.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1, GridLayout.FILL, 1f);
            view.setLayoutParams(layoutParams);

            paylaterAppsGridLayout.addView(view);
        }
    }

    private void showCard() {
        bodyLayout.setVisibility(View.VISIBLE);
        isBodyVisible = true;
        arrowView.open();
        // open() also comes here, so onOpen fires on every call, even if the body is already
        // visible.
        paylaterViewEvents.onOpen(PaymentMode.PAY_LATER);
    }

    @Override
    public void open() {
        showCard();
    }

    @Override
    public void close() {
        // Only acts when the body is showing, and sends no onClose callback.
        if (isBodyVisible) {
            resetAllViews();
            hideCard();
        }
    }

    /**
     * Called from outside to flag the number as ineligible; the next text edit or card tap clears
     * this error.
     */
    public void showPhoneIllegible() {
        paylaterLayout.setError("Phone number given not eligible for payment method");
        paylaterLayout.setErrorEnabled(true);
    }

    /**
     * Adds the pay callback to the onOpen and onClose calls used by showCard and the header tap.
     */
    public interface PayLaterViewEvents extends PaymentViewEvents {

        void onPayLaterPayClick(PaymentInitiationData paymentInitiationData);
    }
}
