package com.cashfree.pg.core.api.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.card.CFCard;
import com.cashfree.pg.core.api.card.CFCardPayment;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFError;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.ICardDetailNetworkResponseListener;
import com.cashfree.pg.core.hidden.repo.CardDetailRepo;
import com.cashfree.pg.core.hidden.utils.CardDetailMode;
import com.cashfree.pg.core.hidden.utils.CardType;
import com.cashfree.pg.core.hidden.utils.CardUtil;
import com.cashfree.pg.network.NetworkConnectivityUtil;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * This is a customized {@link android.view.View} to create a card number input
 * field, which shows the card network image (VISA, MASTERCARD, etc.) for the
 * number entered.
 * <p>
 * You can trigger the SDK payment flow after correct and valid card number input using
 * the method {@link CFCardNumberView#doPayment(Context, CFPayment)} passing the valid
 * {@link CFCardPayment} object.
 * </p>
 * <br/>
 * Syntax to use this in xml file:-
 * <br/>
 * {@code
 * <com.cashfree.pg.core.api.ui.CFCardNumberView
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content"
 * app:cf_card_error_text="Enter a valid card number"/>}
 */
public class CFCardNumberView extends TextInputLayout {

    /*Represents the card number length without spaces.*/
    private static final int MAX_LENGTH = 16;

    private static final String TAG = "CFCardNumberView";

    private static final String CARD_LEN = "cardLength"; // TODO: constants can be in general utils for card view.
    private static final String LUHN_CHECK_INFO = "luhnCheckInfo";
    private static final String TDR_INFO = "tdrInfo";
    private static final String CARD_BIN_INFO = "cardBinInfo";
    private static final String CARD_NETWORK = "cardNetwork";
    private TextInputEditText textInputEditText;

    private Context mContext;

    private CFSession cfSession;
    private TextInputEditText dummyEditText;

    private String firstEightDigits = "";
    private int inputTextSize = 16;

    private String cardErrorMessage = "Enter a valid card number.";

    private ICardInfo cardInfoCallback;

    private CardDetailRepo repo;

    private JSONObject tdrInfo = null; // this is cached for caching purpose

    private JSONObject binInfo = null; // this is cached for caching purpose

    /**
     * The callback receives this same instance every time, and later keystrokes and responses keep
     * changing it.
     */
    private final JSONObject cardInfoResponse = new JSONObject();

    public CFCardNumberView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public CFCardNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CFCardNumberView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void addCardLenInfo(int length) {
        try {
            cardInfoResponse.put(CARD_LEN, length);
        } catch (Exception e) {
            CFLoggerService.getInstance().e(TAG, e.getMessage());
        }
    }

    private void addEditText(Context context, AttributeSet attrs) {
        if (textInputEditText == null) {
            textInputEditText = new TextInputEditText(context, attrs);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textInputEditText.setLayoutParams(layoutParams);

            // The null guard keeps a second field from being added if init runs again.
            this.addView(textInputEditText, layoutParams);
        }
    }

    /**
     * this is used to add card listeners which listens to keypress for:
     * 1. loads corresponding network image and card number formatting
     * 2. error enabled set to false when user is still inputting the value
     * 3. on focus change listener to determine when user has entered all input and its valid
     */
    private void addListeners() {
        if (textInputEditText != null) {
            textInputEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(
                        CharSequence s, int start, int count, int after
                ) {

                }

                @Override
                public void onTextChanged(
                        CharSequence s, int start, int before, int count
                ) {
                    // Hides the error on each keystroke. It is checked again only when focus
                    // leaves.
                    setErrorEnabled(false);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty input only clears the network icon; no callback is sent.
                    if (s == null || s.toString().length() <= 0)
                        setEndIconDrawable(0);
                    else {

                        // callback info is only updated once the text no longer needs reformatting

                        CardUtil.CardFormatResult cardFormatResult = CardUtil.getCardNumberFormatted(s.toString(), textInputEditText.getSelectionStart());
                        checkAndUpdateCardUI(s.toString(), cardFormatResult);

                        // Setting formatted text in checkAndUpdateCardUI runs this watcher again
                        // with the new text. The first pass only reformats, and the second pass,
                        // which needs no change, sends the info, so each edit notifies once.
                        if(!cardFormatResult.isUpdated()) {
                            checkAndUpdateCallbackInfo();
                        }
                    }
                }
            });

            textInputEditText.setOnFocusChangeListener(
                    (v, hasFocus) -> {
                        if (!hasFocus) {
                            validateOnFocusChange();
                        }
                    }
            );
        }
    }

    private void checkAndUpdateCallbackInfo() {
        if (isCardInputInitialized()) {
            String sanitiseCardNumber = CardUtil.getCardNumberSanitised(textInputEditText.getText().toString());

            int length = sanitiseCardNumber.length();

            // BIN and TDR lookups are keyed on the first eight digits. Reaching exactly 8 digits
            // fetches, and longer input reuses the cached responses while the prefix is unchanged.
            // A different prefix, as after pasting another number, fetches again, and fewer than 8
            // digits clears all lookup data.
            if (length == 8) {
                this.firstEightDigits = sanitiseCardNumber;
                fetchCardInfo(sanitiseCardNumber);
            } else if (length > 8) {
                // Safe to take substring(0, 8) here because length is above 8. An empty
                // firstEightDigits never matches, so the fetch branch runs.
                if (this.firstEightDigits.equalsIgnoreCase(sanitiseCardNumber.substring(0, 8))) {
                    updateBinInfo();
                    updateTDRInfo();
                } else {
                    //  fetch again
                    this.firstEightDigits = sanitiseCardNumber.substring(0, 8);
                    fetchCardInfo(sanitiseCardNumber);

                }
            } else {
                resetCardCallbackData();
            }

            // Length and Luhn status are written on every call, whichever branch ran above.
            addCardLenInfo(length); // Required by default
            fetchAndUpdateLuhnCheckInfo(sanitiseCardNumber); // Required by default

            // This fires at once with whatever is cached. Each lookup response fires it again, so
            // one new prefix can notify up to three times.
            triggerCardInfoCallback(); // sends info right away.
        }
    }

    //  updates the network image and, if reformatted, the text and cursor position
    private void checkAndUpdateCardUI(String cardNumber, CardUtil.CardFormatResult cardFormatResult) {

        setCardNetworkImage(cardNumber);

        // The selection is set after setText because setText moves the cursor. The position comes
        // from the formatter so typing mid-number keeps its place.
        if (cardFormatResult.isUpdated()) { // update number
            textInputEditText.setText(cardFormatResult.getFormattedNumber());
            textInputEditText.setSelection(cardFormatResult.getCursorPosition());
        }
    }

    private void fetchAndUpdateBinInfo(String cardNumber) {
        try {
            if (repo != null && cfSession != null) {
                repo.getCardDetails(
                        cardNumber, CardDetailMode.BIN, cfSession, new ICardDetailNetworkResponseListener() {
                            @Override
                            public void onFailure(CFErrorResponse cfErrorResponse) {
                                // TODO add proper handling
                                resetBinData();
                                triggerCardInfoCallback();
                            }

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    // If the response does not parse, binInfo stays null and no
                                    // callback is sent.
                                    if (!firstEightDigits.equalsIgnoreCase(cardNumber.substring(0, 8))) return;
                                    binInfo = new JSONObject(response);
                                    updateBinInfo();
                                    triggerCardInfoCallback();
                                } catch (Exception e) {
                                    CFLoggerService.getInstance().e(TAG, e.getMessage());
                                }
                            }
                        }
                );
            }
        } catch (Exception e) {
            CFLoggerService.getInstance().e(TAG, e.getMessage());
        }
    }

    private void fetchAndUpdateLuhnCheckInfo(String cardNumber) {
        try {
            // SUCCESS is written first and then overwritten on failure, so the key is always
            // present after this call.
            cardInfoResponse.put(LUHN_CHECK_INFO, "SUCCESS"); // Default
            if (!luhnCheckStatus(cardNumber)) cardInfoResponse.put(LUHN_CHECK_INFO, "FAIL");
        } catch (Exception e) {
            CFLoggerService.getInstance().e(TAG, e.getMessage());
        }
    }

    private void fetchAndUpdateTDRInfo(String cardNumber) {
        try {
            if (repo != null && cfSession != null) {
                repo.getCardDetails(
                        cardNumber, CardDetailMode.TDR, cfSession, new ICardDetailNetworkResponseListener() {
                            @Override
                            public void onFailure(CFErrorResponse cfErrorResponse) {
                                // TODO add proper handling
                                resetTDRData();
                                triggerCardInfoCallback();
                            }

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    if (!firstEightDigits.equalsIgnoreCase(cardNumber.substring(0, 8))) return;
                                    tdrInfo = new JSONObject(response);
                                    updateTDRInfo();
                                    triggerCardInfoCallback();
                                } catch (Exception e) {
                                    CFLoggerService.getInstance().e(TAG, e.getMessage());
                                }
                            }
                        }
                );
            }
        } catch (Exception e) {
            CFLoggerService.getInstance().e(TAG, e.getMessage());
        }
    }

    private void fetchCardInfo(String sanitisedCardNum) {
        // Both caches and their response keys are cleared first, so later keystrokes with the same
        // prefix add no BIN or TDR data until the new responses arrive.
        resetTDRData();
        resetBinData();

        fetchAndUpdateBinInfo(sanitisedCardNum);
        fetchAndUpdateTDRInfo(sanitisedCardNum);
    }

    private void init(
            Context context, AttributeSet attrs
    ) {
        mContext = context;
        // A single-thread executor runs lookups one at a time in submission order. The
        // connectivity lambda reads mContext each time it runs, not once at init.
        repo = new CardDetailRepo(
                Executors.newSingleThreadExecutor(),
                () -> NetworkConnectivityUtil.isNetworkConnected(mContext)
        );

        // Attributes must load before the field is set up, because initDefaults reads
        // inputTextSize.
        loadAttributes(attrs);
        addEditText(context, attrs);

        initDefaults();
        addListeners();
    }

    private void initDefaults() {
        if (textInputEditText != null) {
            textInputEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            textInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            textInputEditText.setHint(null);
            textInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);   //  set input text size
            // The cap counts raw characters, separators included: 16 digits in four groups need 3
            // separators, so 16 + 3 = 19.
            textInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH + 3)}); // we allow 3 more chars as a buffer for spaces
            setEndIconMode(END_ICON_NONE);
            setEndIconTintList(null);
            setEndIconTintMode(PorterDuff.Mode.MULTIPLY);
        }
    }

    private boolean isAmexOrDinerCardAndValid(){

        boolean amexValid=false, dinersValid=false;
        boolean hasCompleteInput = isCardInputInitialized();

        if(hasCompleteInput) {
            String cardNumber = textInputEditText.getText().toString();

            // The type is read from the displayed text, and the digit count from the sanitised
            // text.
            amexValid = CardUtil.getCardType(cardNumber) == CardType.AMEX &&
                    CardUtil.getCardNumberSanitised(textInputEditText.getText().toString()).length() >= 15;

            dinersValid = CardUtil.getCardType(cardNumber) == CardType.DINERSCLUB &&
                    CardUtil.getCardNumberSanitised(textInputEditText.getText().toString()).length() >= 14;
        }

        return amexValid || dinersValid;
    }

    private boolean isCardInputInitialized() {
        return textInputEditText != null && textInputEditText.getText() != null;
    }

    private void loadAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = mContext
                .getTheme()
                .obtainStyledAttributes(attributeSet, R.styleable.CFCardNumberView, 0, 0);
        try {
            String customErrorText = typedArray.getString(R.styleable.CFCardNumberView_cf_card_error_text);
            this.cardErrorMessage = customErrorText == null ? this.cardErrorMessage : customErrorText;
            // Falls back to 16 px when the attribute is absent.
            this.inputTextSize = typedArray.getDimensionPixelSize(R.styleable.CFCardNumberView_cf_card_text_size, MAX_LENGTH);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Card num check logic.
     *
     * @param cardNumber sequence represents the actual card number
     * @return true if luhn check is a success
     */
    private boolean luhnCheckStatus(String cardNumber) {
        // Example: 79927398713 gives 42 from the undoubled digits plus 28 from the doubled ones,
        // 70 in all, so it passes. Character.digit returns -1 for a non-digit, so this expects
        // sanitised input.
        char[] charArray = cardNumber.toCharArray();

        // Empty input counts as a failed check, so the callback reports FAIL.
        if (cardNumber.isEmpty()) return false;

        int nDigits = cardNumber.length(), sum = 0, d;

        boolean isSecond = false;
        for (int i = nDigits - 1; i >= 0; i--) {
            d = Character.digit(charArray[i], 10);
            if (isSecond) {
                // Every second digit counted from the right is doubled. Subtracting 9 from a
                // result above 9 equals adding its two digits, for example 16 becomes 7.
                d = d * 2;

                // We add two digits to handle
                // cases that make two digits
                // after doubling
                if (d > 9)
                    d = d - 9;
            }
            sum += d;
            isSecond = !isSecond;
        }
        return (sum % 10 == 0);
    }

    /**
     * Maps the required member variables to construct the {@link CFCardPayment}
     * object and returns it.
     * Otherwise throws {@link CFException} if any of the required params is missing.
     */
    private CFPayment mapPaymentObjectToCFCardPayment(CFPayment payment) throws CFException {
        // The card number comes from this view, and every other card field comes from the card in
        // the passed payment.
        String rawString = CardUtil.getCardNumberSanitised(textInputEditText.getText().toString());

        if (rawString == null || rawString.isEmpty()) {
            throw new CFException("Card number can't be null or empty");
        }

        // The cast holds because doPayment only calls this after an instanceof check.
        CFCard intermediateCard = ((CFCardPayment) payment).getCfCard();

        CFCard cfCard = new CFCard.CFCardBuilder()
                .setCardNumber(rawString)
                .setCardHolderName(intermediateCard.getCardHolderName())
                .setCardExpiryMonth(intermediateCard.getCardExpiryMonth())
                .setCardExpiryYear(intermediateCard.getCardExpiryYear())
                .setCVV(intermediateCard.getCardCvv())
                .setChannel(intermediateCard.getChannel())
                .build();

        // Theme and SDK flow are copied over because the builder sets only the card and session.
        CFPayment cfPayment = new CFCardPayment.CFCardPaymentBuilder().setCard(cfCard).setSession(payment.getCfSession()).build();
        cfPayment.setTheme(payment.getTheme());
        cfPayment.setCfSDKFlow(payment.getCfSDKFlow());

        return cfPayment;

    }

    private void resetBinData() {
        binInfo = null;

        cardInfoResponse.remove(CARD_BIN_INFO);
        cardInfoResponse.remove(CARD_NETWORK);

    }

    private void resetCardCallbackData() {
        this.firstEightDigits = "";
        resetTDRData();
        resetBinData();
    }

    private void resetTDRData() {
        tdrInfo = null;
        cardInfoResponse.remove(TDR_INFO);
    }

    private void setCardNetworkImage(String cardNumber) {
        CardType cardType = CardUtil.getCardType(cardNumber);
        switch (cardType) {
            case VISA:
                setEndIconDrawable(R.drawable.ic_visa);
                break;
            case MASTERCARD:
                setEndIconDrawable(R.drawable.ic_mastercard);
                break;
            case RUPAY:
                setEndIconDrawable(R.drawable.ic_rupay);
                break;
            case DISCOVER:
                setEndIconDrawable(R.drawable.cf_card_vendor_discover);
                break;
            case AMEX:
                setEndIconDrawable(R.drawable.ic_amex);
                break;
            case DINERSCLUB:
                setEndIconDrawable(R.drawable.ic_diners);
                break;
            case JCB:
                setEndIconDrawable(R.drawable.ic_jcb);
                break;
            default:
                setEndIconDrawable(0);
                break;
        }
    }

    private void setCardNumberError(String error) {
        // A null error falls back to the configured message.
        error = error == null ? cardErrorMessage : error;
        setError(error);
        setErrorEnabled(true);
    }

    private void triggerCardInfoCallback() {
        if (this.cardInfoCallback != null)
            this.cardInfoCallback.onInfo(cardInfoResponse);
    }

    private void updateBinInfo() {
        if (this.binInfo != null) {
            try {
                cardInfoResponse.put(CARD_BIN_INFO, binInfo);
                // The network key is written only when the BIN response has a scheme field.
                if (binInfo.has("scheme")) cardInfoResponse.put(CARD_NETWORK, binInfo.optString("scheme", ""));
            } catch (Exception e) {
                CFLoggerService.getInstance().e(TAG, e.getMessage());
            }

        }
    }

    private void updateTDRInfo() {
        if (tdrInfo != null) {
            try {
                cardInfoResponse.put(TDR_INFO, tdrInfo);
            } catch (Exception e) {
                CFLoggerService.getInstance().e(TAG, e.getMessage());
            }

        }
    }

    /**
     * This method checks for valid 16 digit card input on the focus change
     * and sets the error if the input doesn't qualify the purposed character limit.
     */
    //  card number should be 16 or a special case set for amex(15) and diners(14).
    private void validateOnFocusChange() {

        // An error is shown only when there are fewer than 16 digits and the input is not an AMEX
        // of at least 15 or a Diners card of at least 14. For example, a 15-digit AMEX passes and
        // a 15-digit VISA fails. Only length is checked here; the Luhn result goes to the callback
        // instead.
        if((textInputEditText.getText()==null || CardUtil.getCardNumberSanitised(textInputEditText.getText().toString()).length()<MAX_LENGTH) &&
        !isAmexOrDinerCardAndValid()) {
            setCardNumberError(cardErrorMessage);
        }
    }

    /**
     * Clears all set data and resets the reference of the current object.
     * So that it can be collected in garbage or later reused.
     */
    public void clearData() {

        if (isCardInputInitialized()) {
            // The text is cleared while the field reference still exists; after the reference is
            // nulled below this is no longer possible.
            textInputEditText.getText().clear();
        }

        resetCardCallbackData();

        if (repo != null) {
            repo.cancel();
            repo = null;
        }

        mContext = null;
        cfSession = null;

        // With the field nulled, isCardInputInitialized is false, so doPayment throws until the
        // view is set up again. With repo null, no further lookups are made.
        textInputEditText = null;
        dummyEditText = null;

        cardInfoCallback = null;
    }

    /**
     * Triggers the SDK flow to make payment through the card.
     *
     * @param context context of the activity.
     * @param payment this is expect to hold the session details & CF any related info.
     * @throws CFException if views are not initialized as expected.
     */
    public void doPayment(Context context, CFPayment payment) throws CFException {
        if (context == null) throw new CFException("Context can't be null");

        if (!isCardInputInitialized()) throw new CFException("View is not initialized");

        if (payment instanceof CFCardPayment) {
            payment = mapPaymentObjectToCFCardPayment(payment);

            CFCorePaymentGatewayService.getInstance().doPayment(context, payment);

            AnalyticsUtil.addEvent(UserEvents.ELEMENT_CARD_PAYMENT_STARTED);
        } else {
            throw CFError.INVALID_PAYMENT_OBJECT.getException();
        }
    }

    @Override
    public EditText getEditText() {
        // This returns a separate field that is never filled, not the card input, so code going
        // through getEditText does not get the typed number.
        if (dummyEditText == null) {
            dummyEditText = new TextInputEditText(mContext);
        }
        return dummyEditText;
    }

    /**
     * Method to configure the card number input with the {@link CFSession} object
     * as well as the {@link ICardInfo} object.
     *
     * @param cfSession        details of the session to be used.
     * @param cardInfoCallback the callback object, to receive listener events for
     *                         card info or BIN info generated.
     * @throws CFException if invalid parameters are passed.
     */
    public void initialize(CFSession cfSession, ICardInfo cardInfoCallback) throws CFException {
        // The callback is checked and stored before the session, so a null session throws after
        // the callback is already set.
        if (cardInfoCallback == null) {
            throw new CFException("Callback can't be null");
        } else {
            this.cardInfoCallback = cardInfoCallback;
        }

        if (cfSession == null) {
            throw new CFException("CFSession can't be null");
        } else {
            this.cfSession = cfSession;
        }
    }
}
