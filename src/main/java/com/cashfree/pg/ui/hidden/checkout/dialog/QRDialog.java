/*
 * Shows a UPI-style QR code decoded from a base64 string while polling for payment status over a
 * fixed five-minute window, with a visible countdown. Poll success plays a circular reveal, stores
 * SUCCESS and reports the order as verified. Poll failure stores FAILED and reports the order as
 * verified. If the countdown ends first, failure is reported, and the cancel button reports
 * cancellation. Every way of closing goes through dismiss, whose listener stops both timers.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.ui.dialog.PVBottomSheetDialog;
import com.cashfree.pg.core.api.utils.CFQRUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.dao.PaymentVerificationDAO;
import com.cashfree.pg.network.NetworkConnectivityUtil;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.dao.NativeCheckoutDAO;
import com.google.android.material.button.MaterialButton;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class QRDialog extends AppCompatDialog {

    /**
     * Base64 image data for the QR code, decoded once in setUI.
     */
    private final String base64Icon;

    private final CFTheme cfTheme;

    private final NativeCheckoutDAO nativeCheckoutDAO;

    private final PaymentVerificationDAO paymentVerificationDAO;

    private final PVBottomSheetDialog.PaymentVerificationListener paymentVerificationListener;

    private AppCompatImageView qrImageView;

    private MaterialButton btnCancel;

    private ProgressBar progressBar;

    private TextView tvTimer;

    private TextView tvMessage;

    private LinearLayoutCompat llTimer;

    /**
     * Used for both the polling window and the visible countdown, so the two run for the same
     * length of time.
     */
    private final int VERIFICATION_DURATION_MINUTES = 5;

    /**
     * Returned by the payment verification DAO; it is created and started in verifyPayment and
     * cancelled on dismiss.
     */
    private CountDownTimer reconTimer;

    /**
     * Drives only the on-screen countdown; its finish reports failure.
     */
    private CountDownTimer textTimer;

    /**
     * Success overlay that stays hidden until doCircularSuccessReveal makes it visible.
     */
    private CoordinatorLayout successCoordinatorLayout;

    public QRDialog(@NonNull Context context,
                    String base64Icon,
                    CFTheme cfTheme,
                    PVBottomSheetDialog.PaymentVerificationListener paymentVerificationListener) {
        super(context);
        this.base64Icon = base64Icon;
        this.cfTheme = cfTheme;
        this.paymentVerificationListener = paymentVerificationListener;
        // Each DAO gets its own single-thread executor and a connectivity check against the
        // application context.
        paymentVerificationDAO = new PaymentVerificationDAO(Executors.newSingleThreadExecutor(),
                () -> connectedPaymentCheck(context));
        nativeCheckoutDAO = new NativeCheckoutDAO(Executors.newSingleThreadExecutor(),
                () -> connectedCheckoutCheck(context));
    }

    private void doCircularSuccessReveal(CFDropCheckoutPayment cfDropCheckoutPayment) {
        // A poll result can arrive after the dialog was closed by cancel or timeout.
        if (!isShowing()) {
            // Dialog is no longer displayed, ignore animation
            return;
        }

        // Show circular reveal animation once success is received
        int cx = (successCoordinatorLayout.getLeft() + successCoordinatorLayout.getRight()) / 2;
        // The reveal starts at the overlay's center and grows to the larger of its width and
        // height. For a 300×400 layout it starts at offset (150, 200) and reaches radius 400,
        // which is more than the 250 distance to each corner.
        int cy = (successCoordinatorLayout.getTop() + successCoordinatorLayout.getBottom()) / 2;
        int finalRadius = Math.max(successCoordinatorLayout.getWidth(), successCoordinatorLayout.getHeight());

        Animator anim = ViewAnimationUtils.createCircularReveal(successCoordinatorLayout, cx, cy, 0, finalRadius);
        anim.setDuration(500);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the 500 ms reveal there is a further 1000 ms pause. isShowing is checked
                // again because cancel or timeout may close the dialog in that gap, and success
                // must then not be reported.
                successCoordinatorLayout.postDelayed(() -> {
                    if (!isShowing()) {
                        return;
                    }
                    CFPersistence.getInstance().setStatus(TxnState.SUCCESS);
                    paymentVerificationListener.onPVVerified(cfDropCheckoutPayment.getCfSession().getOrderId());
                    dismiss();
                }, 1000);
            }
        });

        successCoordinatorLayout.setVisibility(View.VISIBLE);
        anim.start();
    }

    private static boolean connectedPaymentCheck(Context context) {
        return NetworkConnectivityUtil.isNetworkConnected(context.getApplicationContext());
    }

    private static boolean connectedCheckoutCheck(Context context) {
        return NetworkConnectivityUtil.isNetworkConnected(context.getApplicationContext());
    }

    /**
     * Reports cancellation; dismiss then stops both timers through the dismiss listener.
     */
    private void handleCancel(View view) {
        paymentVerificationListener.onPVCancelled();
        dismiss();
    }

    private void setListeners() {
        btnCancel.setOnClickListener(this::handleCancel);
    }

    /**
     * 1. Color for progress bar
     * 2. Color for the timer background
     * 3. Color for regular text
     */
    private void setTheme() {
        // The accent color tints the timer background and timer text; the progress spinner is
        // tinted by multiplying its pixels with the accent.
        int accentColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
        int disabledAccentColor = Color.GRAY;
        int regularTextColor = Color.parseColor(cfTheme.getPrimaryTextColor());
        int[][] states = {new int[]{android.R.attr.state_enabled}};
        int[] colors = {accentColor, disabledAccentColor};

        final ColorStateList colorStateList = new ColorStateList(states, colors);

        ViewCompat.setBackgroundTintList(llTimer, colorStateList);
        progressBar.getIndeterminateDrawable().setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
        tvTimer.setTextColor(colorStateList);
        tvMessage.setTextColor(regularTextColor);
    }

    private void setUI() {
        Bitmap qrBitmap = CFQRUtil.getBitmapFromBase64Icon(base64Icon);
        qrImageView.setImageBitmap(qrBitmap);
    }

    private void verifyPayment() {
        // Polling and countdown are both created before either starts, so they begin almost
        // together.
        reconTimer = startRecon(VERIFICATION_DURATION_MINUTES);
        textTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(VERIFICATION_DURATION_MINUTES),
                TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long l) {
                // The value is milliseconds remaining. For example, 125000 gives 2 minutes and 125
                // % 60 = 5 seconds, shown as "02:05".
                int minutes = (int) (l / (1000 * 60));
                int seconds = (int) (l / 1000) % 60;
                tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        minutes,
                        seconds));
            }

            @Override
            public void onFinish() {
                // Forces "00:00" because the last tick can leave a second showing, then reports
                // failure and closes.
                tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        0,
                        0));
                paymentVerificationListener.onPVFailed();
                dismiss();
            }
        };
        reconTimer.start();
        textTimer.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_dialog_qr);
        qrImageView = findViewById(R.id.iv_qr);
        btnCancel = findViewById(R.id.btn_cancel);
        progressBar = findViewById(R.id.pb_pv);
        tvTimer = findViewById(R.id.tv_time);
        tvMessage = findViewById(R.id.tv_message);
        llTimer = findViewById(R.id.ll_timer);
        successCoordinatorLayout = findViewById(R.id.cf_crcl_success);
        // Back presses and outside touches do not close the dialog; it stays open until cancel,
        // timeout or a poll result.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Cancelling both timers here stops polling and the countdown whatever path closed the
        // dialog, so neither fires a callback afterwards.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (reconTimer != null) {
                    reconTimer.cancel();
                }
                if (textTimer != null) {
                    textTimer.cancel();
                }
            }
        });
        // The views are bound first, and verifyPayment runs last so the timers start only once the
        // views they update exist.
        setUI();
        setTheme();
        setListeners();
        verifyPayment();
    }

    /**
     * Polls with the session of the current checkout payment. The returned timer is not started
     * here; verifyPayment starts it. Results are moved to the UI thread before touching views.
     */
    public CountDownTimer startRecon(int duration) {
        CFDropCheckoutPayment cfDropCheckoutPayment = nativeCheckoutDAO.getCFNativeCheckoutPayment();
        return paymentVerificationDAO.startRecon(cfDropCheckoutPayment.getCfSession(),
                duration,
                new PaymentVerificationDAO.PollingListener() {
                    @Override
                    public void onComplete() {
                        ThreadUtil.runOnUIThread(() -> {
                            doCircularSuccessReveal(cfDropCheckoutPayment);
                        });
                    }

                    @Override
                    public void onFail() {
                        ThreadUtil.runOnUIThread(() -> {
                            if (!isShowing()) {
                                return;
                            }
                            CFPersistence.getInstance().setStatus(TxnState.FAILED);
                            paymentVerificationListener.onPVVerified(cfDropCheckoutPayment.getCfSession().getOrderId());
                            dismiss();
                        });
                    }

                    @Override
                    public void onPending() {

                    }
                });
    }
}
