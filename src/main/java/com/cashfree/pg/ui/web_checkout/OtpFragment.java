/*
 * Shows a bottom sheet that waits for an OTP SMS through the SMS consent flow, displays the OTP it
 * extracts and, after a countdown of delayTime seconds, submits it to the OtpSubmitListener.
 * onCreateView starts detection in the WAITING_SMS state, onActivityResult reads the consented
 * message and moves to SMS_RECEIVED, and dismissal sets cancelAutoFill so a running countdown does
 * not submit. The listener and the event log must be set before the sheet is shown, because
 * handleUIState and onDismiss use the log directly.
 */
package com.cashfree.pg.ui.web_checkout;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cashfree.pg.R;
import com.cashfree.pg.data.model.PaymentEventLog;
import com.cashfree.pg.framework.sms.SMSDetector;
import com.cashfree.pg.framework.sms.SMSDetectorInterface;
import com.cashfree.pg.utils.ApiConstants;
import com.cashfree.pg.utils.CLog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.concurrent.TimeUnit;

public class OtpFragment extends BottomSheetDialogFragment {

    public TextView otpET, notifTV, topLabel;

    public boolean cancelAutoFill;

    public SMSDetectorInterface smsDetectorInterface;
    public View progressLoader;

    /**
     * otpLength is passed to the SMS parser; delayTime is the auto-fill countdown in seconds.
     */
    public final int otpLength, delayTime;

    public String otpStr;

    public OtpSubmitListener otpFragmentInterface;
    public PaymentEventLog paymentEventLog;

    public OtpFragment(int otpLength, int delayTime) {
        this.otpLength = otpLength;
        this.delayTime = delayTime;
    }

    /**
     * The fragment manager's constructor, for a sheet it recreates after a rotation or a process
     * restore. The lengths, listener and event log are not kept, so such a sheet closes in onCreate.
     */
    public OtpFragment() {
        this(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paymentEventLog == null) {
            dismiss();
        }
    }

    /**
     * TIMED_OUT changes nothing; all three enum values have a case, so the default branch is not
     * reached for a non-null state.
     */
    public final void handleUIState(OtpState state){

        switch (state){

            case WAITING_SMS:
                paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.OTP_UI_SHOWN, toString());
                notifTV.setText(Html.fromHtml("Please click on <b>Allow</b> when prompted to share the OTP."));

                // Detection here uses a new SMSDetector, separate from smsDetectorInterface, which
                // onActivityCreated registers and onStop and onDismiss unregister.
                SMSDetector smsDetector = new SMSDetector();

                smsDetector.detectSMS(getActivity());

                break;
            case TIMED_OUT:
                break;

            case SMS_RECEIVED:
                paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.OTP_RECEIVED, toString());
                topLabel.setText("OTP RECEIVED");
                otpET.setText(otpStr);

                progressLoader.setVisibility(View.INVISIBLE);

                // With delayTime 5, the timer runs for 5000 ms with a tick each second, and onTick
                // shows the remaining time in whole seconds, truncated.
                CountDownTimer timer = new CountDownTimer( (delayTime * 1000), 1000 ) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Checked on each tick and again at finish because dismissing the sheet
                        // does not stop the timer; cancelAutoFill only silences it.
                        if (cancelAutoFill)
                            return;

                        try {
                            notifTV.setText(String.format("Auto filling OTP in %s secs.", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (cancelAutoFill)
                            return;

                        // The OTP is submitted only after the full countdown, and the event is
                        // logged after the listener returns.
                        otpFragmentInterface.submitOTP(otpStr);
                        paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.OTP_UI_SUBMITTED, toString());
                    }
                };

                timer.start();

                break;
            default :
                throw new IllegalStateException("Unexpected value: " + state);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cf_otp, container, false);

        otpET = view.findViewById(R.id.otpET);
        notifTV = view.findViewById(R.id.notifTV);
        topLabel = view.findViewById(R.id.topLabel);
        progressLoader = view.findViewById(R.id.loader);

        smsDetectorInterface = new SMSDetector();

        handleUIState(OtpState.WAITING_SMS);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration needs the host activity, which is attached by the time onActivityCreated
        // runs.
        smsDetectorInterface.registerForSMSDetection(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1021: SMS consent request
        if (requestCode == 1021){
            if (resultCode == -1){ // call for any resultCode "RESULT_OK"
                CLog.d("OtpFragment" ,"OTP Detector onActivityResult");

                smsDetectorInterface.detectSMS(getActivity());

                // An empty result means no OTP could be read, and the sheet stays in WAITING_SMS.
                otpStr = smsDetectorInterface.handleSMSResponse(otpLength, data.getExtras());

                if (!otpStr.isEmpty()) {
                    // Cleared so that an OTP arriving after setCancelAutoFill(true) still
                    // auto-fills.
                    cancelAutoFill = false;
                    handleUIState(OtpState.SMS_RECEIVED);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Failures while unregistering are printed and ignored, so onStop finishes normally.
        try {
            smsDetectorInterface.unregister(getActivity());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Set first so that a countdown started in SMS_RECEIVED cannot submit after the sheet is
        // closed.
        cancelAutoFill = true;
        smsDetectorInterface.unregister(getActivity());
        CLog.d("OtpFragment", "On Dismiss");
        paymentEventLog.addEvent(ApiConstants.PAYMENT_EVENTS.OTP_UI_CANCELLED, toString());

    }

    public void setOtpFragmentInterface(OtpSubmitListener otpFragmentInterface){
        this.otpFragmentInterface = otpFragmentInterface;
    }

    public void setPaymentEventLog(PaymentEventLog paymentEventLog) {
        this.paymentEventLog = paymentEventLog;
    }

    /**
     * Lets the caller stop a pending auto-submit; the next consented SMS clears the flag again.
     */
    public void setCancelAutoFill(boolean cancelAutoFill){
        this.cancelAutoFill = cancelAutoFill;
    }

    public enum OtpState{
        WAITING_SMS,
        TIMED_OUT,
        SMS_RECEIVED
    }

    public interface OtpSubmitListener{
        void submitOTP(String otp);
    }
}
