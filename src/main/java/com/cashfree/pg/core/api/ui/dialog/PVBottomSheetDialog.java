/*
 * Shows a bottom sheet that cannot be dismissed by the user while a payment is checked by polling.
 * onCreate binds the views, picks a logo for the payment mode, applies theme colours, wires the
 * cancel button and builds two timers of the same length. Results from PaymentVerificationDAO's
 * poll are posted to the UI thread, where a circular reveal of the success or failure layout
 * plays. One second after the reveal ends, the listener is told and the sheet dismisses. A
 * separate countdown updates an mm:ss label each second and reports failure if it runs out, and
 * every dismissal cancels both timers.
 */
package com.cashfree.pg.core.api.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.dao.PaymentVerificationDAO;
import com.cashfree.pg.network.NetworkConnectivityUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PVBottomSheetDialog extends BottomSheetDialog {

    /**
     * Callbacks to the owner of the dialog; each path inside this class that calls one of them
     * then dismisses the sheet.
     */
    public interface PaymentVerificationListener {
        void onPVVerified(String orderId);

        void onPVFailed();

        void onPVCancelled();
    }

    /**
     * Shared by the poll timer and the on-screen countdown, so both cover the same five minutes.
     */
    private final int VERIFICATION_DURATION_MINUTES = 5;

    private final PaymentInitiationData paymentInitiationData;

    private final PaymentVerificationDAO paymentVerificationDAO;

    private final PaymentVerificationListener paymentVerificationListener;

    private final CFSession cfSession;

    private final CFTheme cfTheme;

    /**
     * reconTimer comes from the DAO's polling and textTimer drives the countdown label; both stay
     * null until verifyPayment runs from onCreate, which is why the dismiss listener and
     * startVerifyRecon check for null.
     */
    private CountDownTimer reconTimer, textTimer;

    private CFNetworkImageView cfNetworkImageView;

    private MaterialButton btnCancel;

    private ProgressBar progressBar;

    private TextView tvTimer, tvMessage;

    private LinearLayoutCompat llTimer;

    private CoordinatorLayout successCoordinatorLayout, failureCoordinatorLayout;

    public PVBottomSheetDialog(@NonNull Context context, @NonNull PaymentInitiationData paymentInitiationData, @NonNull CFSession cfSession, CFTheme cfTheme, PaymentVerificationListener paymentVerificationListener) {
        super(context);
        this.paymentInitiationData = paymentInitiationData;
        this.cfSession = cfSession;
        this.cfTheme = cfTheme;
        this.paymentVerificationListener = paymentVerificationListener;
        // Each dialog gets its own single-thread executor for the DAO, and the DAO checks
        // connectivity through this lambda whenever it needs to.
        paymentVerificationDAO = new PaymentVerificationDAO(Executors.newSingleThreadExecutor(), () -> hasNetworkConnection(context));
    }

    private static boolean hasNetworkConnection(Context context) {
        return NetworkConnectivityUtil.isNetworkConnected(context.getApplicationContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_dialog_item_pv);
        cfNetworkImageView = findViewById(R.id.iv_logo);
        btnCancel = findViewById(R.id.btn_cancel);
        progressBar = findViewById(R.id.pb_pv);
        tvTimer = findViewById(R.id.tv_time);
        tvMessage = findViewById(R.id.tv_message);
        llTimer = findViewById(R.id.ll_timer);
        successCoordinatorLayout = findViewById(R.id.cf_crcl_success);
        failureCoordinatorLayout = findViewById(R.id.cf_crcl_failure);
        // Back presses and outside taps do nothing, so within this class the sheet closes only
        // through cancel, a verification result or the countdown ending.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Runs on every dismissal, whatever its cause, so neither timer keeps polling or ticking
        // once the sheet is gone.
        setOnDismissListener(dialogInterface -> {
            if (reconTimer != null)
                reconTimer.cancel();
            if (textTimer != null)
                textTimer.cancel();
        });
        // These steps need the views bound above; verifyPayment goes last, so the timers only
        // start once the views they update exist.
        setUI();
        setTheme();
        setListeners();
        verifyPayment();
    }

    private void doCircularFailureReveal(CFSession cfSession) {
        // Does nothing if the sheet has already closed, for example after cancel.
        if (isShowing()) {
            int centerX = (failureCoordinatorLayout.getLeft() + failureCoordinatorLayout.getRight()) / 2;
            int centerY = (failureCoordinatorLayout.getTop() + failureCoordinatorLayout.getBottom()) / 2;
            // The reveal grows from the layout's midpoint to its larger side. For left 0, right
            // 400, top 0 and bottom 300, the centre is (200, 150) and the radius is 400.
            int radius = Math.max(failureCoordinatorLayout.getWidth(), failureCoordinatorLayout.getHeight());
            Animator anim = ViewAnimationUtils.createCircularReveal(failureCoordinatorLayout, centerX, centerY, 0, radius);
            anim.setDuration(500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Holds the revealed state for one second after the 500 ms animation before
                    // notifying the listener and closing.
                    failureCoordinatorLayout.postDelayed(() -> {
                        onFailureRevealEnd();
                    }, 1000);
                }
            });
            failureCoordinatorLayout.setVisibility(View.VISIBLE);
            if (isShowing()) {
                anim.start();
            }
        }
    }

    /**
     * Plays the same reveal as the failure path, but passes cfSession on so that its order id
     * reaches the listener.
     */
    private void doCircularSuccessReveal(CFSession cfSession) {
        if (isShowing()) {
            int centerX = (successCoordinatorLayout.getLeft() + successCoordinatorLayout.getRight()) / 2;
            int centerY = (successCoordinatorLayout.getTop() + successCoordinatorLayout.getBottom()) / 2;
            int radius = Math.max(successCoordinatorLayout.getWidth(), successCoordinatorLayout.getHeight());
            Animator anim = ViewAnimationUtils.createCircularReveal(successCoordinatorLayout, centerX, centerY, 0, radius);
            anim.setDuration(500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    successCoordinatorLayout.postDelayed(() -> {
                        onSuccessRevealEnd(cfSession);
                    }, 1000);
                }
            });
            successCoordinatorLayout.setVisibility(View.VISIBLE);
            anim.start();
        }
    }

    private void onFailureRevealEnd() {
        paymentVerificationListener.onPVFailed();
        dismiss();
    }

    private void onSuccessRevealEnd(CFSession cfSession) {
        // Stores SUCCESS in the persistence singleton before the listener is notified.
        CFPersistence.getInstance().setStatus(TxnState.SUCCESS);
        paymentVerificationListener.onPVVerified(cfSession.getOrderId());
        dismiss();
    }


    /**
     * Public static wrapper around the same connectivity check the DAO uses.
     */
    public static boolean checkNetworkConnected(Context context) {
        return hasNetworkConnection(context);
    }

    // Entry point used by ClickDispatcher for the cancel button
    public static void onCancelClick(PVBottomSheetDialog dialog, View view) {
        dialog.handleCancel(view);
    }

    private void handleCancel(View view) {
        paymentVerificationListener.onPVCancelled();
        dismiss();
    }

    private void setListeners() {
        // Goes through the static entry point, so this listener and ClickDispatcher's code 0 share
        // one cancel path.
        btnCancel.setOnClickListener(view -> onCancelClick(this, view));
    }

    private void setTheme() {
        // Both theme values must be colour strings that Color.parseColor accepts; otherwise it
        // throws IllegalArgumentException before any view is tinted.
        int primaryColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
        int textColor = Color.parseColor(cfTheme.getPrimaryTextColor());
        int[] colors = {primaryColor, Color.GRAY};
        // Only one state set is defined, the enabled state, and it is paired with the first
        // colour, primaryColor.
        int[][] states = new int[1][1];
        states[0] = new int[]{android.R.attr.state_enabled};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        ViewCompat.setBackgroundTintList(llTimer, colorStateList);
        // UPI logos keep their own colours; the logo for every other mode is tinted with the
        // theme's colour list.
        if (paymentInitiationData.getPaymentMode() != PaymentMode.UPI_INTENT && paymentInitiationData.getPaymentMode() != PaymentMode.UPI_COLLECT) {
            ImageViewCompat.setImageTintList(cfNetworkImageView, colorStateList);
        }
        // MULTIPLY blends the primary colour into the spinner's indeterminate drawable.
        progressBar.getIndeterminateDrawable().setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY);
        tvTimer.setTextColor(colorStateList);
        tvMessage.setTextColor(textColor);
    }

    private void setUI() {
        // No default branch, so a payment mode not listed here leaves whatever image the layout
        // sets.
        switch (paymentInitiationData.getPaymentMode()) {
            case NET_BANKING:
                cfNetworkImageView.loadUrl(this.paymentInitiationData.getImageURL(), R.drawable.cf_ic_bank_placeholder);
                break;
            case WALLET:
                cfNetworkImageView.loadUrl(this.paymentInitiationData.getImageURL(), R.drawable.cf_ic_wallet);
                break;
            case UPI_INTENT:
                // This mode carries its image as Base64 raw data rather than a URL. An invalid
                // Base64 string throws IllegalArgumentException, and bytes that do not decode to
                // an image give a null bitmap.
                byte[] imageBAOS = Base64.decode(this.paymentInitiationData.getImageRawData(), Base64.NO_WRAP);
                Bitmap bmp = BitmapFactory.decodeByteArray(imageBAOS, 0, imageBAOS.length);
                cfNetworkImageView.setImageBitmap(bmp);
                break;
            case PAY_LATER:
                cfNetworkImageView.loadUrl(this.paymentInitiationData.getImageURL(), R.drawable.cf_ic_pay_later);
                break;
            case CARD:
                cfNetworkImageView.setImageResource(R.drawable.cf_ic_card);
                break;
            case UPI_COLLECT:
                cfNetworkImageView.setImageResource(R.drawable.cfupi);
                break;
        }
    }

    private void verifyPayment() {
        // The poll timer is only created here; startVerifyRecon later calls start on it, while the
        // countdown below starts at once.
        reconTimer = startRecon(VERIFICATION_DURATION_MINUTES);
        textTimer = new CountDownTimer(

                TimeUnit.MINUTES.toMillis(VERIFICATION_DURATION_MINUTES),

                TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onFinish() {
                // Running out of time without a result counts as failure, and the dismiss that
                // follows also cancels the poll timer through the dismiss listener.
                tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", 0, 0));
                paymentVerificationListener.onPVFailed();
                dismiss();
            }

            @Override
            public void onTick(long l) {
                // For l = 125000 ms, minutes are 125000 / 60000 = 2 and seconds are 125 % 60 = 5,
                // so the label reads "02:05".
                final int minutess = (int) (l / (1000 * 60));
                final int seconds = (int) (l / 1000 % 60);
                tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", minutess, seconds));
            }
        };
        textTimer.start();
    }

    public CountDownTimer startRecon(int durationInMins) {
        // Results come back through the PollingListener: pending changes nothing on screen, and
        // complete or fail start the matching reveal.
        return paymentVerificationDAO.startRecon(this.cfSession, durationInMins, new PaymentVerificationDAO.PollingListener()  {
            @Override
            public void onPending() {

            }

            @Override
            public void onComplete() {
                // Posted to the UI thread because the reveal reads view bounds and changes
                // visibility.
                ThreadUtil.runOnUIThread(() -> {doCircularSuccessReveal(cfSession);});
            }

            @Override
            public void onFail() {
                ThreadUtil.runOnUIThread(() -> {doCircularFailureReveal(cfSession);});

            }
        });
    }

    public void startVerifyRecon() {
        // Has an effect only after onCreate has set reconTimer. Any exception from start is
        // swallowed, and the analytics event is logged only when start returns normally.
        if (reconTimer != null) {
            try {
                reconTimer.start();
                AnalyticsUtil.addEvent(UserEvents.RECON_VERIFICATION_STARTED);
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
