/*
 * Builds a collapsible card-payment section inside the given parent view. The constructor finds
 * the views, applies theme colours, and wires focus, text and click listeners. It then reads
 * feature flags that control the save-card box, the NFC row and screen recording. Every text
 * change runs the full validateValues(), which rebuilds cardData and enables the pay button only
 * when name, number, expiry and CVV all pass. Focus changes run validateValues(int), which only
 * shows errors on the fields before the focused one. Showing the body sets FLAG_SECURE on the
 * hosting Activity window unless recording is allowed. Hiding it clears that flag. The pay button
 * hands the last validated cardData, plus the save-card choice, to CardViewEvents.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.hidden.network.response.models.config.FeatureConfig;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.utils.CardType;
import com.cashfree.pg.core.hidden.utils.CardUtil;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.subview.ArrowView;
import com.cashfree.pg.ui.hidden.checkout.subview.MaterialButtonHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CardView extends PaymentView {

    /**
     * Field ids for validateValues(int): each id marks where the error pass stops. For example,
     * fieldDate shows errors for name and number only, and fieldName shows nothing.
     */
    private final int fieldName = 1;
    private final int fieldNumbers = 2;
    private final int fieldDate = 3;
    private final int fieldCVV = 4;

    /**
     * Stays false unless the feature config turns it on. addSecureFlag and clearSecureFlag skip
     * the window entirely when it is true.
     */
    private boolean isScreenRecordingAllowed = false;

    private final CardViewEvents cardViewEvents;
    private final CFTheme cfTheme;
    /**
     * When false, setUIState hides the NFC row whatever state it is given.
     */
    private final boolean isNFCCardReadEnabled;

    private final RelativeLayout headerLayout;
    private final LinearLayoutCompat bodyLayout;
    private final LinearLayoutCompat imageLayout;
    private final AppCompatImageView imageView;
    private final TextView tvCard;
    private final ArrowView arrowView;

    private final TextInputLayout nameInputLayout;
    private final TextInputEditText nameEditText;

    private final TextInputLayout numberInputLayout;
    private final TextInputEditText numberEditText;
    private final ImageView numberImageView;

    private final AppCompatImageView nfcImageView;
    private final TextView nfcTextView;
    private final TextView nfcDisabledWarningTextView;
    private final View nfcLayout;

    private final TextInputLayout dateInputLayout;
    private final TextInputEditText dateEditText;

    private final TextInputLayout cvvInputLayout;
    private final TextInputEditText cvvEditText;

    private final MaterialCheckBox saveCardCheckBox;

    private final MaterialButton btnPay;

    /**
     * Tells close() and the header click whether to reset and collapse the body or to expand it.
     */
    private boolean isBodyVisible = false;

    /**
     * Holds only values that passed the last full validateValues(). It is null until the first
     * validation or reset, and the pay button stays disabled until validation succeeds.
     */
    private CardData cardData;

    public CardView(
            @NonNull ViewGroup parentView,
            OrderDetails orderDetails,
            CFTheme cfTheme,
            FeatureConfig featureConfig,
            CardViewEvents cardViewEvents
    ) {
        super();

        // Main Body
        View inflate = LayoutInflater.from(
                parentView.getContext()
        ).inflate(
                R.layout.cf_item_payment_mode_card,
                parentView
        );

        // The two-argument inflate attaches the layout to parentView and returns parentView
        // itself. The findViewById lookups below therefore search the whole parent, not just this
        // layout.
        this.cardViewEvents = cardViewEvents;
        this.cfTheme = cfTheme;

        // Header
        headerLayout = inflate.findViewById(R.id.rl_card_payment_mode);
        bodyLayout = inflate.findViewById(R.id.ll_card_body);
        imageLayout = inflate.findViewById(R.id.view_card_ic);
        imageView = inflate.findViewById(R.id.iv_card_ic);
        tvCard = inflate.findViewById(R.id.tv_card);
        arrowView = new ArrowView(inflate.findViewById(R.id.iv_card_arrow), cfTheme);

        // Name
        nameInputLayout = inflate.findViewById(R.id.til_card_holder);
        nameEditText = inflate.findViewById(R.id.tie_card_holder);

        // Number
        numberInputLayout = inflate.findViewById(R.id.til_card_number);
        numberEditText = inflate.findViewById(R.id.tie_card_number);
        numberImageView = inflate.findViewById(R.id.iv_card_type);
        nfcImageView = inflate.findViewById(R.id.nfc_icon);
        nfcTextView = inflate.findViewById(R.id.nfc_text);
        nfcDisabledWarningTextView = inflate.findViewById(R.id.nfc_disabled_warning);
        nfcLayout = inflate.findViewById(R.id.nfc_layout);

        // Date
        dateInputLayout = inflate.findViewById(R.id.til_card_date);
        dateEditText = inflate.findViewById(R.id.tie_card_date);

        // CVV
        cvvInputLayout = inflate.findViewById(R.id.til_card_cvv);
        cvvEditText = inflate.findViewById(R.id.tie_card_cvv);

        // Remember Card
        saveCardCheckBox = inflate.findViewById(R.id.cb_save_card);

        // Pay button
        btnPay = inflate.findViewById(R.id.btn_card);

        // Lets the shared helper configure the pay button from the order details and theme.
        MaterialButtonHelper.setButtonConfig(btnPay, orderDetails, cfTheme);

        // UI
        setTheme();
        // setTheme, setUI and setListeners dereference the final view fields, so they must run
        // after every lookup above. Listeners are registered here, before the feature flags below
        // are read.
        setUI();
        setListeners();

        // Without a features config, the save-card box is hidden and NFC and recording are both
        // treated as off. With recording off, opening the body will set FLAG_SECURE.
        if (featureConfig != null && featureConfig.getCFFeaturesConfig() != null) {
            if (!featureConfig.getCFFeaturesConfig().isFetchSavedCardEnabled()) {
                saveCardCheckBox.setVisibility(View.GONE);
            }

            this.isNFCCardReadEnabled = featureConfig.getCFFeaturesConfig().isNfcCardReadEnabled();
            this.isScreenRecordingAllowed = featureConfig.getCFFeaturesConfig().isRecordingAllowed();

        } else {
            saveCardCheckBox.setVisibility(View.GONE);

            this.isNFCCardReadEnabled = false;
            this.isScreenRecordingAllowed = false;
        }
    }

    @Override
    public void close() {
        // Acts only when the body is expanded. Unlike a header click, this path does not call
        // cardViewEvents.onClose.
        if (isBodyVisible) {
            resetAllViews();
            hideCard();
        }
    }

    @Override
    public void open() {
        // Calls showCard even when already open, so onOpen fires again and the secure flag is set
        // again.
        showCard();
    }

    @Override
    public boolean isOpen() {
        return isBodyVisible;
    }

    /**
     * Each field's watcher turns off that field's error in onTextChanged and revalidates in
     * afterTextChanged. The name and date watchers are set up by their own helpers.
     */
    private void addTextWatchers() {

        setNameListener();

        numberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                numberInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Gets the reformatted number and the matching cursor position from CardUtil,
                // based on the current text and selection.
                CardUtil.CardFormatResult cardFormatResult
                        = CardUtil.getCardNumberFormatted(
                        s.toString(),
                        numberEditText.getSelectionStart()
                );

                CardType cardType = CardUtil.getCardType(s.toString());

                // Shows the brand icon only when the detected card type has a front image
                // resource.
                if (cardType.getFrontResource() == null) {
                    numberImageView.setVisibility(View.GONE);
                } else {
                    numberImageView.setImageResource(
                            cardType.getFrontResource()
                    );

                    numberImageView.setVisibility(View.VISIBLE);
                }

                // The setText call runs this watcher again with the formatted text. Validation is
                // therefore left to that nested pass instead of being run here as well.
                if (cardFormatResult.isUpdated()) {
                    numberEditText.setText(
                            cardFormatResult.getFormattedNumber()
                    );

                    numberEditText.setSelection(
                            cardFormatResult.getCursorPosition()
                    );
                } else {
                    validateValues();
                }
            }
        });

        setDateListener();

        cvvEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cvvInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateValues();
            }
        });
    }

    /**
     * Collapses the body, points the arrow closed and removes the secure flag that showCard added.
     */
    private void hideCard() {
        bodyLayout.setVisibility(View.GONE);
        isBodyVisible = false;
        arrowView.close();

        // clear secure flag
        clearSecureFlag( bodyLayout.getContext());
    }

    /**
     * Each setText("") fires that field's watcher, so validation runs on the emptied fields.
     * Errors are then switched off and the pay button disabled explicitly. A fresh CardData drops
     * any previously validated values.
     */
    private void resetAllViews() {
        cardData = new CardData();

        nameEditText.setText("");
        nameInputLayout.setErrorEnabled(false);

        numberEditText.setText("");
        numberInputLayout.setErrorEnabled(false);

        dateEditText.setText("");
        dateInputLayout.setErrorEnabled(false);

        cvvEditText.setText("");
        cvvInputLayout.setErrorEnabled(false);

        btnPay.setEnabled(false);

        saveCardCheckBox.setChecked(false);
    }

    /**
     * Each error helper sets the message and then enables error display. The field's own watcher
     * turns it off on the next keystroke.
     */
    private void setCardCVVError() {
        cvvInputLayout.setError("Enter CVV.");
        cvvInputLayout.setErrorEnabled(true);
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

    /**
     * Public so callers outside this class can mark the name invalid. The error clears on the next
     * edit of the name field.
     */
    public void setCardHolderInvalid() {
        nameInputLayout.setError("Enter valid card holder's name.");
        nameInputLayout.setErrorEnabled(true);
    }

    /**
     * Both setText calls go through the field watchers. The number is reformatted and the date
     * validated. For example, "12/27" arrives longer than the empty previous text but not of
     * length 2, so it goes straight to validateValues().
     */
    public void setCardNoAndExp(String cardNumber, String expDate) {
        numberEditText.setText(cardNumber);
        dateEditText.setText(expDate);
    }

    /**
     * Public counterpart of the other error helpers, so callers can mark the card number invalid
     * from outside this class.
     */
    public void setCardNumberError() {
        numberInputLayout.setError("Enter a valid card number.");
        numberInputLayout.setErrorEnabled(true);
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        // Focusing the number field checks only the name, so at most the name error appears.
        if (hasFocus) {
            validateValues(fieldNumbers);
        }
    }

    // Static entry point used by the shared listener classes
    public static void onFocusChanged(CardView target, View v, boolean hasFocus) {
        target.onFocusChanged(v, hasFocus);
    }

    /**
     * Toggles the body. Collapsing also wipes the fields and reports onClose for CARD, while
     * expanding reports onOpen through showCard.
     */
    private void onHeaderClicked(View v) {
        if (isBodyVisible) {
            resetAllViews();
            hideCard();
            cardViewEvents.onClose(PaymentMode.CARD);
        } else {
            showCard();
        }
    }

    /**
     * Sends the sanitised number, the MM and YY halves of the expiry, and the name and CVV as
     * typed. The pay button is only enabled after validateValues() has filled cardData.
     */
    private void onPayClicked(View view) {
        cardViewEvents.onCardPayClick(
                cardData.name,
                cardData.number,
                cardData.mm,
                cardData.yy,
                cardData.cvv,
                saveCardCheckBox.isChecked()
        );
    }

    private void setListeners() {
        setFocusListeners();
        addTextWatchers();

        // Pay and header clicks go through method references to the private handlers.
        btnPay.setOnClickListener(this::onPayClicked);

        headerLayout.setOnClickListener(this::onHeaderClicked);
    }

    /**
     * Each focus handler passes its own field id, so errors appear only on the fields before it.
     * The name field has no focus handler. A CVV focus checks name, number and date.
     */
    private void setFocusListeners() {
        numberEditText.setOnFocusChangeListener(this::onFocusChanged);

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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Revalidates the whole form after each name edit, not just the name.
                validateValues();
            }
        });
    }

    private void setDateListener() {
        dateEditText.addTextChangedListener(new TextWatcher() {
            // Records the text before each edit so afterTextChanged can tell typing from deleting.
            final String[] beforeText = new String[1];

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText[0] = s.toString();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Append the slash once the month has been typed
                if (beforeText[0].length() < s.length()) {
                    // Typing "1" then "2" grows the text to "12", so it becomes "12/" with the
                    // cursor at 3. That setText runs this watcher again, which then validates.
                    // Deleting from "12/" down to "12" shrinks the text, so no slash is re-added
                    // and the user can backspace past it.
                    if (s.length() == 2) {
                        dateEditText.setText(s + "/");
                        dateEditText.setSelection(3);
                    } else {
                        validateValues();
                    }
                } else {
                    validateValues();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the expiry error as soon as the text changes.
                dateInputLayout.setErrorEnabled(false);
            }
        });
    }

    /**
     * Lets shorter card numbers past the 16-digit checks. Amex passes with 15 or more sanitised
     * digits and Diners Club with 14 or more. For example, a 15-digit Amex has length 15 < 16 but
     * isAmex is true.
     */
    private boolean isAmexOrDinerCardAndValid() {
        String text = numberEditText.getText().toString();
        boolean isAmex = CardUtil.getCardType(text) == CardType.AMEX && CardUtil.getCardNumberSanitised(numberEditText.getText().toString()).length() >= 15;
        boolean isDiner = CardUtil.getCardType(text) == CardType.DINERSCLUB && CardUtil.getCardNumberSanitised(numberEditText.getText().toString()).length() >= 14;
        return isAmex || isDiner;
    }

    private void setTheme() {

        // Color.parseColor throws IllegalArgumentException if the theme string is not a parsable
        // colour.
        int enabledColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
        int disabledColor = Color.GRAY;
        int selectedColor = enabledColor;
        int primaryColor = Color.parseColor(cfTheme.getPrimaryTextColor());

        // Hint and checkbox colours follow the enabled state: the theme colour when enabled, gray
        // when disabled. Box strokes, the icon and the NFC icon always use the theme colour.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };

        int[] colors = new int[]{
                enabledColor,
                disabledColor
        };

        ColorStateList not_selected_list = new ColorStateList(states, colors);
        ColorStateList selected_list = ColorStateList.valueOf(selectedColor);

        ViewCompat.setBackgroundTintList(imageLayout, selected_list);
        ImageViewCompat.setImageTintList(imageView, selected_list);

        ImageViewCompat.setImageTintList(nfcImageView, selected_list);

        nameInputLayout.setBoxStrokeColor(selectedColor);
        nameInputLayout.setHintTextColor(not_selected_list);

        numberInputLayout.setBoxStrokeColor(selectedColor);
        numberInputLayout.setHintTextColor(not_selected_list);

        dateInputLayout.setBoxStrokeColor(selectedColor);
        dateInputLayout.setHintTextColor(not_selected_list);

        cvvInputLayout.setBoxStrokeColor(selectedColor);
        cvvInputLayout.setHintTextColor(not_selected_list);

        tvCard.setTextColor(primaryColor);

        CompoundButtonCompat.setButtonTintList(saveCardCheckBox, new ColorStateList(states, colors));

    }

    private void setUI() {
        // Starting state: pay disabled, brand icon hidden, no field errors and the save box
        // unchecked.
        btnPay.setEnabled(false);

        numberImageView.setVisibility(View.GONE);

        nameInputLayout.setErrorEnabled(false);
        numberInputLayout.setErrorEnabled(false);
        dateInputLayout.setErrorEnabled(false);
        cvvInputLayout.setErrorEnabled(false);

        saveCardCheckBox.setChecked(false);
    }

    private void showCard() {
        bodyLayout.setVisibility(View.VISIBLE);
        isBodyVisible = true;
        arrowView.open();
        cardViewEvents.onOpen(PaymentMode.CARD);

        // add secure flag
        addSecureFlag( bodyLayout.getContext());
    }

    /**
     * Acts only when the context is an Activity instance and recording is not allowed. FLAG_SECURE
     * keeps the window's content out of screenshots and screen recordings.
     */
    private void addSecureFlag(Context view) {
        if(view instanceof Activity) {
            if(!isScreenRecordingAllowed) {
                Window window = ((Activity) view).getWindow();
                if(window != null) window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    private void clearSecureFlag(Context view) {
        if(view instanceof Activity) {
            // Uses the same conditions as addSecureFlag. When recording is allowed, the window
            // flags are left as they were.
            if(!isScreenRecordingAllowed) {
                Window window = ((Activity) view).getWindow();
                if(window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

        }
    }

    // Shows errors for the fields that come before the focused one
    private void validateValues(int field) {
        // Not fieldName
        if (field == fieldName) {
            // Name focus shows no errors, because no field comes before the name.
            return;
        }

        // The name needs at least 3 characters after trimming. For example, "  Al " trims to "Al",
        // which has length 2 and shows the error.
        if ((nameEditText.getText() == null || nameEditText.getText().toString().trim().length() < 3)) {
            setCardNameError();
        }

        // Not fieldNumber
        if (field == fieldNumbers) {
            return;
        }

        // Fewer than 16 sanitised digits is an error, unless the number is Amex or Diners Club of
        // its allowed length.
        if (
                (numberEditText.getText() == null || CardUtil.getCardNumberSanitised(numberEditText.getText().toString()).length() < 16)
        ) {
            if (!isAmexOrDinerCardAndValid()) {
                setCardNumberError();
            }
        }

        // Not fieldDate
        if (field == fieldDate) {
            return;
        }

        // An expiry that is not exactly 5 characters gets the format message. A 5-character value
        // that CardUtil rejects gets the validity message. The CVV is never checked in this pass.
        if (dateEditText.getText() == null) {
            setCardDateError();
        } else {
            String text = dateEditText.getText().toString();
            if (text.length() != 5) {
                setCardDateError();
            } else {
                if (!CardUtil.isValidDateInMMYY(text)) {
                    setCardDateValidationError();
                }
            }
        }
    }

    /**
     * Starts by emptying cardData and disabling pay. Any failed check then returns early, leaving
     * pay disabled with empty data and showing no error text.
     */
    private void validateValues() {
        cardData = new CardData();
        btnPay.setEnabled(false);

        if (nameEditText.getText() == null || nameEditText.getText().toString().trim().length() < 3) {
            return;
        }

        if (
                (numberEditText.getText() == null || CardUtil.getCardNumberSanitised(numberEditText.getText().toString()).length() < 16)
        ) {
            if (!isAmexOrDinerCardAndValid()) {
                return;
            }
        }

        if (dateEditText.getText() == null) {
            return;
        } else {
            String text = dateEditText.getText().toString();
            if (text.length() != 5) {
                return;
            } else {
                if (!CardUtil.isValidDateInMMYY(text)) {
                    return;
                }
            }
        }

        // The CVV must be at least 3 characters after trimming. There is no upper limit here.
        if (cvvEditText.getText() == null || cvvEditText.getText().toString().trim().length() < 3) {
            return;
        }

        // The name and CVV are stored untrimmed, even though they were checked after trimming.
        cardData.name = nameEditText.getText().toString();
        cardData.number = CardUtil.getCardNumberSanitised(numberEditText.getText().toString());
        String mm_yy = dateEditText.getText().toString();
        // The date has passed the length-5 and CardUtil checks above. For example, "08/27" splits
        // into mm "08" and yy "27".
        String[] split = mm_yy.split("/");
        cardData.mm = split[0];
        cardData.yy = split[1];
        cardData.cvv = cvvEditText.getText().toString();

        // The button is enabled only after every check has passed and cardData has been filled.
        btnPay.setEnabled(true);
    }

    public void setUIState(CardViewUIState cardViewUIState) {
        // NFC_UNAVAILABLE hides the row. NFC_DISABLED shows it with the warning. NFC_ENABLED falls
        // to the default branch and shows it without the warning.
        if (isNFCCardReadEnabled) {
            switch (cardViewUIState) {
                case NFC_UNAVAILABLE:
                    nfcLayout.setVisibility(View.GONE);
                    break;
                case NFC_DISABLED:
                    nfcDisabledWarningTextView.setVisibility(View.VISIBLE);
                    nfcLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    nfcDisabledWarningTextView.setVisibility(View.GONE);
                    nfcLayout.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            nfcLayout.setVisibility(View.GONE);
            nfcDisabledWarningTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Snapshot of validated card input. Its private constructor means only CardView creates it.
     * Fields start as empty strings and are set directly by CardView.
     */
    public static class CardData {
        String name = "";
        String number = "";
        String mm = "";
        String yy = "";
        String cvv = "";

        private CardData() {
        }
    }

    /**
     * Adds the pay callback to the shared payment-view events. The last flag carries the save-card
     * checkbox state at the moment of the click.
     */
    public interface CardViewEvents extends PaymentViewEvents {
        void onCardPayClick(String name, String number, String mm, String yy, String cvv, boolean isCardSavedByUser);
    }

    /**
     * Passed to setUIState to pick how the NFC row is shown.
     */
    public enum CardViewUIState {
        NFC_UNAVAILABLE,
        NFC_ENABLED,
        NFC_DISABLED
    }

}
