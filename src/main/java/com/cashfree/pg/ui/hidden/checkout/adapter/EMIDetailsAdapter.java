/*
 * RecyclerView adapter for the EMI section of checkout, mixing plan rows (one scheme's EMI amount,
 * months, interest and total, with a themed radio button) and card-entry rows. Tapping a plan
 * stores its position in mCheckedPosition, reports the option and position to the registered
 * listener, and rebinds the old and new plan rows so only one stays checked. A card row that is
 * bound after a plan is chosen expands, labels its pay button with the chosen scheme's total and,
 * on click, builds an EMIPaymentObject from the typed fields. Card holders revalidate on every
 * edit and enable the pay button only when all four fields pass. addEmiSelectedCallback must be
 * called before any click, since the click handlers call the listener directly.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.Scheme;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EMIViewType;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiDetailInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiPlan;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.IEmiInfo;
import com.cashfree.pg.core.hidden.utils.CardType;
import com.cashfree.pg.core.hidden.utils.CardUtil;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.subview.MaterialButtonHelper;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.EMIView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public class EMIDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final CFTheme cfTheme;
    private final EmiOption emiOption;
    private final List<EmiDetailInfo> emiDetails;
    /**
     * Not final and not set by the constructor; it stays null until addEmiSelectedCallback is
     * called.
     */
    private EMIView.EMIViewEvents.IEmiSelected emiSelectListener;
    private final String currency;
    /**
     * Holds -1 while no plan is selected, and card rows stay collapsed until it is above -1. It is
     * used both as an adapter position and as an index into emiOption.getSchemes(), so each plan
     * row must sit at the same index as its scheme.
     */
    private int mCheckedPosition = -1;

    public EMIDetailsAdapter(
            CFTheme cfTheme,
            EmiOption emiOption,
            List<EmiDetailInfo> emiDetails,
            String currency) {
        this.cfTheme = cfTheme;
        this.emiOption = emiOption;
        this.emiDetails = emiDetails;
        this.currency = currency;
    }

    /**
     * The position is read once at bind time and captured by the lambda, so the listener is set
     * again on every bind to keep it in step with the row.
     */
    private void handleEmiPlanClick(EMIPlanViewHolder holder) {
        int position = holder.getAdapterPosition();
        holder.emiSelection.setOnClickListener(v -> {
            int oldCheckedPosition = mCheckedPosition;
            mCheckedPosition = position;

            emiSelectListener.onEmiPlanSelected(emiOption, position);
            // Rebinding the previous row clears its radio button and rebinding the new row checks
            // it. Card rows are not notified here, so they pick up the selection only when
            // rebound.
            notifyItemChanged(oldCheckedPosition);
            notifyItemChanged(mCheckedPosition);
        });
    }

    private void updatePayButton(@NonNull EmiCardViewHolder holder, double amount) {
        MaterialButtonHelper.setButtonConfig(holder.btnPay, currency, amount, cfTheme);
    }

    public void addEmiSelectedCallback(EMIView.EMIViewEvents.IEmiSelected emiSelectListener) {
        this.emiSelectListener = emiSelectListener;
    }

    /**
     * Splits the expiry on "/", so "07/27" gives month "07" and year "27". If the text holds no
     * slash, date[1] throws ArrayIndexOutOfBoundsException.
     */
    public EMIView.EMIPaymentObject getEmiPaymentObject(EmiCardViewHolder cardHolder, int months) {
        String[] date = cardHolder.dateEditText.getText().toString().split("/");
        String month = date[0];
        String year = date[1];
        // The same sanitising step is used by the length checks in the card holder, so the number
        // sent matches the number validated.
        String number = CardUtil.getCardNumberSanitised(cardHolder.numberEditText.getText().toString());

        return new EMIView.EMIPaymentObject(cardHolder.nameEditText.getText().toString(),
                number, month, year, cardHolder.cvvEditText.getText().toString(),
                emiOption.getNick(), months);
    }

    @Override
    public int getItemCount() {
        return emiDetails.size();
    }

    @Override
    public int getItemViewType(int position) {
        EmiDetailInfo emiDetailInfo = emiDetails.get(position);
        EMIViewType emiViewType = EMIViewType.EMIPlan;
        // Any view type other than EMICard falls back to EMIPlan, the value set just above.
        switch (emiDetailInfo.getEmiViewType()) {
            case EMIPlan:
                emiViewType = EMIViewType.EMIPlan;
                break;
            case EMICard:
                emiViewType = EMIViewType.EMICard;
                break;
            default:
                break;
        }

        // The ordinal is the int view type that onCreateViewHolder compares against
        // EMIPlan.ordinal().
        return emiViewType.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only card holders that get a non-empty payload take the partial path. Everything else
        // falls through to a full bind via the two-argument onBindViewHolder.
        if (payloads.isEmpty() || !(holder instanceof EmiCardViewHolder)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            EmiCardViewHolder btnPayViewHolder = (EmiCardViewHolder) holder;

            // Update pay button: Total Amount Label
            if (payloads.get(0) instanceof Double) {
                updatePayButton(btnPayViewHolder, (double) payloads.get(0));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type that is not EMIPlan's ordinal inflates the card-entry layout.
        if (viewType == EMIViewType.EMIPlan.ordinal()) {
            View emiOptionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cf_dialog_item_emi_option_info, parent, false);
            return new EMIPlanViewHolder(emiOptionView, cfTheme);
        }

        View cardEmiOptionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cf_item_payment_mode_card_emi, parent, false);
        return new EmiCardViewHolder(cardEmiOptionView, cfTheme);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's adapter position is used instead of the position argument, and it indexes
        // emiDetails for both the view type and the info.
        int adapterPosition = holder.getAdapterPosition();
        EMIViewType emiViewType = emiDetails.get(adapterPosition).getEmiViewType();
        IEmiInfo emiInfo = emiDetails.get(adapterPosition).getEmiInfo();

        switch (emiViewType) {
            case EMIPlan:
                // The casts assume each EMIPlan entry carries an EmiPlan and was given an
                // EMIPlanViewHolder by onCreateViewHolder.
                EmiPlan emiPlan = (EmiPlan) emiInfo;
                EMIPlanViewHolder planViewholder = (EMIPlanViewHolder) holder;
                planViewholder.bindEmiPlan(emiPlan.getScheme());
                // Holders are recycled, so the checked state is set from mCheckedPosition on every
                // bind rather than left over from an earlier row.
                planViewholder.emiSelection.setChecked(adapterPosition == mCheckedPosition);
                handleEmiPlanClick(planViewholder);
                break;
            case EMICard:
                EmiCardViewHolder cardHolder = (EmiCardViewHolder) holder;
                // The body is only ever shown here, never hidden, so once a plan is picked the
                // card form stays expanded.
                if (mCheckedPosition > -1) {
                    if (cardHolder.llBody.getVisibility() != View.VISIBLE) {
                        cardHolder.itemView.setActivated(true);
                        cardHolder.llBody.setVisibility(View.VISIBLE);
                    }

                    // For example, a plan tapped at position 2 makes this read getSchemes().get(2)
                    // for the amount and the months.
                    Scheme scheme = emiOption.getSchemes().get(mCheckedPosition);
                    updatePayButton(cardHolder, scheme.getTotalAmount());
                    // The listener is replaced on each bind so it captures the scheme current at
                    // that bind, and that scheme's months go into the payment object.
                    cardHolder.btnPay.setOnClickListener(v -> {
                        EMIView.EMIPaymentObject paymentObject =
                                getEmiPaymentObject(cardHolder, scheme.getMonths());
                        emiSelectListener.onEmiPayClick(paymentObject);
                    });
                }
                break;
        }
    }

    public static class EMIPlanViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView emiPlan;
        private final AppCompatTextView emiMonth;
        private final AppCompatTextView emiInterest;
        private final AppCompatTextView emiCost;
        private final AppCompatRadioButton emiSelection;

        private final CFTheme cfTheme;

        public EMIPlanViewHolder(@NonNull View itemView, CFTheme theme) {
            super(itemView);

            cfTheme = theme;
            emiPlan = itemView.findViewById(R.id.emi_plan_tv);
            emiMonth = itemView.findViewById(R.id.emi_month_tv);
            emiInterest = itemView.findViewById(R.id.emi_interest_tv);
            emiCost = itemView.findViewById(R.id.emi_cost_tv);
            emiSelection = itemView.findViewById(R.id.emi_selected_rb);

            setTheme();
        }

        private void setTheme() {
            // Color.parseColor throws IllegalArgumentException if the theme's colour string cannot
            // be parsed.
            int primaryColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
            int hintColor = Color.GRAY;
            int[] colors = new int[]{primaryColor, hintColor};
            // ColorStateList uses the first state set that matches, so a checked button takes the
            // theme colour and an unchecked one takes gray.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_checked},
            };
            final ColorStateList colorStateList = new ColorStateList(states, colors);

            CompoundButtonCompat.setButtonTintList(emiSelection, colorStateList);
        }

        public void bindEmiPlan(Scheme scheme) {
            // "%s" prints each value through its toString, so amounts show with no currency or
            // rounding applied here.
            emiPlan.setText(String.format("%s", scheme.getEmiAmount()));
            emiMonth.setText(String.format("%s", scheme.getMonths()));
            emiInterest.setText(String.format("%s", scheme.getInterest()));
            emiCost.setText(String.format("%s", scheme.getTotalAmount()));
        }
    }

    public static class EmiCardViewHolder extends RecyclerView.ViewHolder {
        private final TextInputLayout nameInputLayout;
        private final TextInputEditText nameEditText;
        private final TextInputLayout numberInputLayout;
        private final TextInputEditText numberEditText;
        private final ImageView numberImageView;
        private final TextInputLayout dateInputLayout;
        private final TextInputEditText dateEditText;
        private final TextInputLayout cvvInputLayout;
        private final TextInputEditText cvvEditText;
        private final LinearLayoutCompat llBody;
        private final MaterialButton btnPay;

        private final CFTheme cfTheme;

        /**
         * These codes tell validateValues(int) how far to check: each one stops before the field
         * it names and the ones after it.
         */
        private static final int fieldName = 1;
        private static final int fieldNumbers = 2;
        private static final int fieldDate = 3;
        private static final int fieldCVV = 4;

        public EmiCardViewHolder(@NonNull View itemView, CFTheme theme) {
            super(itemView);

            cfTheme = theme;
            llBody = itemView.findViewById(R.id.ll_card_info_body);
            nameInputLayout = itemView.findViewById(R.id.til_card_holder);
            nameEditText = itemView.findViewById(R.id.tie_card_holder);
            numberInputLayout = itemView.findViewById(R.id.til_card_number);
            numberEditText = itemView.findViewById(R.id.tie_card_number);
            numberImageView = itemView.findViewById(R.id.iv_card_type);
            dateInputLayout = itemView.findViewById(R.id.til_card_date);
            dateEditText = itemView.findViewById(R.id.tie_card_date);
            cvvInputLayout = itemView.findViewById(R.id.til_card_cvv);
            cvvEditText = itemView.findViewById(R.id.tie_card_cvv);
            btnPay = itemView.findViewById(R.id.btn_card);

            // setUI runs before the watchers are attached, so the pay button starts disabled and
            // the card icon starts hidden.
            setUI();
            setTheme();
            setFocusListeners();
            addTextWatchers();
        }

        private void addTextWatchers() {
            setNameListener();
            setNumberListener();
            setDateListener();
            setCVVListener();
        }

        /**
         * This exempts a card from the 16-digit rule: AMEX passes with 15 or more sanitised digits
         * and Diners Club with 14 or more. For example, a 15-digit AMEX passes while a 15-digit
         * number of another type does not.
         */
        private boolean isAmexOrDinerCardAndValid() {
            CardType cardType = CardUtil.getCardType(numberEditText.getText().toString());
            boolean isAmexCardAndValid = (cardType == CardType.AMEX)
                    && CardUtil.getCardNumberSanitised(numberEditText.getText().toString()).length() >= 15;
            boolean isDinersCardAndValid = (cardType == CardType.DINERSCLUB)
                    && CardUtil.getCardNumberSanitised(numberEditText.getText().toString()).length() >= 14;

            return isAmexCardAndValid || isDinersCardAndValid;
        }

        private void setCVVListener() {
            cvvEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Any edit clears the CVV error at once, and afterTextChanged then recomputes
                    // whether the pay button is enabled.
                    cvvInputLayout.setErrorEnabled(false);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    validateValues();
                }
            });
        }

        private void setCardDateError() {
            dateInputLayout.setError("Expiry in MM/YY.");
            dateInputLayout.setErrorEnabled(true);
        }

        private void setCardDateValidationError() {
            dateInputLayout.setError("Enter valid date in MM/YY.");
            dateInputLayout.setErrorEnabled(true);
        }

        private void setCardNameError() {
            nameInputLayout.setError("Enter card holder's name.");
            nameInputLayout.setErrorEnabled(true);
        }

        private void setCardNumberError() {
            numberInputLayout.setError("Enter a valid card number.");
            numberInputLayout.setErrorEnabled(true);
        }

        private void setDateListener() {
            dateEditText.addTextChangedListener(new TextWatcher() {
                // Keeps the text from before each edit so afterTextChanged can tell typing apart
                // from deleting.
                String beforeText = "";

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    beforeText = charSequence.toString();
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    dateInputLayout.setErrorEnabled(false);
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void afterTextChanged(Editable editable) {
                    // For example, going from "0" to "07" sets "07/" with the cursor at 3. That
                    // setText runs this watcher again with three characters, which reaches
                    // validateValues. Deleting back down to two characters does not add the slash,
                    // because the length shrank.
                    if (beforeText.length() < editable.length() && editable.length() == 2) {
                        dateEditText.setText(editable + "/");
                        dateEditText.setSelection(3);
                    } else {
                        validateValues();
                    }
                }
            });
        }

        /**
         * On entering a field, errors are shown for the fields before it. Number checks the name,
         * date checks name and number, and CVV checks name, number and date. None of these touches
         * the pay button.
         */
        private void setFocusListeners() {
            numberEditText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    validateValues(fieldNumbers);
                }
            });

            dateEditText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    validateValues(fieldDate);
                }
            });

            cvvEditText.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    validateValues(fieldCVV);
                }
            });
        }

        private void setNameListener() {
            nameEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    nameInputLayout.setErrorEnabled(false);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    validateValues();
                }
            });
        }

        private void setNumberListener() {
            numberEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    numberInputLayout.setErrorEnabled(false);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The card number is reformatted using the cursor position, and the brand icon
                    // is shown only when the detected type has a front drawable.
                    CardUtil.CardFormatResult resp = CardUtil.getCardNumberFormatted(editable.toString(), numberEditText.getSelectionStart());
                    CardType cardType = CardUtil.getCardType(editable.toString());
                    @DrawableRes
                    Integer cardImageResource = cardType.getFrontResource();
                    if (cardImageResource == null) {
                        numberImageView.setVisibility(View.GONE);
                    } else {
                        numberImageView.setImageResource(cardImageResource);
                        numberImageView.setVisibility(View.VISIBLE);
                    }
                    // If reformatting changed the text, setText fires this watcher again and that
                    // second pass validates. Otherwise validation runs now.
                    if (resp.isUpdated()) {
                        numberEditText.setText(resp.getFormattedNumber());
                        numberEditText.setSelection(resp.getCursorPosition());
                    } else {
                        validateValues();
                    }
                }
            });
        }

        private void setTheme() {
            int primaryColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
            int hintColor = Color.GRAY;
            int[] colors = new int[]{primaryColor, hintColor};
            // Hints and box strokes use the theme colour while a field is enabled, and the hint
            // turns gray when it is disabled.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled},
                    new int[]{-android.R.attr.state_enabled},
            };
            final ColorStateList colorStateList = new ColorStateList(states, colors);

            nameInputLayout.setBoxStrokeColor(primaryColor);
            nameInputLayout.setHintTextColor(colorStateList);
            numberInputLayout.setBoxStrokeColor(primaryColor);
            numberInputLayout.setHintTextColor(colorStateList);
            dateInputLayout.setBoxStrokeColor(primaryColor);
            dateInputLayout.setHintTextColor(colorStateList);
            cvvInputLayout.setBoxStrokeColor(primaryColor);
            cvvInputLayout.setHintTextColor(colorStateList);
        }

        private void setUI() {
            btnPay.setEnabled(false);
            numberImageView.setVisibility(View.GONE);
            nameInputLayout.setErrorEnabled(false);
            numberInputLayout.setErrorEnabled(false);
            dateInputLayout.setErrorEnabled(false);
            cvvInputLayout.setErrorEnabled(false);
        }

        /**
         * Only sets error messages and never enables or disables the button. fieldName returns at
         * once because no field comes before the name.
         */
        private void validateValues(int userCurrentInputField) {
            if (userCurrentInputField == fieldName) {
                return;
            }

            // The name needs at least 3 characters after trimming, so "  Al " counts as 2 and
            // fails.
            if (nameEditText.getText() == null || nameEditText.getText().toString().trim().length() < 3) {
                setCardNameError();
            }

            if (userCurrentInputField == fieldNumbers) {
                return;
            }

            // A number fails with fewer than 16 sanitised digits unless the AMEX or Diners Club
            // exemption applies.
            if ((numberEditText.getText() == null || CardUtil.getCardNumberSanitised(numberEditText.getText().toString()).length() < 16)
                    && !isAmexOrDinerCardAndValid()) {
                setCardNumberError();
            }

            if (userCurrentInputField == fieldDate) {
                return;
            }

            if (dateEditText.getText() == null) {
                setCardDateError();
            } else {
                String dateText = dateEditText.getText().toString();
                // Five characters is the length of "MM/YY". Shorter text gets the format error,
                // and only five-character text reaches CardUtil's date check.
                if (dateText.length() != 5) {
                    setCardDateError();
                } else {
                    if (!CardUtil.isValidDateInMMYY(dateText)) {
                        setCardDateValidationError();
                    }
                }
            }
        }

        /**
         * Disables the button first, then enables it only if the name, number, expiry and CVV all
         * pass. Any failure leaves it disabled.
         */
        private void validateValues() {
            boolean enabled = true;

            btnPay.setEnabled(false);
            if (nameEditText.getText() == null || nameEditText.getText().toString().trim().length() < 3) {
                enabled = false;
            } else if ((numberEditText.getText() == null || CardUtil.getCardNumberSanitised(numberEditText.getText().toString()).length() < 16)
                    && !isAmexOrDinerCardAndValid()) {
                enabled = false;
            } else if (dateEditText.getText() == null) {
                enabled = false;
            } else {
                String dateText = dateEditText.getText().toString();
                if (dateText.length() != 5) {
                    enabled = false;
                } else {
                    if (!CardUtil.isValidDateInMMYY(dateText)) {
                        enabled = false;
                    }
                }
                // The CVV needs at least 3 trimmed characters. It is checked only once name,
                // number and a non-null date have passed, and by then a failed date has already
                // set enabled to false.
                if (cvvEditText.getText() == null || cvvEditText.getText().toString().trim().length() < 3) {
                    enabled = false;
                }
            }

            btnPay.setEnabled(enabled);
        }
    }
}
