/*
 * Shows a bottom sheet that lists the quick payment modes of a QuickCheckout and lets the user
 * pick one through a row of radio buttons. The picked mode is handed to the caller as
 * PaymentInitiationData. The dialog builds a QuickCheckoutAdapter whose item listener stores each
 * selection as the pay button's tag and enables that button; pressing pay passes the tag to
 * QuickCheckoutListener and dismisses. The adapter selects row 0 on its first bind, and it keeps
 * the bound view holders in a set so that a tap on one row unchecks the others.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.QuickCheckout;
import com.cashfree.pg.ui.hidden.checkout.QuickCheckout.QuickPaymentMode;
import com.cashfree.pg.ui.hidden.checkout.subview.MaterialButtonHelper;
import com.cashfree.pg.ui.hidden.persistence.CFUIPersistence;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class QuickCheckoutBottomSheetDialog extends BottomSheetDialog {

    /**
     * Receives the payment mode the user confirmed with the pay button; it is called once per pay
     * click, right before the dialog dismisses.
     */
    public interface QuickCheckoutListener {
        void onSelect(PaymentInitiationData paymentInitiationData);
    }

    private final QuickCheckout quickCheckout;
    private final OrderDetails orderDetails;
    private final CFTheme cfTheme;
    /**
     * The pay button's tag holds the current selection as PaymentInitiationData; the adapter's
     * item listener writes it.
     */
    private MaterialButton payBtn;
    private RecyclerView recyclerView;
    private TextView itemShowOthers;
    private TextView title;
    private TextView message;
    private final QuickCheckoutListener quickCheckoutListener;

    public QuickCheckoutBottomSheetDialog(@NonNull Context context, @NonNull QuickCheckout quickCheckout, OrderDetails orderDetails, CFTheme cfTheme, QuickCheckoutListener quickCheckoutListener) {
        super(context, R.style.CFBottomSheetDialog);
        this.quickCheckout = quickCheckout;
        this.orderDetails = orderDetails;
        this.cfTheme = cfTheme;
        this.quickCheckoutListener = quickCheckoutListener;
    }

    /**
     * Only closes the sheet and reports nothing to the listener, so the caller gets no selection
     * from this path.
     */
    private void onShowOthersClick(View v) {
        dismiss();
    }

    /**
     * The button is disabled until the adapter reports a selection, so by the time it can be
     * clicked its tag holds the last PaymentInitiationData passed to the item listener.
     */
    private void onPayClick(View v) {
        quickCheckoutListener.onSelect((PaymentInitiationData) payBtn.getTag());
        dismiss();
    }

    private void setListeners() {
        itemShowOthers.setOnClickListener(this::onShowOthersClick);
        payBtn.setOnClickListener(this::onPayClick);
    }

    private void setTheme() {
        MaterialButtonHelper.setButtonConfig(payBtn, orderDetails, cfTheme);

        // Each array pairs with the states below: index 0 is the enabled color and index 1 is the
        // grey used when disabled. Color.parseColor throws IllegalArgumentException if a theme
        // string is not a parseable color.
        int[] textStates = new int[]{Color.parseColor(cfTheme.getPrimaryTextColor()), Color.GRAY};
        int[] stateBgFill = new int[]{Color.parseColor(cfTheme.getNavigationBarBackgroundColor()), Color.GRAY};
        int[][] states = new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}};

        // The "show others" text uses the navigation bar color, while the title and message use
        // the primary text color.
        itemShowOthers.setTextColor(new ColorStateList(states, stateBgFill));
        ColorStateList primaryTextColorStateList = new ColorStateList(states, textStates);
        title.setTextColor(primaryTextColorStateList);
        message.setTextColor(primaryTextColorStateList);
        Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.cf_quick_checkout_divider, getContext().getTheme());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // If the divider drawable cannot be loaded, the decoration keeps the default divider that
        // DividerItemDecoration takes from the theme.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records in the shared persistence singleton that the quick checkout sheet has been
        // shown, as soon as the dialog is created.
        CFUIPersistence.getInstance().setQuickCheckoutShown(true);
        setContentView(R.layout.cf_dialog_quick_checkout);

        recyclerView = findViewById(R.id.rv_quick_checkout);
        itemShowOthers = findViewById(R.id.tv_show_others);
        payBtn = findViewById(R.id.btn_pay);
        title = findViewById(R.id.tv_quick_title);
        message = findViewById(R.id.tv_quick_message);
        // Pay stays disabled until the adapter's listener reports a selection, which keeps the tag
        // read in onPayClick from being empty.
        payBtn.setEnabled(false);

        // Each selection, whether automatic or tapped, replaces the tag and enables pay; nothing
        // disables pay again.
        QuickCheckoutAdapter quickCheckoutAdapter = new QuickCheckoutAdapter(cfTheme, quickCheckout, paymentInitiationData -> {
            payBtn.setTag(paymentInitiationData);
            payBtn.setEnabled(true);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(quickCheckoutAdapter);
        // This call only sets a flag; row 0 is selected later, when the RecyclerView binds that
        // row during layout. The flag is therefore set in time even though it comes after
        // setAdapter.
        quickCheckoutAdapter.setFirstEnabled();
        // The theme and listener setup dereference the views found above, so both must run after
        // the findViewById calls.
        setTheme();
        setListeners();
    }

    /**
     * Binds QuickPaymentMode rows and keeps selection single: the selected row is checked, and
     * every other holder it has seen is cleared.
     */
    public static class QuickCheckoutAdapter extends RecyclerView.Adapter<QuickCheckoutViewHolder> {

        private final List<QuickPaymentMode> quickPaymentModes;
        private final CFTheme cfTheme;
        private final QuickCheckoutItemListener quickCheckoutItemListener;
        /**
         * Holders are collected as they are bound. Because a recycled holder is the same object,
         * the set holds each holder only once.
         */
        private final HashSet<QuickCheckoutVHCallback> quickCheckoutVHCallbacks = new HashSet<>();
        /**
         * One-shot flag that setFirstEnabled sets and the first bind of row 0 clears.
         */
        private boolean isFirstSelected = false;

        public QuickCheckoutAdapter(CFTheme cfTheme, QuickCheckout quickCheckout, QuickCheckoutItemListener quickCheckoutItemListener) {
            this.cfTheme = cfTheme;
            this.quickPaymentModes = quickCheckout.getQuickPaymentModes();
            this.quickCheckoutItemListener = quickCheckoutItemListener;
        }

        /**
         * Copies the mode, name, code, phone and id of a row into a new PaymentInitiationData,
         * which is the object that reaches the listener and the pay button tag.
         */
        private PaymentInitiationData getPaymentData(QuickPaymentMode quickPaymentMode) {
            PaymentInitiationData paymentInitiationData = new PaymentInitiationData(quickPaymentMode.getPaymentMode());
            paymentInitiationData.setName(quickPaymentMode.getName());
            paymentInitiationData.setCode(quickPaymentMode.getCode());
            paymentInitiationData.setPhoneNo(quickPaymentMode.getPhone());
            paymentInitiationData.setId(quickPaymentMode.getId());

            return paymentInitiationData;
        }

        /**
         * Unchecks every registered holder except the one that was tapped. This includes holders
         * that have scrolled away, so none of them is still checked when it is rebound.
         */
        private void updateOtherButtons(QuickCheckoutVHCallback thisCallback) {
            for (QuickCheckoutVHCallback cb : quickCheckoutVHCallbacks) {
                if (cb != thisCallback) {
                    cb.onClear();
                }
            }
        }

        @Override
        public int getItemCount() {
            return quickPaymentModes.size();
        }

        public void setFirstEnabled() {
            isFirstSelected = true;
        }

        @Override
        public void onBindViewHolder(@NonNull QuickCheckoutViewHolder holder, int position) {
            // Binding row 0 while isFirstSelected is set checks its radio and reports it as the
            // selection. This happens only on the first bind of that row.
            holder.onBind(quickPaymentModes.get(position));

            if (isFirstSelected && position == 0) {
                isFirstSelected = false;
                holder.onSelected();
                quickCheckoutItemListener.onSelect(getPaymentData(quickPaymentModes.get(position)));
            }

            // The lambda captures the position from this bind, so a tap reports the mode that was
            // at that index when the row was last bound.
            holder.relativeLayout.setOnClickListener(v -> {
                holder.onSelected();
                updateOtherButtons(holder);
                quickCheckoutItemListener.onSelect(getPaymentData(quickPaymentModes.get(position)));
            });
            quickCheckoutVHCallbacks.add(holder);
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public QuickCheckoutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null root means the parent's layout params are not applied to the
            // row's root view, which is why the lint warning is suppressed.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cf_dialog_item_quick_payment_mode, null);
            return new QuickCheckoutViewHolder(view, cfTheme);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull QuickCheckoutViewHolder holder) {
            // Only flips the holder's flag; the holder stays in the callback set.
            holder.onDetached();
            super.onViewDetachedFromWindow(holder);
        }

        public interface QuickCheckoutItemListener {
            void onSelect(PaymentInitiationData paymentInitiationData);
        }
    }

    public interface QuickCheckoutVHCallback {
        void onSelected();

        void onClear();
    }

    public static class QuickCheckoutViewHolder extends RecyclerView.ViewHolder implements QuickCheckoutVHCallback {

        /**
         * The radio button shows selection, and the row layout is the tap target that the adapter
         * wires up.
         */
        private final CFNetworkImageView itemImageView;
        private final TextView itemNameText, itemPhoneText, itemModeText;
        private final AppCompatRadioButton rb;
        private final CFTheme cfTheme;
        private final RelativeLayout relativeLayout;
        /**
         * Starts as detached; onBind sets it false and the adapter's detach callback sets it true
         * again.
         */
        private boolean isDetached = true;

        public QuickCheckoutViewHolder(@NonNull View itemView, CFTheme cfTheme) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.quick_checkout_app);
            itemImageView = itemView.findViewById(R.id.app_img);
            itemNameText = itemView.findViewById(R.id.app_name);
            itemPhoneText = itemView.findViewById(R.id.tv_payment_no);
            itemModeText = itemView.findViewById(R.id.app_mode);
            rb = itemView.findViewById(R.id.rb_quick_checkout);
            this.cfTheme = cfTheme;

            setVHTheme();
        }

        // Shortens long UPI handles to their first and last four characters, keeping the "@" suffix.
        private String formatUPIID(String upiID) {
            // For example, "abcdefghijkl@bank" has 12 characters before "@", so it becomes
            // "abcd...ijkl@bank". A handle of 11 characters or fewer is kept whole. Only the first
            // part after "@" is kept, and if split yields no parts the input is returned
            // unchanged.
            String[] modes = upiID.split("@");
            if (modes.length != 0) {
                if (modes[0].length() > 11) {
                    upiID = modes[0].substring(0, 4) + "..." + modes[0].substring(modes[0].length() - 4);
                } else {
                    upiID = "" + modes[0];
                }

                if (modes.length > 1) {
                    upiID += "@" + modes[1];
                }
            }
            return upiID;
        }

        private int getPlaceHolder(PaymentMode mode) {
            // The fallback UPI icon covers UPI_COLLECT and every mode not listed, including
            // UPI_INTENT.
            switch (mode) {
                case WALLET:
                    return R.drawable.cf_ic_wallet;
                case PAY_LATER:
                    return R.drawable.cf_ic_pay_later;
                case NET_BANKING:
                    return R.drawable.cf_ic_bank_placeholder;
                case UPI_COLLECT:
                default:
                    return R.drawable.cf_ic_upi;
            }
        }

        private Drawable getThemedDrawable(int id) {
            // The drawable is tinted with the theme's navigation bar color and then used as the
            // placeholder while the icon URL loads.
            Drawable myDrawable = ResourcesCompat.getDrawable(itemView.getResources(), id, null);
            int backgroundColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
            if (myDrawable != null) {
                DrawableCompat.setTintList(myDrawable, ColorStateList.valueOf(backgroundColor));
            }
            return myDrawable;
        }

        /**
         * Keeps the first two and the last three of ten digits, so "9876543210" becomes
         * "98XXXXX210". Characters past index 10 are dropped, and an input shorter than 10
         * characters makes substring throw StringIndexOutOfBoundsException.
         */
        private String maskPhoneNo(String phone) {
            return phone.substring(0, 2) + "XXXXX" + phone.substring(7, 10);
        }

        private String setMode(PaymentMode mode) {
            // UPI modes and any unlisted mode fall back to the UPI title, upper-cased with
            // Locale.ROOT so that the result does not depend on the device locale.
            switch (mode) {
                case WALLET:
                    return itemView.getResources().getString(R.string.cf_title_wallet);
                case PAY_LATER:
                    return itemView.getResources().getString(R.string.cf_title_pay_later);
                case NET_BANKING:
                    return itemView.getResources().getString(R.string.cf_title_nb);
                case UPI_COLLECT:
                case UPI_INTENT:
                default:
                    return itemView.getResources().getString(R.string.cf_title_upi).toUpperCase(Locale.ROOT);
            }
        }

        private void setVHTheme() {
            int[] states = new int[]{Color.parseColor(cfTheme.getNavigationBarBackgroundColor()), Color.GRAY};
            int textColor = Color.parseColor(cfTheme.getPrimaryTextColor());

            // The radio tint follows the checked state: the theme color when checked and grey when
            // unchecked.
            int[][] settings = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}};
            itemNameText.setTextColor(textColor);
            itemPhoneText.setTextColor(textColor);
            itemModeText.setTextColor(textColor);

            CompoundButtonCompat.setButtonTintList(rb, new ColorStateList(settings, states));
        }

        public void onBind(QuickPaymentMode quickPaymentMode) {
            isDetached = false;
            // A phone number wins over a UPI id. The UPI id is shown only for UPI_COLLECT rows
            // without a phone, and in every other case the second line is hidden.
            if (!CFTextUtil.isEmpty(quickPaymentMode.getPhone())) {
                itemPhoneText.setText(maskPhoneNo(quickPaymentMode.getPhone()));
                itemPhoneText.setVisibility(View.VISIBLE);
            } else {
                if (quickPaymentMode.getPaymentMode() == PaymentMode.UPI_COLLECT) {
                    itemPhoneText.setText(formatUPIID(quickPaymentMode.getId()));
                    itemPhoneText.setVisibility(View.VISIBLE);
                } else {
                    itemPhoneText.setVisibility(View.GONE);
                }
            }

            // A UPI_COLLECT row shows the mode title as its name and hides the separate mode
            // label; other modes show both the name and the mode label.
            if (quickPaymentMode.getPaymentMode() == PaymentMode.UPI_COLLECT) {
                itemModeText.setVisibility(View.GONE);
                itemNameText.setText(setMode(quickPaymentMode.getPaymentMode()));
            } else {
                itemModeText.setVisibility(View.VISIBLE);
                itemModeText.setText(setMode(quickPaymentMode.getPaymentMode()));
                itemNameText.setText(quickPaymentMode.getName());
            }

            // UPI_INTENT icons come as Base64 image bytes decoded into a Bitmap, while other modes
            // load from the icon URL with a themed placeholder. When a UPI_INTENT row has no
            // Base64 icon, the image view is left unchanged.
            if (quickPaymentMode.getPaymentMode() == PaymentMode.UPI_INTENT) {
                if (quickPaymentMode.getBase64Icon() != null) {
                    byte[] decodedType = Base64.decode(quickPaymentMode.getBase64Icon(), Base64.NO_WRAP);
                    Bitmap myBitmap = BitmapFactory.decodeByteArray(decodedType, 0, decodedType.length);
                    itemImageView.setImageBitmap(myBitmap);
                }
            } else {
                itemImageView.loadUrl(
                        quickPaymentMode.getIconURL(),
                        getThemedDrawable(getPlaceHolder(quickPaymentMode.getPaymentMode()))
                );
            }
        }

        @Override
        public void onClear() {
            rb.setChecked(false);
        }

        public void onDetached() {
            isDetached = true;
        }

        @Override
        public void onSelected() {
            this.rb.setChecked(true);
        }
    }
}
