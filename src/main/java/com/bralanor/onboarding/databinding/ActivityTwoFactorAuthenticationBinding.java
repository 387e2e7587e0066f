/*
 * Wraps the two-factor authentication screen layout, giving callers typed access to its views: the
 * code entry field, confirm and resend controls, timer, loader, and the panels behind the help
 * options. Either inflate method builds the tree from the activity_two_factor_authentication
 * layout and passes the root to bind. bind looks up each required child by id, in a fixed order,
 * inside one deeply nested chain of null checks. Only when all of them are found does it call the
 * private constructor. The first lookup that returns null ends the chain, and the method throws an
 * exception naming that id. Every field is final, so a built binding never changes.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.bralanor.onboarding.R;
import com.github.ybq.android.spinkit.SpinKitView;

/**
 * Each instance stands for one inflated copy of the layout. Its fields point at views inside that
 * tree and do not own them, so they stay valid only as long as that view tree is in use.
 */
public final class ActivityTwoFactorAuthenticationBinding {
    /**
     * Typed as Button and cast without a check in bind, so the view under R.id.backImageButton
     * must be a Button or a subclass, or bind throws ClassCastException.
     */
    @NonNull
    public final Button backImageButton;
    @NonNull
    public final ImageView closeImageView;
    @NonNull
    public final ConstraintLayout detailsCL;
    /**
     * Declared as plain View, so bind needs no cast here and any view class in the layout under
     * R.id.divider_view is accepted.
     */
    @NonNull
    public final View dividerView;
    @NonNull
    public final TextView dontHaveMobileNumber;
    @NonNull
    public final RelativeLayout idBodyLayout;
    /**
     * Declared as a TextView even though the name suggests a button. Click handling works on any
     * View, so callers attach listeners to this field directly.
     */
    @NonNull
    public final TextView idConfirmBtn;
    @NonNull
    public final TextView idOtpNotReceived;
    /**
     * The only EditText in the binding. Callers read and change the entered text through this
     * field.
     */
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
    public final FrameLayout loaderLayout;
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
    /**
     * Always the same object as rootView, because bind casts the root view itself for both. It is
     * the public typed access to the root.
     */
    @NonNull
    public final ConstraintLayout parentLayout;
    @NonNull
    public final RelativeLayout resendRL;
    /**
     * A view type from the SpinKit library. Its cast in bind requires the layout to declare that
     * class under R.id.spinKitLoader.
     */
    @NonNull
    public final SpinKitView spinKitLoader;
    /**
     * Private and exposed only through getRoot and getRoot_2, which both return this instance.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final LinearLayout subTitleLayout;
    @NonNull
    public final RelativeLayout twoFacAuthDialog;

    /**
     * Private, so the only ways to get an instance are bind and the inflate methods. bind
     * null-checks every view argument before calling it, which keeps the NonNull annotations true.
     * parentLayout arrives here twice, as rootView and as parentLayout.
     */
    private ActivityTwoFactorAuthenticationBinding(@NonNull ConstraintLayout rootView, @NonNull Button backImageButton,
            @NonNull ImageView closeImageView, @NonNull ConstraintLayout detailsCL, @NonNull View dividerView,
            @NonNull TextView dontHaveMobileNumber, @NonNull RelativeLayout idBodyLayout, @NonNull TextView idConfirmBtn,
            @NonNull TextView idOtpNotReceived, @NonNull EditText idOtpPhText, @NonNull TextView idResend,
            @NonNull LinearLayout idResendOtpLayout, @NonNull TextView idSubTitle, @NonNull TextView idTimer, @NonNull TextView idTitle,
            @NonNull FrameLayout loaderLayout, @NonNull TextView mobileIsOutOfReach, @NonNull ImageView mobileIsOutOfReachArrow,
            @NonNull TextView mobileIsOutOfReachDetails, @NonNull TextView mobileNumberIsLost,
            @NonNull ImageView mobileNumberIsLostArrow, @NonNull TextView mobileNumberIsLostDetails,
            @NonNull ScrollView mobileNumberIsLostLayout, @NonNull TextView otpOnCall, @NonNull ConstraintLayout parentLayout,
            @NonNull RelativeLayout resendRL, @NonNull SpinKitView spinKitLoader, @NonNull LinearLayout subTitleLayout,
            @NonNull RelativeLayout twoFacAuthDialog) {
        this.rootView = rootView;
        this.backImageButton = backImageButton;
        this.closeImageView = closeImageView;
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
        this.loaderLayout = loaderLayout;
        this.mobileIsOutOfReach = mobileIsOutOfReach;
        this.mobileIsOutOfReachArrow = mobileIsOutOfReachArrow;
        this.mobileIsOutOfReachDetails = mobileIsOutOfReachDetails;
        this.mobileNumberIsLost = mobileNumberIsLost;
        this.mobileNumberIsLostArrow = mobileNumberIsLostArrow;
        this.mobileNumberIsLostDetails = mobileNumberIsLostDetails;
        this.mobileNumberIsLostLayout = mobileNumberIsLostLayout;
        this.otpOnCall = otpOnCall;
        this.parentLayout = parentLayout;
        this.resendRL = resendRL;
        this.spinKitLoader = spinKitLoader;
        this.subTitleLayout = subTitleLayout;
        this.twoFacAuthDialog = twoFacAuthDialog;
    }

    @NonNull
    public static ActivityTwoFactorAuthenticationBinding bind(@NonNull View view) {
        // id is overwritten before each lookup and never after a failure, so after the nest it
        // holds the id whose lookup returned null. For example, if id_otp_ph_text is absent, the
        // chain stops at that check with id equal to R.id.id_otp_ph_text, and no later lookup
        // runs.
        int id = R.id.backImageButton;
        // Each cast below runs before its null check. Casting null is allowed in Java, so a
        // missing view reaches the check, while a present view of the wrong class throws
        // ClassCastException at once.
        Button backImageButton = (Button) ViewBindings.findChildViewById(view, id);
        if (backImageButton != null) {
            id = R.id.close_imageView;
            ImageView closeImageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (closeImageView != null) {
                id = R.id.detailsCL;
                ConstraintLayout detailsCL = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                if (detailsCL != null) {
                    id = R.id.divider_view;
                    // No cast is needed because the field type is View itself.
                    View dividerView = ViewBindings.findChildViewById(view, id);
                    if (dividerView != null) {
                        id = R.id.dont_have_mobile_number;
                        TextView dontHaveMobileNumber = (TextView) ViewBindings.findChildViewById(view, id);
                        if (dontHaveMobileNumber != null) {
                            id = R.id.id_body_layout;
                            RelativeLayout idBodyLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                            if (idBodyLayout != null) {
                                id = R.id.id_confirm_btn;
                                // The order of these lookups fixes which id is reported when
                                // several views are missing. Reordering them changes the error
                                // message but not which layouts succeed.
                                TextView idConfirmBtn = (TextView) ViewBindings.findChildViewById(view, id);
                                if (idConfirmBtn != null) {
                                    id = R.id.id_otp_not_received;
                                    TextView idOtpNotReceived = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (idOtpNotReceived != null) {
                                        id = R.id.id_otp_ph_text;
                                        // A wrong widget type under this id, such as a plain
                                        // TextView, fails at this cast with ClassCastException,
                                        // not with the missing-view exception.
                                        EditText idOtpPhText = (EditText) ViewBindings.findChildViewById(view, id);
                                        if (idOtpPhText != null) {
                                            id = R.id.id_resend;
                                            TextView idResend = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (idResend != null) {
                                                id = R.id.id_resend_otp_layout;
                                                LinearLayout idResendOtpLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                if (idResendOtpLayout != null) {
                                                    id = R.id.id_sub_title;
                                                    TextView idSubTitle = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (idSubTitle != null) {
                                                        id = R.id.id_timer;
                                                        TextView idTimer = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (idTimer != null) {
                                                            id = R.id.id_title;
                                                            TextView idTitle = (TextView) ViewBindings.findChildViewById(view, id);
                                                            if (idTitle != null) {
                                                                id = R.id.loaderLayout;
                                                                // The loader container and the spinner inside it are
                                                                // separate lookups. Both must be present for bind to
                                                                // succeed.
                                                                FrameLayout loaderLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                                                if (loaderLayout != null) {
                                                                    id = R.id.mobileIsOutOfReach;
                                                                    TextView mobileIsOutOfReach = (TextView) ViewBindings.findChildViewById(view, id);
                                                                    if (mobileIsOutOfReach != null) {
                                                                        id = R.id.mobileIsOutOfReachArrow;
                                                                        ImageView mobileIsOutOfReachArrow = (ImageView) ViewBindings.findChildViewById(view, id);
                                                                        if (mobileIsOutOfReachArrow != null) {
                                                                            id = R.id.mobileIsOutOfReach_details;
                                                                            TextView mobileIsOutOfReachDetails = (TextView) ViewBindings.findChildViewById(view, id);
                                                                            if (mobileIsOutOfReachDetails != null) {
                                                                                id = R.id.mobileNumberIsLost;
                                                                                TextView mobileNumberIsLost = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                if (mobileNumberIsLost != null) {
                                                                                    id = R.id.mobileNumberIsLostArrow;
                                                                                    ImageView mobileNumberIsLostArrow = (ImageView) ViewBindings.findChildViewById(view, id);
                                                                                    if (mobileNumberIsLostArrow != null) {
                                                                                        id = R.id.mobileNumberIsLost_details;
                                                                                        TextView mobileNumberIsLostDetails = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                        if (mobileNumberIsLostDetails != null) {
                                                                                            id = R.id.mobileNumberIsLostLayout;
                                                                                            // A ScrollView cast. The layout must use that class
                                                                                            // or a subclass under R.id.mobileNumberIsLostLayout.
                                                                                            ScrollView mobileNumberIsLostLayout = (ScrollView) ViewBindings.findChildViewById(view, id);
                                                                                            if (mobileNumberIsLostLayout != null) {
                                                                                                id = R.id.otp_on_call;
                                                                                                TextView otpOnCall = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                if (otpOnCall != null) {
                                                                                                    // The root is cast, not looked up, so it has no null
                                                                                                    // check. If the root is not a ConstraintLayout, this
                                                                                                    // throws ClassCastException, and only after the
                                                                                                    // twenty earlier lookups have passed, since the cast
                                                                                                    // sits this deep in the chain.
                                                                                                    ConstraintLayout parentLayout = (ConstraintLayout) view;
                                                                                                    id = R.id.resendRL;
                                                                                                    RelativeLayout resendRL = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                                                                    if (resendRL != null) {
                                                                                                        id = R.id.spinKitLoader;
                                                                                                        // The cast ties bind to the SpinKitView class.
                                                                                                        // Another loader widget under this id would fail
                                                                                                        // here.
                                                                                                        SpinKitView spinKitLoader = (SpinKitView) ViewBindings.findChildViewById(view, id);
                                                                                                        if (spinKitLoader != null) {
                                                                                                            id = R.id.sub_title_layout;
                                                                                                            LinearLayout subTitleLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                                                            if (subTitleLayout != null) {
                                                                                                                id = R.id.two_fac_auth_dialog;
                                                                                                                // The last lookup. Only if this one also succeeds
                                                                                                                // does control reach the return; otherwise it falls
                                                                                                                // through every closing brace to the throw.
                                                                                                                RelativeLayout twoFacAuthDialog = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                if (twoFacAuthDialog != null) {
                                                                                                                    // Argument order must match the constructor's
                                                                                                                    // parameter list exactly, because many parameters
                                                                                                                    // share the type TextView. Swapping two of them
                                                                                                                    // would still compile but bind the wrong views to
                                                                                                                    // the fields. parentLayout is passed first as
                                                                                                                    // rootView and again later as parentLayout.
                                                                                                                    return new ActivityTwoFactorAuthenticationBinding(
                                                                                                                            parentLayout, backImageButton, closeImageView, detailsCL,
                                                                                                                            dividerView, dontHaveMobileNumber, idBodyLayout, idConfirmBtn,
                                                                                                                            idOtpNotReceived, idOtpPhText, idResend, idResendOtpLayout,
                                                                                                                            idSubTitle, idTimer, idTitle, loaderLayout, mobileIsOutOfReach,
                                                                                                                            mobileIsOutOfReachArrow, mobileIsOutOfReachDetails,
                                                                                                                            mobileNumberIsLost, mobileNumberIsLostArrow,
                                                                                                                            mobileNumberIsLostDetails, mobileNumberIsLostLayout, otpOnCall,
                                                                                                                            parentLayout, resendRL, spinKitLoader, subTitleLayout,
                                                                                                                            twoFacAuthDialog);
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName converts the int id into a
        // name of the form package:id/entry, so the message names the missing view, for example
        // one ending in id/id_otp_ph_text.
        String missingId = view.getResources().getResourceName(id);
        // NullPointerException is thrown with a message instead of returning null, so callers
        // never receive a partly built binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityTwoFactorAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and false, so the root is created without a container's layout params
        // and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout as the public parentLayout field.
        return this.rootView;
    }

    @NonNull
    public static ActivityTwoFactorAuthenticationBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the inflated root rather than the
        // parent, which is the view bind must receive. A non-null parent still supplies the root's
        // layout params.
        View root = inflater.inflate(R.layout.activity_two_factor_authentication, parent, false);
        if (attachToParent) {
            // Attaching is done by hand after inflation. When attachToParent is true, parent must
            // be non-null, or this throws NullPointerException before bind runs.
            parent.addView(root);
        }
        // bind runs after attaching, so if a required view is missing, the root has already been
        // added to parent when the exception is thrown.
        return bind(root);
    }

    @NonNull
    public View getRoot_2() {
        // Returns the same object as getRoot, typed only as View.
        return getRoot();
    }
}
