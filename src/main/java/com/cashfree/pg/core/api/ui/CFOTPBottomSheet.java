/*
 * Shows an OTP bottom sheet that cannot be cancelled by the user and opens fully expanded. The
 * user types or is auto-filled with an OTP, submits it through CFSubmitOTPHandler, or asks for a
 * new one through CFResendOTPHandler. onCreate binds the views, applies theme colours and fills
 * the logo, title and subtitle from NativeOTPData. It also wires the listeners and starts a
 * five-minute timeout that dismisses the sheet and reports cancellation. Handler results are
 * posted to the UI thread through ThreadUtil and passed to a weakly held OTPDialogCallback. Every
 * dismissal runs clearReferences, which releases the handlers, the callbacks and both timers.
 */
package com.cashfree.pg.core.api.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.TextViewCompat;

import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.handler.CFResendOTPHandler;
import com.cashfree.pg.core.hidden.payment.handler.CFSubmitOTPHandler;
import com.cashfree.pg.core.hidden.payment.model.request.NativeResendRequest;
import com.cashfree.pg.core.hidden.payment.model.request.NativeSubmitRequest;
import com.cashfree.pg.core.hidden.utils.Constants;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Dialog whose content switches between a manual-entry view and an auto-submit or submitting view
 * by toggling the visibility of view groups.
 */
public class CFOTPBottomSheet extends BottomSheetDialog {

  /**
   * Held weakly so the sheet does not keep the caller alive. Each use checks get() for null and
   * skips the notification when the caller is gone.
   */
  private final WeakReference<OTPDialogCallback> otpDialogCallback;

  private CoordinatorLayout clParent;
  private AppCompatImageView ivCloseIcon;
  private CFNetworkImageView ivBankLogo;
  private TextView tvTitle, tvMessage, tvBankName;

  private Group otpManualViewGp, otpAutoSubmitViewGp, bankRedirectionViewGp, otpTimerInfoGp;
  private TextInputLayout tilOTP;
  private TextInputEditText tieOTP;
  private MaterialButton submitBtn;
  private TextView tvResendOTP;
  private CoordinatorLayout loader;

  private TextView autoSubmitTimerText, autoSubmitCancelText, tvBankRedirection;
  private AppCompatTextView cvSubmitViewTitle;
  /**
   * Five-minute timeout started from setData. When it finishes it dismisses the sheet and reports
   * cancellation.
   */
  private CountDownTimer countDownTimer;
  /**
   * Five-second auto-submit countdown. It is non-null only while a countdown is pending and is
   * always replaced or cleared through cancelAutoSubmitTimer.
   */
  private CountDownTimer autoSubmitTimer;

  /**
   * Its mode picks the logo and the OTP length rule, and its payment ID is sent as a string in
   * both submit and resend requests.
   */
  private final NativeOTPData nativeOTPData;
  private final CFSession.Environment environment;
  private final CFTheme cfTheme;

  /**
   * A new handler is created for each submit or resend and kept here so clearReferences can
   * release it on dismiss.
   */
  private CFSubmitOTPHandler cfSubmitOTPHandler;
  private CFResendOTPHandler cfResendOTPHandler;

  /**
   * Init bottom sheet dialog.
   * @param context app or activity context to init cf otp bottom sheet
   * @param nativeOTPData updated native modal data (native modal drop data.) with payment & modal info
   * @param otpCallback otp callback to listen otp success, cancel, resend callback
   */
  public CFOTPBottomSheet(
      @NonNull Context context,
      NativeOTPData nativeOTPData,
      OTPDialogCallback otpCallback
  ) {
    super(context, R.style.CFBottomSheetDialog);
    this.nativeOTPData = nativeOTPData;
    environment = CFPersistence.getInstance().getEnvironment();
    // Read once from persisted state. When the theme is null, setTheme leaves the layout's own
    // colours in place.
    cfTheme = CFPersistence.getInstance().getTheme();
    this.otpDialogCallback = new WeakReference<>(otpCallback);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Order matters: initUI must bind the views before setData and setListeners touch them, and
    // setTheme (called inside initUI) relies on the same bindings.
    setContentView(R.layout.cf_dialog_otp_verification);
    setBottomSheet();
    initUI();
    setData();
    setListeners();
    AnalyticsUtil.addEvent(UserEvents.NATIVE_OTP_UI_VISIBLE);//send analytics
  }

  private void setBottomSheet() {
    // Back presses and outside taps cannot close the sheet. Inside this class it closes only
    // through the close icon, bank redirection, the timeout, a verified OTP or a failure snackbar.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    setOnShowListener(CFOTPBottomSheet::onSheetShow);
    // Every dismissal, whatever triggers it, goes through here.
    setOnDismissListener((dialog) -> clearReferences());
  }

  private void initUI() {
    clParent = findViewById(R.id.cl_parent);
    loader = findViewById(R.id.cf_loader);
    tvTitle = findViewById(R.id.tv_cf_enter_otp);
    ivCloseIcon = findViewById(R.id.iv_close);

    ivBankLogo = findViewById(R.id.iv_bank_logo);
    tvBankName = findViewById(R.id.tv_bank_name);
    tvMessage = findViewById(R.id.tv_message);

    otpManualViewGp = findViewById(R.id.group_otp_enter);
    otpAutoSubmitViewGp = findViewById(R.id.group_otp_auto_submit);
    bankRedirectionViewGp = findViewById(R.id.group_bank_redirection);
    otpTimerInfoGp = findViewById(R.id.group_otp_auto_submit_timer_info);

    tilOTP = findViewById(R.id.til_otp);
    tieOTP = findViewById(R.id.tie_otp);
    tvResendOTP = findViewById(R.id.tv_resend);
    submitBtn = findViewById(R.id.btn_submit);

    autoSubmitTimerText = findViewById(R.id.cv_dismiss_timer);
    autoSubmitCancelText = findViewById(R.id.cv_cancel_auto_submit);
    cvSubmitViewTitle = findViewById(R.id.cv_submit_title);

    tvBankRedirection = findViewById(R.id.tv_bank_redirection_text);
    // Manual entry is the starting state. The auto-submit view replaces it only after setOTP or a
    // submit.
    displayManualOTPView();
    setTheme();
  }

  private void setTheme() {
    if (cfTheme != null) {
      int disabledColor = Color.GRAY;
      // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
      int activeColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());

      int[] strokeColorChange = new int[] {activeColor, disabledColor};
      int cfPrimaryTextColor = Color.parseColor(cfTheme.getPrimaryTextColor());
      int cfWhiteColor = Color.WHITE;
      // First row matches enabled views and second row disabled ones. Each colour array pairs with
      // these rows by index, so the submit button uses the theme button colour when enabled and
      // gray when disabled.
      int[][] statesForTextColour = new int[][] {
          new int[] {android.R.attr.state_enabled},
          new int[] {-android.R.attr.state_enabled},
      };
      int[] textColorsStates = new int[] {cfPrimaryTextColor, cfWhiteColor};
      ColorStateList textColorsList = new ColorStateList(statesForTextColour, textColorsStates);

      tvTitle.setTextColor(textColorsList);
      tvMessage.setTextColor(textColorsList);
      tvBankName.setTextColor(textColorsList);

      ColorStateList strokeColorList = new ColorStateList(statesForTextColour, strokeColorChange);
      tilOTP.setBoxStrokeColor(activeColor);
      tilOTP.setHintTextColor(new ColorStateList(statesForTextColour, strokeColorChange));
      tvResendOTP.setTextColor(strokeColorList);

      tvBankRedirection.setTextColor(strokeColorList);
      TextViewCompat.setCompoundDrawableTintList(tvBankRedirection, strokeColorList);

      int[] buttonColors = new int[] {
          Color.parseColor(cfTheme.getButtonBackgroundColor()),
          disabledColor
      }; ///added disable color
      int[] buttonTextColors = new int[] {
          Color.parseColor(cfTheme.getButtonTextColor()),
          cfWhiteColor
      }; ///added disable color

      ColorStateList buttonColorList = new ColorStateList(statesForTextColour, buttonColors);
      ColorStateList buttonTextColorList = new ColorStateList(statesForTextColour, buttonTextColors);
      submitBtn.setBackgroundTintList(buttonColorList);
      submitBtn.setTextColor(buttonTextColorList);

      // Tinted only when the layout contains this progress bar.
      ProgressBar progressBar = findViewById(R.id.progress_bar);
      if (progressBar != null) {
        // MULTIPLY blends the theme colour with the drawable's own pixels instead of replacing
        // them.
        progressBar.getIndeterminateDrawable().setColorFilter(
            activeColor,
            PorterDuff.Mode.MULTIPLY
        );
      }
    }
  }

  private void setData() {
    switch (nativeOTPData.getMode()) {
      // For card OTP with an empty logo URL, the logo keeps whatever the layout supplies.
      case CARD_OTP: {
        if (!CFTextUtil.isEmpty(nativeOTPData.getBankLogoUrl())) {
          ivBankLogo.loadUrl(nativeOTPData.getBankLogoUrl(), R.drawable.cf_ic_bank_placeholder);
        }
        break;
      }
      case MOBILE_OTP: {
        ivBankLogo.setImageResource(R.drawable.cf_ic_mobile);
        break;
      }
      default: {
        ivBankLogo.setImageResource(R.drawable.cf_ic_bank_placeholder);
      }
    }

    // The five-minute timeout starts as soon as data is shown, not when the user interacts.
    startAutoCancelledCountDownTimer();

    tvTitle.setText(
        String.format(
            getContext().getString(R.string.cf_otp_for_text),
            nativeOTPData.getAmount()
        )
    );

    // All three checks write the same view, so later ones win: phone number over bank name over
    // card number. For example, a card payment with both a card number and a bank name shows the
    // bank name in upper case.
    if (!CFTextUtil.isEmpty(nativeOTPData.getCardNumber())) {
      tvBankName.setText(nativeOTPData.getCardNumber());
    }
    if (!CFTextUtil.isEmpty(nativeOTPData.getBankName())) {
      tvBankName.setText(nativeOTPData.getBankName().toUpperCase(Locale.ROOT));
    }
    if (!CFTextUtil.isEmpty(nativeOTPData.getPhoneNumber())) {
      tvBankName.setText(nativeOTPData.getPhoneNumber());
    }
    handleBankRedirectionView();
  }

  private void setListeners() {
    ivCloseIcon.setOnClickListener(this::onCancelClick);
    submitBtn.setOnClickListener(this::onSubmitClick);
    tvResendOTP.setOnClickListener(this::onResendClick);
    tieOTP.addTextChangedListener(otpTextWatcher);
    tvBankRedirection.setOnClickListener(this::onBankRedirectionClick);
    autoSubmitCancelText.setOnClickListener(this::onAutoSubmitCancelClick);
  }

  private boolean validEntries(Editable etv) {
    // Input is trimmed before its length is measured. Card OTP accepts 6 to 8 characters, so
    // "123456" passes while "12345" and "123456789" fail. Other modes accept any length of 4 or
    // more; the characters themselves are not checked.
    if (etv == null) {
      return false;
    }
    String enteredValue = etv.toString().trim(); //removing extra spaces
    if (nativeOTPData.getMode() == Constants.ModalMode.CARD_OTP) {
      return !CFTextUtil.isEmpty(enteredValue) && enteredValue.length() >= 6 && enteredValue.length() <= 8;
    } else {
      return !CFTextUtil.isEmpty(enteredValue) && enteredValue.length() >= 4;
    }
  }

  private void onSubmitClick(View view) {
    handleOTPSubmitFlow();
  }

  private void onBankRedirectionClick(View v) {
    // Dismissing first runs clearReferences through the dismiss listener before control passes to
    // the caller. The analytics event is recorded only when a caller is still attached.
    dismiss();
    if (otpDialogCallback != null && otpDialogCallback.get() != null) {
      AnalyticsUtil.addEvent(UserEvents.NATIVE_OTP_TO_BANK_REDIRECTION);
      this.otpDialogCallback.get().onNativeOTPToBankRedirection();
    }
  }

  private void onAutoSubmitCancelClick(View v) {
    // Stops the pending countdown so the filled OTP stays in the field for the user to edit or
    // submit by hand.
    AnalyticsUtil.addEvent(UserEvents.NATIVE_OTP_AUTO_SUBMIT_CANCEL);
    cancelAutoSubmitTimer();
    displayManualOTPView();
  }

  private void handleOTPSubmitFlow() {
    // Invalid input shows an inline error and sends nothing. Valid input switches to the
    // submitting view and creates a new submit handler with the trimmed OTP, which overwrites any
    // earlier handler.
    Editable etv = tieOTP.getText();
    if (validEntries(etv)) {
      String enteredValue = etv.toString().trim(); //removing extra spaces
      handleSubmittingOTPView();
      cfSubmitOTPHandler = CFSubmitOTPHandler.GET(
          new NativeSubmitRequest(
              environment,
              enteredValue,
              String.valueOf(nativeOTPData.getCfPaymentID())
          ),
          NetworkService.getInstance()
      );
      cfSubmitOTPHandler.initiatePayment(otpSubmitCallback);
    } else {
      tilOTP.setError("Please enter a valid OTP.");
      tilOTP.setErrorEnabled(true);
    }
  }

  private void handleBankRedirectionView() {
    // This method only ever makes the redirection option visible. Hiding it is done by
    // displayAutoSubmitOTPView.
    if (!CFTextUtil.isEmpty(nativeOTPData.getBankRedirectionUrl())) {
      bankRedirectionViewGp.setVisibility(View.VISIBLE);
    }
  }

  private void displayManualOTPView() {
    // Also the state restored after the auto-submit is cancelled or an OTP is rejected, so the
    // redirection option reappears when a URL is present.
    otpManualViewGp.setVisibility(View.VISIBLE);
    otpAutoSubmitViewGp.setVisibility(View.GONE);
    ivCloseIcon.setVisibility(View.VISIBLE);
    handleBankRedirectionView();
  }

  private void onResendClick(View view) {
    handleResendOTPFlow();
  }

  /**
   * For UI updating before submitting
   */
  private void handleSubmittingOTPView() {
    // Reuses the auto-submit layout but swaps the title and hides the countdown info, since no
    // timer runs while the request is in flight.
    displayAutoSubmitOTPView();
    cvSubmitViewTitle.setText(getContext().getString(R.string.submit_message));
    otpTimerInfoGp.setVisibility(View.GONE);
  }

  private void handleResendOTPFlow() {
    AnalyticsUtil.addEvent(UserEvents.NATIVE_OTP_RESEND);
    // The loader stays up until a resend callback hides it. The caller is told about the resend
    // before the request is sent.
    loader.setVisibility(View.VISIBLE);

    if (otpDialogCallback != null && otpDialogCallback.get() != null) {
      this.otpDialogCallback.get().onOTPResend();
    }

    cfResendOTPHandler = CFResendOTPHandler.GET(
        new NativeResendRequest(
            environment,
            String.valueOf(nativeOTPData.getCfPaymentID())
        ),
        NetworkService.getInstance()
    );

    cfResendOTPHandler.initiatePayment(otpResendCallback);
  }

  private void startAutoCancelledCountDownTimer() {
    // Runs five minutes with one-second ticks. The ticks do nothing; only onFinish acts.
    countDownTimer = new CountDownTimer(
        TimeUnit.MINUTES.toMillis(5),
        TimeUnit.SECONDS.toMillis(1)) {
      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
        dismiss();
        if (otpDialogCallback != null && otpDialogCallback.get() != null) {
          otpDialogCallback.get().onOTPCancelled();
        }
      }
    };
    countDownTimer.start();
  }

  private void onCancelClick(View v) {
    // Same outcome as the timeout: dismiss, then report cancellation.
    dismiss();
    if (otpDialogCallback != null && otpDialogCallback.get() != null) {
      otpDialogCallback.get().onOTPCancelled();
    }
  }

  /**
   * Receives the submit result. Each branch posts its view changes to the UI thread through
   * ThreadUtil.
   */
  private CFSubmitOTPHandler.CFSubmitOTPCallback otpSubmitCallback = new CFSubmitOTPHandler.CFSubmitOTPCallback() {
    @Override
    public void onSuccess() {
      if (otpDialogCallback != null && otpDialogCallback.get() != null) {
        // The caller is notified before the loader is hidden and the sheet dismissed.
        ThreadUtil.runOnUIThread(
            () -> {
              otpDialogCallback.get().onOTPVerified();
              loader.setVisibility(View.GONE);
              dismiss();
            }
        );
      }
    }

    @Override
    public void onInvalidOTP() {
      // Returns to manual entry with an error message and leaves the typed OTP in the field, so
      // the user can correct it and submit again.
      ThreadUtil.runOnUIThread(
          () -> {
            loader.setVisibility(View.GONE);
            tilOTP.setError("Provided OTP is incorrect.");
            tilOTP.setErrorEnabled(true);
            displayManualOTPView();
          }
      );
    }

    @Override
    public void onFailure(JSONObject data) {
      // Falls back to the default text when the response has no message.
      String message = getFailedMessage(data, "Transaction failed");

      if (otpDialogCallback == null ||
          otpDialogCallback.get() == null) {
        return;
      }

      ThreadUtil.runOnUIThread(
          () -> {
            Snackbar snackbar = Snackbar.make(
                clParent,
                message,
                Snackbar.LENGTH_SHORT
            );

            // The caller learns of the failure only once the snackbar closes, and the sheet is
            // dismissed right after. Until then the input and submit button are disabled to block
            // another attempt.
            Snackbar.Callback snackCallBack = new Snackbar.Callback() {
              @Override
              public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                OTPDialogCallback callback = otpDialogCallback.get();
                if (callback != null) {
                  callback.onOTPFailed(data);
                }
                dismiss();
              }
            };

            snackbar.addCallback(snackCallBack);
            loader.setVisibility(View.GONE);
            tieOTP.setEnabled(false);
            submitBtn.setEnabled(false);
            snackbar.show();
          }
      );
    }
  };

  /**
   * Receives the resend result and always hides the loader on the UI thread.
   */
  private CFResendOTPHandler.CFResendOTPCallback otpResendCallback = new CFResendOTPHandler.CFResendOTPCallback() {
    @Override
    public void onSuccess() {
      ThreadUtil.runOnUIThread(
          () -> {
            loader.setVisibility(View.GONE);
            Snackbar.make(
                clParent,
                R.string.cf_otp_resend_successfully,
                Snackbar.LENGTH_SHORT
            ).show();
          }
      );
    }

    @Override
    public void onFailure(JSONObject data) {
      String message = getFailedMessage(data, "Resend OTP failed");
      ThreadUtil.runOnUIThread(
          () -> {
            // After a failed resend the resend link is hidden, and nothing in this class shows it
            // again.
            tvResendOTP.setVisibility(View.GONE);
            loader.setVisibility(View.GONE);
            Snackbar.make(
                clParent,
                message,
                Snackbar.LENGTH_SHORT
            ).show();
          }
      );
      AnalyticsUtil.addEvent(UserEvents.NATIVE_OTP_RESEND_FAILURE);
    }
  };

  private String getFailedMessage(JSONObject data, String defaultMsg) {
    // optString returns the default when the "message" key is absent. For example,
    // {"message":"Card blocked"} gives "Card blocked", while {} or null data gives defaultMsg.
    if (data != null) {
      return data.optString("message", defaultMsg);
    }
    return defaultMsg;
  }

  private static void onSheetShow(DialogInterface dialog) {
    // Static, so it reaches the sheet only through the dialog argument. The container is looked up
    // by the Material bottom-sheet id.
    FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(
        com.cashfree.pg.core.R.id.design_bottom_sheet);
    if (bottomSheet != null) {
      BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
      // Fully expanded and not draggable, so a swipe down cannot hide or collapse the sheet.
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      bottomSheetBehavior.setDraggable(false);
    }
  }

  public void setOTP(String otp) {
    // Entry point for an auto-filled OTP. It needs the views bound in onCreate. Setting the text
    // also clears any OTP error through the text watcher, and each call restarts the five-second
    // countdown.
    tieOTP.setText(otp);
    displayAutoSubmitOTPView();
    initAutoSubmitTimer();
  }

  /**
   * For auto submit OTP. We will display OTP, a counter & submit view.
   * if the user will not cancel auto submit with cancel button in
   * certain seconds, button click will be made in the timer's onFinish()
   */
  private void displayAutoSubmitOTPView() {
    cvSubmitViewTitle.setText(getContext().getString(R.string.cf_auto_submit_message));
    otpTimerInfoGp.setVisibility(View.VISIBLE);
    otpAutoSubmitViewGp.setVisibility(View.VISIBLE);
    otpManualViewGp.setVisibility(View.GONE);
    bankRedirectionViewGp.setVisibility(View.GONE);
    ivCloseIcon.setVisibility(View.INVISIBLE);
  }

  private void initAutoSubmitTimer() {
    // Cancelling first means repeated setOTP calls restart one countdown instead of stacking
    // several.
    cancelAutoSubmitTimer();

    autoSubmitTimer = new CountDownTimer(
        TimeUnit.SECONDS.toMillis(5),
        TimeUnit.SECONDS.toMillis(1)
    ) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Splits the remaining time into minutes and seconds. For example, 4000 ms gives 0 minutes
        // and 4 seconds and displays "00:04".
        int minutes = (int) (millisUntilFinished / 60000);
        int seconds = (int) (millisUntilFinished / 1000) % 60;
        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        autoSubmitTimerText.setText(timeFormatted);
      }

      @Override
      public void onFinish() {
        // Auto-submit goes through the same validation and submit path as a manual tap.
        submitBtn.performClick();
      }
    };
    autoSubmitTimer.start();
  }

  private void cancelAutoSubmitTimer() {
    // Setting the field to null marks that no countdown is pending.
    if (autoSubmitTimer != null) {
      autoSubmitTimer.cancel();
      autoSubmitTimer = null;
    }
  }

  private TextWatcher otpTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Any edit clears the inline OTP error.
      tilOTP.setErrorEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  };

  private void clearReferences() {
    // Handlers release their own references before the fields are nulled, and both timers are
    // stopped so neither fires after dismissal.
    otpSubmitCallback = null;
    if (cfSubmitOTPHandler != null) {
      cfSubmitOTPHandler.clearReferences();
      cfSubmitOTPHandler = null;
    }

    otpResendCallback = null;
    if (cfResendOTPHandler != null) {
      cfResendOTPHandler.clearReferences();
      cfResendOTPHandler = null;
    }

    otpTextWatcher = null;

    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }

    cancelAutoSubmitTimer();
  }

  /**
   * The required methods report verified, cancelled and failed outcomes. Redirection and resend
   * notices are optional and do nothing by default.
   */
  public interface OTPDialogCallback {

    default void onNativeOTPToBankRedirection() {
    }

    void onOTPVerified();

    void onOTPCancelled();

    void onOTPFailed(JSONObject data);

    default void onOTPResend() {
    }
  }
}
