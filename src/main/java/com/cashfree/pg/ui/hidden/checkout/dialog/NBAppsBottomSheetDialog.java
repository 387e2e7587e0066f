/*
 * Shows net banking options in a bottom sheet with a search box, and lets the user pick one bank
 * and pay with it. The dialog owns the full option list. NBAdapter shows a filtered copy, tracks
 * the selected bank by nick and reports taps back through handlePayButtonState, which tags and
 * enables the pay button. Pressing pay turns that tag into NET_BANKING PaymentInitiationData for
 * the NBViewEvents callback, then closes the sheet. onCreate must bind the views before setTheme,
 * setUI and setListeners run, because all three use those fields.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.subview.MaterialButtonHelper;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.NetBankingView;
import com.cashfree.pg.ui.hidden.utils.BankImageUrl;
import com.cashfree.pg.ui.hidden.utils.ImageConstants;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class NBAppsBottomSheetDialog extends BottomSheetDialog {

    /**
     * The caller's full, unfiltered list; every search filters from it, so clearing the query
     * brings back every option.
     */
    private final List<PaymentOption> paymentOptions;

    private final OrderDetails orderDetails;

    private final CFTheme cfTheme;

    private final NetBankingView.NBViewEvents nbViewEvents;

    /**
     * Carries the chosen bank as its tag; it is enabled only after a row tap and disabled again
     * whenever the search text changes.
     */
    private MaterialButton btnPay;

    private TextInputLayout textBankSearchLayout;

    private TextInputEditText textBankSearchEditText;

    private RecyclerView nbRecyclerView;

    /**
     * Created in setUI; the text watcher dereferences it, which works because setListeners runs
     * after setUI in onCreate.
     */
    private NBAdapter nbAdapter;

    public NBAppsBottomSheetDialog(@NonNull Context context,
                                   @NonNull List<PaymentOption> paymentOptions,
                                   OrderDetails orderDetails,
                                   CFTheme cfTheme,
                                   NetBankingView.NBViewEvents nbViewEvents) {
        // Uses the library's bottom sheet style instead of the context's default dialog theme.
        super(context, R.style.CFBottomSheetDialog);
        this.paymentOptions = paymentOptions;
        this.nbViewEvents = nbViewEvents;
        this.orderDetails = orderDetails;
        this.cfTheme = cfTheme;
    }

    /**
     * Adapter callback for a row tap; the tag stored here is exactly what handlePayClick reads
     * back, so the button is enabled only together with setting a tag.
     */
    private void handlePayButtonState(int code, String imgUrl, String name) {
        btnPay.setTag(new NetBankingView.NBPayObject(code, imgUrl, name));
        btnPay.setEnabled(true);
    }

    private static void handleSheetShown(DialogInterface dialogInterface) {

    }

    /**
     * Expands the sheet fully when the search field gains focus, so the filtered list has room
     * above the keyboard; losing focus leaves the sheet as it is. design_bottom_sheet is the
     * Material container that BottomSheetDialog wraps its content in.
     */
    private void handleBankSearchFocus(View view, boolean hasFocus) {
        if (hasFocus) {
            FrameLayout bottomSheet = findViewById(com.cashfree.pg.ui.R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    // Static entry point used by the shared listener classes
    public static void onBankSearchFocusChange(NBAppsBottomSheetDialog target, View view, boolean hasFocus) {
        target.handleBankSearchFocus(view, hasFocus);
    }

    /**
     * The button stays disabled until handlePayButtonState has set the tag, so the cast here finds
     * an NBPayObject for the currently selected bank.
     */
    private void handlePayClick(View view) {
        NetBankingView.NBPayObject nbPayObject = (NetBankingView.NBPayObject) view.getTag();
        PaymentInitiationData paymentInitiationData =
                new PaymentInitiationData(PaymentMode.NET_BANKING);
        paymentInitiationData.setName(nbPayObject.getName());
        paymentInitiationData.setCode(nbPayObject.getCode());
        paymentInitiationData.setImageURL(nbPayObject.getUrl());
        nbViewEvents.onNBPayClick(paymentInitiationData);
        // Closes the sheet only after the callback has received the payment data.
        dismiss();
    }

    /**
     * Keeps options whose display name or nick contains the query, ignoring case in the default
     * locale, in their original order. For example, the query "bank" keeps an option displayed as
     * "State Bank" because "state bank" contains "bank". An empty query keeps every option, since
     * every string contains the empty string.
     */
    private List<PaymentOption> queryApps(String query) {
        List<PaymentOption> queriedApps = new ArrayList<>();
        for (PaymentOption paymentOption : paymentOptions) {
            if (paymentOption.getDisplay().toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))
                    || paymentOption.getNick().toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))) {
                queriedApps.add(paymentOption);
            }
        }
        return queriedApps;
    }

    private void setListeners() {
        btnPay.setOnClickListener(this::handlePayClick);

        textBankSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The selected bank may drop out of the new results, so the selection is cleared
                // and pay is disabled before refiltering; otherwise the button could submit a
                // stale tag.
                nbAdapter.selectedNick = null;
                btnPay.setEnabled(false);
                List<PaymentOption> paymentOptions = queryApps(editable.toString());
                nbAdapter.setNBApps(paymentOptions);
            }
        });

        textBankSearchEditText.setOnFocusChangeListener(this::handleBankSearchFocus);

        setOnShowListener(NBAppsBottomSheetDialog::handleSheetShown);
    }

    /**
     * The search box outline uses the theme's navigation bar color, and its hint uses that color
     * when enabled and gray when disabled. Color.parseColor throws IllegalArgumentException if the
     * theme string is not a valid color.
     */
    private void setTheme() {
        int colorPrimary = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
        int[] colors = {colorPrimary, Color.GRAY};
        int[][] states = {new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}};

        textBankSearchLayout.setBoxStrokeColor(colorPrimary);
        textBankSearchLayout.setHintTextColor(new ColorStateList(states, colors));
    }

    private void setUI() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Pay starts disabled; only a row tap, through handlePayButtonState, enables it.
        btnPay.setEnabled(false);
        nbAdapter = new NBAdapter(cfTheme, this::handlePayButtonState);
        nbAdapter.setNBApps(paymentOptions);
        nbRecyclerView.setAdapter(nbAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups must come before the setup calls below, which all dereference these view
        // fields.
        setContentView(R.layout.cf_dialog_nb);
        textBankSearchLayout = findViewById(R.id.til_nb_bank_name);
        textBankSearchEditText = findViewById(R.id.tie_nb_bank_name);
        nbRecyclerView = findViewById(R.id.nb_rv);
        btnPay = findViewById(R.id.btn_pay);
        MaterialButtonHelper.setButtonConfig(btnPay, orderDetails, cfTheme);
        setTheme();
        setUI();
        setListeners();
    }

    /**
     * Lets the adapter check or uncheck a row's radio button without depending on the holder
     * class.
     */
    public interface NBViewHolderCallback {

        void onSelected();

        void onClear();
    }

    /**
     * Shows one bank row with logo, name and radio button; the radio's checked state is set by the
     * adapter on bind and on taps.
     */
    public static class NBViewHolder extends RecyclerView.ViewHolder implements NBViewHolderCallback {

        private final CFTheme cfTheme;

        private final RelativeLayout relativeLayout;

        private final CFNetworkImageView nbImageView;

        private final TextView nbAppText;

        private final AppCompatRadioButton rbUpi;

        public NBViewHolder(@NonNull View itemView, CFTheme cfTheme) {
            super(itemView);
            this.relativeLayout = itemView.findViewById(R.id.nb_app);
            this.nbImageView = itemView.findViewById(R.id.app_img);
            this.nbAppText = itemView.findViewById(R.id.app_name);
            this.rbUpi = itemView.findViewById(R.id.rb_nb);
            this.cfTheme = cfTheme;
            setVHTheme();
        }

        private void setVHTheme() {
            int colorPrimary = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
            int[] colors = {colorPrimary, Color.GRAY};
            int primaryTextColor = Color.parseColor(cfTheme.getPrimaryTextColor());
            // The radio is tinted with the theme color when checked and gray when unchecked.
            int[][] states = {new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}};
            nbAppText.setTextColor(primaryTextColor);
            CompoundButtonCompat.setButtonTintList(rbUpi, new ColorStateList(states, colors));
        }

        public NBViewHolderCallback getCallback() {
            return this;
        }

        @Override
        public void onSelected() {
            rbUpi.setChecked(true);
        }

        @Override
        public void onClear() {
            rbUpi.setChecked(false);
        }

        public void onBind(PaymentOption paymentOption, String imageUrl) {
            nbAppText.setText(paymentOption.getDisplay());
            nbImageView.loadUrl(imageUrl, R.drawable.cf_ic_bank_placeholder);
        }
    }

    public static class NBAdapter extends RecyclerView.Adapter<NBViewHolder> {

        private final List<PaymentOption> paymentOptions = new ArrayList<>();

        private final NBAppSelectListener nbAppSelectListener;

        /**
         * Holds every holder bound so far, so a tap can uncheck the radio in the other rows; being
         * a set, rebinding the same holder adds no duplicate.
         */
        private final HashSet<NBViewHolderCallback> nbViewHolderCallbacks = new HashSet<>();

        private final CFTheme cfTheme;

        /**
         * Nick of the selected option, or null if none. Matching by nick rather than position
         * keeps the check mark on the same bank after filtering or recycling.
         */
        private String selectedNick;

        public NBAdapter(CFTheme cfTheme, NBAppSelectListener nbAppSelectListener) {
            this.cfTheme = cfTheme;
            this.nbAppSelectListener = nbAppSelectListener;
        }

        /**
         * Unchecks every recorded holder except the given one, comparing by identity.
         */
        private void updateOtherButtons(NBViewHolderCallback nbViewHolderCallback) {
            for (NBViewHolderCallback callback : nbViewHolderCallbacks) {
                if (callback != nbViewHolderCallback) {
                    callback.onClear();
                }
            }
        }

        @Override
        public int getItemCount() {
            return paymentOptions.size();
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setNBApps(List<PaymentOption> newNBAppList) {
            paymentOptions.clear();
            paymentOptions.addAll(newNBAppList);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull NBViewHolder holder, int position) {
            // The logo URL is built from the option's nick and a standard image size; the same URL
            // is later passed on as the selection's image.
            String url = BankImageUrl.getUrlFromKey(paymentOptions.get(position).getNick(), ImageConstants.getImageDimension());
            holder.onBind(paymentOptions.get(position), url);

            // Holders are recycled, so each bind must set the radio explicitly; otherwise a holder
            // that showed the selected bank would keep its check mark while showing another.
            if (selectedNick != null && selectedNick.equals(paymentOptions.get(position).getNick())) {
                holder.onSelected();
            } else {
                holder.onClear();
            }

            // On tap, record the nick, check this row, uncheck all others, then pass code, logo
            // URL and display name to the dialog to arm the pay button.
            holder.relativeLayout.setOnClickListener(v -> {
                selectedNick = paymentOptions.get(position).getNick();
                holder.onSelected();
                updateOtherButtons(holder.getCallback());
                nbAppSelectListener.onSelect(paymentOptions.get(position).getCode(), url, paymentOptions.get(position).getDisplay());
            });
            nbViewHolderCallbacks.add(holder);
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public NBViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the inflater does not apply the item root's
            // layout parameters from XML.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cf_dialog_item_nb_app, null);
            return new NBViewHolder(view, cfTheme);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull NBViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        public interface NBAppSelectListener {

            void onSelect(int code, String imgUrl, String name);
        }
    }
}
