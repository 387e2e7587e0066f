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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;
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
import com.cashfree.pg.ui.hidden.utils.WalletImageUrl;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable wallet payment section: the header toggles a body with a grid of wallets, a phone
 * field, a save check box and a pay button. Pay is enabled only when a wallet is selected and the
 * phone field holds exactly 10 characters.
 */
public class WalletView extends PaymentView {

    /**
     * Events that will be triggered in response to the items that are clicked on the WalletView
     */
    public interface WalletViewEvents extends PaymentViewEvents {

        /**
         * Event that is triggered when the pay button is clicked on the wallet view
         *
         * @param paymentInitiationData details of the wallet selected
         */
        void onWalletPayClick(PaymentInitiationData paymentInitiationData);

    }

    private WalletViewEvents walletViewEvents;

    private final View walletView;
    private final CFTheme cfTheme;
    private final List<PaymentOption> paymentOptions;

    private final LinearLayoutCompat llWalletImage;
    private final AppCompatImageView ivWalletImage;
    private final RelativeLayout headerLayout;
    private final LinearLayoutCompat bodyLayout;
    private final GridLayout walletAppsGridLayout;

    private TextInputEditText walletEdittext;
    private TextInputLayout walletLayout;

    private final TextView tvWallet;
    private final ArrowView arrowView;
    private MaterialButton btnPay;

    private final MaterialCheckBox checkBox;
    private boolean save = true;

    private boolean isBodyVisible = false;

    public WalletView(@NonNull ViewGroup viewGroup, List<PaymentOption> paymentOptions, OrderDetails orderDetails, Customer customer, CFTheme cfTheme, WalletViewEvents events) {
        // With a non-null root, inflate attaches the layout to viewGroup and returns viewGroup
        // itself, so the lookups below search the whole parent.
        walletView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cf_item_payment_mode_wallet, viewGroup);
        this.cfTheme = cfTheme;
        this.paymentOptions = paymentOptions;
        walletViewEvents = events;

        // Initialize all the Views
        llWalletImage = walletView.findViewById(R.id.view_wallet_ic);
        ivWalletImage = walletView.findViewById(R.id.iv_wallet_ic);
        headerLayout = walletView.findViewById(R.id.rl_wallet_payment_mode);
        bodyLayout = walletView.findViewById(R.id.ll_wallet_body);
        walletAppsGridLayout = walletView.findViewById(R.id.gl_cf_wallet_apps);
        walletEdittext = walletView.findViewById(R.id.tie_wallet_phone);
        walletLayout = walletView.findViewById(R.id.til_wallet_phone);
        tvWallet = walletView.findViewById(R.id.tv_wallet);
        arrowView = new ArrowView(walletView.findViewById(R.id.iv_wallet_arrow), cfTheme);
        btnPay = walletView.findViewById(R.id.btn_wallet);

        checkBox = walletView.findViewById(R.id.cb_wallet_save);

        // only pre fill if available; the watcher is not attached yet, so the number is
        // sanitized here
        if (!CFTextUtil.isEmpty(customer.getPhone())) {
            String phone = customer.getPhone();
            String sanitizedPhone;
            while ((sanitizedPhone = sanitizeInput(phone)) != null) {
                phone = sanitizedPhone;
            }
            walletEdittext.setText(phone);
        }
        MaterialButtonHelper.setButtonConfig(btnPay, orderDetails, cfTheme);

        setTheme();
        setUI();
        setListeners();
    }

    /**
     * Field initializers run before the constructor body, so these listeners already exist when
     * the constructor calls setListeners.
     */
    private final View.OnClickListener onPayClickListener = this::onPayClick;
    private final View.OnClickListener onHeaderClickListener = this::onHeaderClick;
    private final View.OnClickListener walletAppClickListener = this::onWalletAppClick;

    // Static entry points used by the shared listener classes
    public static void onWalletAppClick(WalletView target, View view) {
        target.onWalletAppClick(view);
    }

    public static void onSaveCheckBoxChanged(WalletView target, CompoundButton buttonView, boolean isChecked) {
        target.handleSaveCheckBoxChanged(buttonView, isChecked);
    }

    public static void onPayClick(WalletView target, View view) {
        target.onPayClick(view);
    }

    public static void onHeaderClick(WalletView target, View view) {
        target.onHeaderClick(view);
    }

    /**
     * Clear any selection that were made
     *
     * @param paymentOption payment option that is clicked
     */
    private void clearSelections(PaymentOption paymentOption) {
        // Resets the stroke of every FrameLayout cell except the one tagged with paymentOption.
        // Tags are compared by reference.
        int childCount = walletAppsGridLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View gridChildView = walletAppsGridLayout.getChildAt(i);
            if (gridChildView instanceof FrameLayout
                    && gridChildView.getTag() != paymentOption) {
                MaterialCardView cardView = gridChildView.findViewById(R.id.cv_app);
                removeCardSelection(cardView);
            }
        }
        // A null option means nothing is selected, so pay is disabled as well.
        if (paymentOption == null) {
            btnPay.setTag(null);
            btnPay.setEnabled(false);
        }
    }

    /**
     * Method for indicating the selection of the card
     *
     * @param materialCardView selected card
     */
    private void setCardSelection(MaterialCardView materialCardView) {
        // Color.parseColor throws IllegalArgumentException if the theme color string cannot be
        // parsed.
        materialCardView.setStrokeColor(Color.parseColor(cfTheme.getNavigationBarBackgroundColor()));
    }

    /**
     * Method for indicating the de-selection of the card
     *
     * @param materialCardView the card that is to be deselected
     */
    private void removeCardSelection(MaterialCardView materialCardView) {
        materialCardView.setStrokeColor(ContextCompat.getColor(materialCardView.getContext(), android.R.color.transparent));
    }

    /**
     * Method for hiding the body of the wallet view
     */
    private void hideCard() {
        bodyLayout.setVisibility(View.GONE);
        isBodyVisible = false;
        arrowView.close();
    }

    /**
     * Method that will be invoked on clicking the pay button
     *
     * @param view view that was clicked by the user to trigger pay
     */
    private void onPayClick(View view) {
        // Pay is only enabled after onWalletAppClick has stored the selected PaymentOption as this
        // button's tag.
        PaymentOption activePaymentMethod = (PaymentOption) view.getTag();
        if (walletEdittext.getText() == null) {
            walletLayout.setError("Please Enter a valid phone no.");
            walletLayout.setErrorEnabled(true);
        } else {
            // The 10-character check happens where pay is enabled; the text is sent here as typed.
            String phone = walletEdittext.getText().toString();

            final String walletImageUrl = WalletImageUrl.getUrlFromKey(activePaymentMethod.getNick());
            PaymentInitiationData paymentInitiationData = new PaymentInitiationData(PaymentMode.WALLET);
            paymentInitiationData.setName(activePaymentMethod.getDisplay());
            paymentInitiationData.setImageURL(walletImageUrl);
            paymentInitiationData.setPhoneNo(phone);
            paymentInitiationData.setCode(activePaymentMethod.getCode());
            paymentInitiationData.setId(activePaymentMethod.getNick());
            paymentInitiationData.setSaveMethod(save);

            walletViewEvents.onWalletPayClick(paymentInitiationData);
        }
    }

    /**
     * Method that is invoked upon clicking the wallet view header
     */
    private void onHeaderClick(View view) {
        // Clearing first means the body reopens with no wallet highlighted and pay disabled.
        resetAllViews();
        if (isBodyVisible) {
            hideCard();
            walletViewEvents.onClose(PaymentMode.WALLET);
        } else {
            showCard();
        }
    }

    /**
     * Method that will be invoked when each of the wallet app is clicked
     *
     * @param v the view that was clicked
     */
    private void onWalletAppClick(View v) {
        // The double-brace map is an anonymous HashMap subclass that holds a reference to this
        // view.
        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_method_select, new HashMap<String, String>() {{
            put("payment_mode", PaymentMode.WALLET.name());
            put("payment_method", ((PaymentOption) v.getTag()).getDisplay());
        }});
        clearSelections((PaymentOption) v.getTag());
        setCardSelection((MaterialCardView) v);
        // The choice is kept on the button for onPayClick and for the text watcher's enable check.
        btnPay.setTag(v.getTag());
        if (walletEdittext.getText() != null) {
            String phone = walletEdittext.getText().toString();
            // This uses the same 10-character rule as the text watcher, so picking a wallet after
            // typing the phone enables pay at once.
            btnPay.setEnabled(phone.length() == 10);
        } else {
            btnPay.setEnabled(false);
        }
    }

    private void handleSaveCheckBoxChanged(CompoundButton buttonView, boolean isChecked) {
        this.save = isChecked;
    }

    /**
     * Method to reset all the views to their default state
     * 1. Remove any selections that were made by the user
     * 2. Disabling the pay button
     */
    private void resetAllViews() {
        clearSelections(null);
    }

    /**
     * Method for showing the body of the wallet view
     */
    private void showCard() {
        bodyLayout.setVisibility(View.VISIBLE);
        isBodyVisible = true;
        arrowView.open();
        walletViewEvents.onOpen(PaymentMode.WALLET);
    }

    /**
     * Sets the listeners for the header, the pay button, the phone field and the save check box
     */
    private void setListeners() {
        headerLayout.setOnClickListener(onHeaderClickListener);
        btnPay.setOnClickListener(onPayClickListener);
        walletEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At exactly 10 characters, a length filter blocks further typing, while text
                // replacing a selection passes through whole; any other length removes it.
                // Filters do not trim existing text, so longer pasted text can still arrive and
                // is handled in afterTextChanged.
                if (s.length() == 10) {
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(10) {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end,
                                                   Spanned dest, int dstart, int dend) {
                            if (dend > dstart) {
                                return null;
                            }
                            return super.filter(source, start, end, dest, dstart, dend);
                        }
                    };
                    walletEdittext.setFilters(filters);
                } else {
                    walletEdittext.setFilters(new InputFilter[0]);
                }
                // Any edit clears the error set by onPayClick.
                walletLayout.setError("");
                walletLayout.setErrorEnabled(false);
                // Pay also needs a selected wallet, which is marked by a non-null tag.
                btnPay.setEnabled(s.length() == 10 && btnPay.getTag() != null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText re-enters this watcher. Each pass shortens text longer than 10, and the
                // loop stops once sanitizeInput returns null. Example: "+919876543210" (13 chars)
                // becomes "9876543210".
                String sanitized = sanitizeInput(s.toString());
                if (sanitized != null) walletEdittext.setText(sanitized);
            }
        });
        checkBox.setOnCheckedChangeListener(this::handleSaveCheckBoxChanged);
        // The listener is registered before this call, so save follows the box. setChecked calls
        // back only on a state change, and save already defaults to true.
        checkBox.setChecked(true);
    }

    /**
     * method to set the theme of the wallet view
     */
    private void setTheme() {
        int accentColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
        int defaultStateColor = Color.GRAY;
        int textColor = Color.parseColor(cfTheme.getPrimaryTextColor());

        // An empty state set matches every state, which gives one fixed accent color.
        ColorStateList iconColorStateList = new ColorStateList(
                new int[][]{
                        new int[]{}
                },
                new int[]{
                        accentColor
                }
        );

        ViewCompat.setBackgroundTintList(llWalletImage, iconColorStateList);
        ImageViewCompat.setImageTintList(ivWalletImage, iconColorStateList);

        // The first matching state wins: enabled uses the accent color, and disabled falls back to
        // gray.
        ColorStateList trackColorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled}
                },
                new int[]{
                        accentColor,
                        defaultStateColor
                }
        );

        tvWallet.setTextColor(textColor);
        walletLayout.setBoxStrokeColor(accentColor);
        walletLayout.setHintTextColor(trackColorStateList);

        CompoundButtonCompat.setButtonTintList(checkBox, trackColorStateList);
    }

    /**
     * Setting the UI based on the active wallets
     */
    private void setUI() {
        walletAppsGridLayout.setColumnCount(3);
        // The grid is cleared first, so calling this again does not duplicate wallet cells. Pay
        // stays disabled until a wallet is picked.
        walletAppsGridLayout.removeAllViews();
        btnPay.setEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(walletView.getContext());

        for (PaymentOption activeWallets : paymentOptions) {
            // The cell is inflated without a parent, so its layout params come only from those
            // built below.
            View view = inflater.inflate(R.layout.cf_item_wallet_option, null);
            MaterialCardView materialCardView = view.findViewById(R.id.cv_app);

            materialCardView.setTag(activeWallets);
            materialCardView.setOnClickListener(walletAppClickListener);

            // Load wallet icon from URL
            CFNetworkImageView ivCfWalletApp = view.findViewById(R.id.iv_cf_wallet_app);
            ivCfWalletApp.loadUrl(WalletImageUrl.getUrlFromKey(activeWallets.getNick()),
                    R.drawable.cf_ic_wallet);

            TextView appName = view.findViewById(R.id.tv_name);
            appName.setText(activeWallets.getDisplay());

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
            params.width = GridLayout.LayoutParams.WRAP_CONTENT;
            // This margin is in pixels, not dp.
            params.topMargin = 8;
            params.setGravity(Gravity.CENTER);
            // The spec is auto-placed, one cell wide, with weight 1.
            GridLayout.Spec colSpec = GridLayout.spec(
                    GridLayout.UNDEFINED, 1, GridLayout.FILL, 1f);
            params.columnSpec = colSpec;
            view.setLayoutParams(params);

            walletAppsGridLayout.addView(view);
        }
    }

    /**
     * Method that returns if the body of the wallet view is displayed or not
     *
     * @return boolean representing the body visibility
     */
    @Override
    public boolean isOpen() {
        return isBodyVisible;
    }

    @Override
    public void open() {
        // Unlike onHeaderClick, this shows the body without resetting selections, and onOpen fires
        // even if the body is already open.
        showCard();
    }

    @Override
    public void close() {
        // Does nothing when already closed. Unlike the header click, it never calls onClose.
        if (isBodyVisible) {
            resetAllViews();
            hideCard();
        }
    }

    private String sanitizeInput(String number) {
        // Returns null for 10 characters or fewer, meaning the text is kept. "+91" is checked
        // before "0", and any other longer text keeps its last 10 characters. Example:
        // "09876543210" (11 chars) becomes "9876543210".
        if (number.length() > 10) {
            if (number.startsWith("+91"))
                return number.substring(3);
            if (number.startsWith("0"))
                return number.substring(1);
            return number.substring(number.length() - 10);
        }
        return null;
    }
}
