/*
 * Holds typed references to the views of the two_factor_auth_dialog layout, so callers reach them
 * through fields instead of repeated lookups. Callers get an instance from an inflate method,
 * which builds the view tree and hands it to bind, or they call bind directly on a tree they
 * already hold. bind looks up each required child by id in a fixed order and casts it to its
 * declared widget type. It then either passes all of them to the private constructor or throws,
 * naming the first id it could not find. The instance only stores references and reads nothing
 * back from the views.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bralanor.onboarding.R;

public final class TwoFactorAuthDialogBinding {
    /**
     * Root of the inflated tree. bind casts the view it receives to RelativeLayout, so a layout
     * with any other top view type fails with a ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final Button backImageButton;
    @NonNull
    public final ConstraintLayout detailsCL;
    /**
     * Declared as a plain View, so bind stores whatever widget carries this id without a cast or
     * type check.
     */
    @NonNull
    public final View dividerView;
    @NonNull
    public final TextView dontHaveMobileNumber;
    @NonNull
    public final RelativeLayout idBodyLayout;
    @NonNull
    public final TextView idConfirmBtn;
    @NonNull
    public final TextView idOtpNotReceived;
    @NonNull
    public final EditText idOtpPhText;
    @NonNull
    public final TextView idResend;
    @NonNull
    public final LinearLayout idResendOtpLayout;
    @NonNull
    public final TextView idSubTitle;
    @NonNull
    public final TextView idTimer;
    @NonNull
    public final TextView idTitle;
    @NonNull
    public final TextView mobileIsOutOfReach;
    @NonNull
    public final ImageView mobileIsOutOfReachArrow;
    @NonNull
    public final TextView mobileIsOutOfReachDetails;
    @NonNull
    public final TextView mobileNumberIsLost;
    @NonNull
    public final ImageView mobileNumberIsLostArrow;
    @NonNull
    public final TextView mobileNumberIsLostDetails;
    @NonNull
    public final ScrollView mobileNumberIsLostLayout;
    @NonNull
    public final TextView otpOnCall;
    @NonNull
    public final RelativeLayout resendRL;
    @NonNull
    public final LinearLayout subTitleLayout;
    /**
     * Not looked up by id: bind sets it to the root view itself, so this field and getRoot()
     * return the same object.
     */
    @NonNull
    public final RelativeLayout verifyOtpDialogLayout;

    /**
     * Only bind calls this, after every lookup has returned non-null, so no argument arrives null.
     * The constructor just copies the references.
     */
    private TwoFactorAuthDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button backImageButton, @NonNull ConstraintLayout detailsCL, @NonNull View dividerView, @NonNull TextView dontHaveMobileNumber, @NonNull RelativeLayout idBodyLayout, @NonNull TextView idConfirmBtn, @NonNull TextView idOtpNotReceived, @NonNull EditText idOtpPhText, @NonNull TextView idResend, @NonNull LinearLayout idResendOtpLayout, @NonNull TextView idSubTitle, @NonNull TextView idTimer, @NonNull TextView idTitle, @NonNull TextView mobileIsOutOfReach, @NonNull ImageView mobileIsOutOfReachArrow, @NonNull TextView mobileIsOutOfReachDetails, @NonNull TextView mobileNumberIsLost, @NonNull ImageView mobileNumberIsLostArrow, @NonNull TextView mobileNumberIsLostDetails, @NonNull ScrollView mobileNumberIsLostLayout, @NonNull TextView otpOnCall, @NonNull RelativeLayout resendRL, @NonNull LinearLayout subTitleLayout, @NonNull RelativeLayout verifyOtpDialogLayout) {
        this.rootView = rootView;
        this.backImageButton = backImageButton;
        this.detailsCL = detailsCL;
        this.dividerView = dividerView;
        this.dontHaveMobileNumber = dontHaveMobileNumber;
        this.idBodyLayout = idBodyLayout;
        this.idConfirmBtn = idConfirmBtn;
        this.idOtpNotReceived = idOtpNotReceived;
        this.idOtpPhText = idOtpPhText;
        this.idResend = idResend;
        this.idResendOtpLayout = idResendOtpLayout;
        this.idSubTitle = idSubTitle;
        this.idTimer = idTimer;
        this.idTitle = idTitle;
        this.mobileIsOutOfReach = mobileIsOutOfReach;
        this.mobileIsOutOfReachArrow = mobileIsOutOfReachArrow;
        this.mobileIsOutOfReachDetails = mobileIsOutOfReachDetails;
        this.mobileNumberIsLost = mobileNumberIsLost;
        this.mobileNumberIsLostArrow = mobileNumberIsLostArrow;
        this.mobileNumberIsLostDetails = mobileNumberIsLostDetails;
        this.mobileNumberIsLostLayout = mobileNumberIsLostLayout;
        this.otpOnCall = otpOnCall;
        this.resendRL = resendRL;
        this.subTitleLayout = subTitleLayout;
        this.verifyOtpDialogLayout = verifyOtpDialogLayout;
    }

    /**
     * Returns the view that was passed to bind, typed as RelativeLayout so callers can use its
     * layout-specific API without casting.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere. Placing getRoot() in a window or view is left to the caller.
     */
    @NonNull
    public static TwoFactorAuthDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false even when attaching, so the inflater still uses parent to
     * build the root's layout params while the inflated view itself, not parent, is returned.
     * attachToParent true requires a non-null parent, since addView is then called on it.
     */
    @NonNull
    public static TwoFactorAuthDialogBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.two_factor_auth_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // When attaching, the root is already a child of parent here, but bind searches only below
        // the root, so attaching does not change which views are found.
        return bind(root);
    }

    /**
     * Lookups run in field order and stop at the first id that yields null. For example, if the
     * layout lacked id_timer, the eleven lookups before it succeed, id still holds R.id.id_timer
     * when the block is left, and the exception names that id. Each result is cast to its field's
     * widget type, so an id bound to a different widget class fails with a ClassCastException
     * rather than the NullPointerException below.
     */
    @NonNull
    public static TwoFactorAuthDialogBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block with its id for the error message.
        int id;
        missingId: {
            id = R.id.backImageButton;
            // ViewBindings.findChildViewById searches the descendants of rootView, so a root that
            // itself carried this id would not count as found.
            Button backImageButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (backImageButton == null) {
                break missingId;
            }

            id = R.id.detailsCL;
            ConstraintLayout detailsCL = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (detailsCL == null) {
                break missingId;
            }

            id = R.id.divider_view;
            // No cast here, matching the field's plain View type.
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.dont_have_mobile_number;
            TextView dontHaveMobileNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (dontHaveMobileNumber == null) {
                break missingId;
            }

            id = R.id.id_body_layout;
            RelativeLayout idBodyLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (idBodyLayout == null) {
                break missingId;
            }

            id = R.id.id_confirm_btn;
            TextView idConfirmBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (idConfirmBtn == null) {
                break missingId;
            }

            id = R.id.id_otp_not_received;
            TextView idOtpNotReceived = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (idOtpNotReceived == null) {
                break missingId;
            }

            id = R.id.id_otp_ph_text;
            EditText idOtpPhText = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (idOtpPhText == null) {
                break missingId;
            }

            id = R.id.id_resend;
            TextView idResend = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (idResend == null) {
                break missingId;
            }

            id = R.id.id_resend_otp_layout;
            LinearLayout idResendOtpLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (idResendOtpLayout == null) {
                break missingId;
            }

            id = R.id.id_sub_title;
            TextView idSubTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (idSubTitle == null) {
                break missingId;
            }

            id = R.id.id_timer;
            TextView idTimer = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (idTimer == null) {
                break missingId;
            }

            id = R.id.id_title;
            TextView idTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (idTitle == null) {
                break missingId;
            }

            id = R.id.mobileIsOutOfReach;
            TextView mobileIsOutOfReach = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mobileIsOutOfReach == null) {
                break missingId;
            }

            id = R.id.mobileIsOutOfReachArrow;
            ImageView mobileIsOutOfReachArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mobileIsOutOfReachArrow == null) {
                break missingId;
            }

            id = R.id.mobileIsOutOfReach_details;
            TextView mobileIsOutOfReachDetails = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mobileIsOutOfReachDetails == null) {
                break missingId;
            }

            id = R.id.mobileNumberIsLost;
            TextView mobileNumberIsLost = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mobileNumberIsLost == null) {
                break missingId;
            }

            id = R.id.mobileNumberIsLostArrow;
            ImageView mobileNumberIsLostArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mobileNumberIsLostArrow == null) {
                break missingId;
            }

            id = R.id.mobileNumberIsLost_details;
            TextView mobileNumberIsLostDetails = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mobileNumberIsLostDetails == null) {
                break missingId;
            }

            id = R.id.mobileNumberIsLostLayout;
            ScrollView mobileNumberIsLostLayout = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (mobileNumberIsLostLayout == null) {
                break missingId;
            }

            id = R.id.otp_on_call;
            TextView otpOnCall = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (otpOnCall == null) {
                break missingId;
            }

            id = R.id.resendRL;
            RelativeLayout resendRL = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (resendRL == null) {
                break missingId;
            }

            id = R.id.sub_title_layout;
            LinearLayout subTitleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (subTitleLayout == null) {
                break missingId;
            }

            // The root doubles as this field. The cast succeeds only if the layout's top view is a
            // RelativeLayout, the same condition the constructor's first argument relies on.
            RelativeLayout verifyOtpDialogLayout = (RelativeLayout) rootView;

            // Reached only when all 23 child lookups returned views; the root supplies both the
            // first and the last argument.
            return new TwoFactorAuthDialogBinding((RelativeLayout) rootView, backImageButton,
                    detailsCL, dividerView, dontHaveMobileNumber, idBodyLayout, idConfirmBtn,
                    idOtpNotReceived, idOtpPhText, idResend, idResendOtpLayout, idSubTitle, idTimer,
                    idTitle, mobileIsOutOfReach, mobileIsOutOfReachArrow, mobileIsOutOfReachDetails,
                    mobileNumberIsLost, mobileNumberIsLostArrow, mobileNumberIsLostDetails,
                    mobileNumberIsLostLayout, otpOnCall, resendRL, subTitleLayout,
                    verifyOtpDialogLayout);
        }
        // getResourceName turns the numeric id into its full package:type/entry name so the
        // message is readable. This line is only reached through a break, which leaves id set to
        // the missing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the same object as getRoot(), typed as a general View for callers that need no
     * RelativeLayout methods.
     */
    @NonNull
    public View getRoot_2() {
        return getRoot();
    }
}
