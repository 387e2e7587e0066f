/*
 * Renders a header-only EMI row. The constructor inflates the layout into the parent, keeps the
 * order details and EMI options, themes the icon and title, and sets a header click. That click
 * passes both objects to EMIViewEvents.onEmiOptionClicked. Nothing expands in this view, so open
 * and close do nothing and isOpen always returns false. EMIPaymentObject carries card and plan
 * data in final fields, and EMIViewEvents nests separate callbacks for plan selection and bank
 * clicks.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.subview.ArrowView;

import java.util.List;

public class EMIView extends PaymentView {

    private final CFTheme cfTheme;
    private final List<EmiOption> emiOptions;
    private final OrderDetails orderDetails;
    private final EMIViewEvents emiViewEvents;

    private final RelativeLayout headerLayout;
    private final LinearLayoutCompat llEMIImage;
    private final AppCompatImageView ivEMIImage;
    private final TextView tvEMI;
    private final ArrowView arrowView;

    /**
     * setUI runs last because setTheme and setListeners use the theme and the views assigned
     * above.
     */
    public EMIView(
            @NonNull ViewGroup parentView,
            OrderDetails orderDetails,
            List<EmiOption> emiOptionList,
            CFTheme cfTheme,
            EMIViewEvents emiViewEvents) {
        super();
        // Main Body
        View inflate = LayoutInflater.from(
                parentView.getContext()
        ).inflate(
                R.layout.cf_item_payment_mode_emi,
                parentView
        );

        this.cfTheme = cfTheme;
        this.emiViewEvents = emiViewEvents;
        this.orderDetails = orderDetails;
        // The list is kept as passed and handed unchanged to onEmiOptionClicked on every header
        // click.
        this.emiOptions = emiOptionList;

        tvEMI = inflate.findViewById(R.id.tv_emi);
        llEMIImage = inflate.findViewById(R.id.view_emi_ic);
        ivEMIImage = inflate.findViewById(R.id.iv_emi_ic);
        arrowView = new ArrowView(inflate.findViewById(R.id.iv_emi_arrow), cfTheme);
        headerLayout = inflate.findViewById(R.id.rl_emi_payment_mode);

        setUI();
    }

    /**
     * Each header click forwards the options and order details. No local state changes.
     */
    private void onHeaderClicked(View v) {
        openEMIDetailsView();
    }

    private void openEMIDetailsView() {
        emiViewEvents.onEmiOptionClicked(emiOptions, orderDetails);
    }

    private void setListeners() {
        headerLayout.setOnClickListener(this::onHeaderClicked);
    }

    private void setTheme() {
        // Color.parseColor throws IllegalArgumentException if either theme string is not a
        // parsable colour.
        int selectedColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());

        int primaryColor = Color.parseColor(cfTheme.getPrimaryTextColor());
        ColorStateList selected_list = ColorStateList.valueOf(selectedColor);

        ViewCompat.setBackgroundTintList(llEMIImage, selected_list);
        ImageViewCompat.setImageTintList(ivEMIImage, selected_list);

        tvEMI.setTextColor(primaryColor);
    }

    private void setUI() {
        setTheme();
        setListeners();
    }

    /**
     * Left empty, so PaymentView callers that open or close this row change nothing on screen.
     */
    @Override
    public void open() {

    }

    @Override
    public void close() {

    }

    @Override
    public boolean isOpen() {
        // Always false, because this row never expands a body.
        return false;
    }

    /**
     * Immutable bundle of the card details, bank and tenure for one EMI payment.
     */
    public static class EMIPaymentObject {
        private final String cardHolderName;
        private final String cardNumber;
        private final String cardMM;
        private final String cardYY;
        private final String cardCVV;
        private final String bankName;
        private final int emiTenure;

        public EMIPaymentObject(String cardHolderName, String cardNumber, String cardMM, String cardYY, String cardCVV, String bankCode, int emiTenure) {
            this.cardHolderName = cardHolderName;
            this.cardNumber = cardNumber;
            this.cardMM = cardMM;
            this.cardYY = cardYY;
            this.cardCVV = cardCVV;
            // The bankCode argument is stored in bankName and is what getBankName returns.
            this.bankName = bankCode;
            this.emiTenure = emiTenure;
        }

        public String getCardHolderName() {
            return cardHolderName;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getCardMM() {
            return cardMM;
        }

        public String getCardYY() {
            return cardYY;
        }

        public String getCardCVV() {
            return cardCVV;
        }

        public String getBankName() {
            return bankName;
        }

        public int getEmiTenure() {
            return emiTenure;
        }
    }

    /**
     * onEmiOptionClicked receives the header click. onEmiPayClick and onEmiDialogDismiss are not
     * called anywhere in this class.
     */
    public interface EMIViewEvents {

        interface IEmiSelected {
            void onEmiPlanSelected(EmiOption emiPlan, int tenure);

            void onEmiPayClick(EMIPaymentObject paymentObject);
        }

        interface IEmiBankClick {
            void onEmiBankClick(int selection);
        }

        void onEmiOptionClicked(List<EmiOption> emiOptions, OrderDetails orderDetails);

        void onEmiPayClick(EMIPaymentObject emiPaymentObject);

        void onEmiDialogDismiss();
    }

}
