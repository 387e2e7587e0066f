/*
 * Shows a bottom sheet listing UPI apps for one order and turns a tap on an app into a UPI intent
 * payment request. The constructor filters and orders the app list once, onCreate wires up the
 * views, theme, order details and UPISeamlessAdapter, and the show listener holds the sheet in its
 * expanded state. An app tap flows from the adapter into initiatePayment, which hands a
 * PaymentInitiationData to the UPIPayListener and closes the sheet. Back and the cancel button go
 * through an ExitDialog instead of closing the sheet directly, and the info button fades an order
 * details card in or out.
 */
package com.cashfree.pg.ui.hidden.seamless.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.dialog.ExitDialog;
import com.cashfree.pg.ui.hidden.persistence.CFUIPersistence;
import com.cashfree.pg.ui.hidden.seamless.adapter.UPISeamlessAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class UPISeamlessBottomSheetDialog extends BottomSheetDialog {
  private final OrderDetails orderDetails;
  private final MerchantInfo merchantInfo;
  private final ArrayList<CFUPIApp> cfupiApps;
  private final UPIPayListener upiPayListener;
  private final CFTheme cfTheme;
  private TextView tvHeader;
  private TextView tvMerchantName;
  private RecyclerView recyclerView;
  private TextView tvOrderID;
  private TextView tvAmount;
  private ImageView ivInfo;
  private ImageView ivCancel;
  private View cvDetails;
  private ExitDialog exitDialog;

  public UPISeamlessBottomSheetDialog(
    @NonNull Context context,
    @NonNull ArrayList<CFUPIApp> cfupiApps,
    List<String> priorityAppList,
    List<String> restrictApps,
    OrderDetails orderDetails,
    MerchantInfo merchantInfo,
    CFTheme cfTheme,
    UPIPayListener upiPayListener
  ) {
    super(context);
    // Restricted app ids are removed in place from the list passed in, which is the same list this
    // dialog then sorts and shows; a null or empty restrictApps skips the loop.
    Iterator<CFUPIApp> iterator = cfupiApps.iterator();
    while (restrictApps != null &&
      !restrictApps.isEmpty() &&
      iterator.hasNext()) {
      CFUPIApp cfApp = iterator.next();
      if (restrictApps.contains(cfApp.getAppId())) {
        iterator.remove();
      }
    }
    this.cfupiApps = cfupiApps;
    if (priorityAppList == null || priorityAppList.isEmpty()) {
      // With no priority list given, the default order comes from the cf_upi_priority_apps
      // resource array.
      priorityAppList = Arrays.asList(context.getResources().getStringArray(R.array.cf_upi_priority_apps));
    }
    // Reverse the priority list to maintain order while sorting.
    // If we want to move item to position 0 we need it at last in list
    priorityAppList = new ArrayList<>(priorityAppList);
    Collections.reverse(priorityAppList);
    List<String> _priorityAppList = priorityAppList;
    // Sorts by descending index in the reversed list, and unlisted apps get -1 and sink to the
    // end. Example: priority [A, B] reverses to [B, A], giving A=1, B=0, others=-1, so the result
    // is A, B, then the rest.
    Collections.sort(cfupiApps, (app1, app2) -> {
      int i_first = _priorityAppList.indexOf(app1.getAppId());
      int i_second = _priorityAppList.indexOf(app2.getAppId());
      return Integer.compare(i_second, i_first);
    });
    // Pinned ids from CFUIPersistence are applied as a second sort; because Collections.sort is
    // stable, pinned apps move to the front and the rest keep the order from the priority sort.
    List<String> pinnedApps = CFUIPersistence.getInstance().getUPIList();
    if (!pinnedApps.isEmpty()) {
      // Reverse the priority list to maintain order while sorting.
      // If we want to move item to position 0 we need it at last in list
      Collections.reverse(pinnedApps);
      List<String> _pinnedApps = pinnedApps;
      Collections.sort(cfupiApps, (app1, app2) -> {
        int i_first = _pinnedApps.indexOf(app1.getAppId());
        int i_second = _pinnedApps.indexOf(app2.getAppId());
        return Integer.compare(i_second, i_first);
      });
    }
    this.upiPayListener = upiPayListener;
    this.orderDetails = orderDetails;
    this.merchantInfo = merchantInfo;
    this.cfTheme = cfTheme;
  }

  /**
   * A target alpha of 1 makes the card VISIBLE from zero alpha before the fade starts. Any other
   * value leaves it GONE when the fade ends.
   */
  private void crossFadeInOut(final float alpha) {
    final long animationDuration = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    if (alpha == 1.0F) {
      cvDetails.setAlpha(0.0F);
      cvDetails.setVisibility(View.VISIBLE);
    }

    cvDetails.animate()
      .alpha(alpha)
      .setDuration(animationDuration)
      .setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          if (alpha == 1.0F) {
            cvDetails.setVisibility(View.VISIBLE);
          } else {
            cvDetails.setVisibility(View.GONE);
          }
          cvDetails.clearAnimation();
        }
      });
  }

  private void adjustListHeight() {
    ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
    // Example: on a display 2400 px tall, the list becomes 2200 px tall, since the 200 is in raw
    // pixels and not dp.
    int height = getContext().getResources().getDisplayMetrics().heightPixels;
    layoutParams.height = height - 200;
    recyclerView.setLayoutParams(layoutParams);
  }

  private void expandCollapseInfo() {
    // The card's current visibility picks the direction: a visible card fades out to GONE, and a
    // hidden card fades in.
    if (cvDetails.getVisibility() == View.VISIBLE) {
      crossFadeInOut(0.0F);
    } else {
      crossFadeInOut(1.0F);
    }
  }

  private void hideExitDialog() {
    // Dismisses only when a dialog exists and is showing, so it can be called before any exit
    // dialog has been created.
    if (exitDialog != null && exitDialog.isShowing()) {
      exitDialog.dismiss();
    }
  }

  private void initUI() {
    ivCancel = findViewById(R.id.btn_cancel);
    ivInfo = findViewById(R.id.btn_info);
    tvHeader = findViewById(R.id.tv_header);
    tvMerchantName = findViewById(R.id.tv_mid);
    tvOrderID = findViewById(R.id.tv_order_id);
    recyclerView = findViewById(R.id.upi_rv);
    tvAmount = findViewById(R.id.tv_amount);
    cvDetails = findViewById(R.id.cardView);
  }

  private void initiatePayment(String id, String bankIcon, String displayName) {
    // Wraps the tapped app's id, display name and base64 icon as a UPI intent request.
    PaymentInitiationData paymentInitiationData = new PaymentInitiationData(PaymentMode.UPI_INTENT);
    paymentInitiationData.setName(displayName);
    paymentInitiationData.setId(id);
    paymentInitiationData.setImageRawData(bankIcon);
    upiPayListener.onPayInitiate(paymentInitiationData);
    // The sheet closes right after the request is handed to the listener.
    dismiss();
  }

  private void onCancelClick(View view) {
    onBackPressed();
  }

  private void onInfoClick(View view) {
    expandCollapseInfo();
  }

  private void hideDetails(View view) {
    cvDetails.setVisibility(View.GONE);
  }

  private void onSheetShow(DialogInterface dialogInterface) {
    // design_bottom_sheet is the Material sheet container, and state 3 is
    // BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully expanded.
    FrameLayout bottomSheet = ((BottomSheetDialog) dialogInterface).findViewById(com.cashfree.pg.ui.R.id.design_bottom_sheet);
    // The listener below repeats this setState(3) call whenever a drag starts.
    BottomSheetBehavior.from(bottomSheet).setState(3);
    BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(@NonNull View bottomSheet, int newState) {
        // Forcing the expanded state at the start of each drag stops the sheet from being dragged
        // down, leaving back and cancel as the ways out.
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
          getBehavior().setState(3);
        }
      }

      @Override
      public void onSlide(@NonNull View bottomSheet, float slideOffset) {
      }
    });
  }

  private void setDetails() {
    tvMerchantName.setText(merchantInfo.getMerchantName());
    tvOrderID.setText(orderDetails.getOrderId());
    // Only an order currency of exactly USD picks the dollar format string; any other value,
    // including null, uses the rupee one.
    String currency = "USD".equals(orderDetails.getOrderCurrency()) ? getContext().getString(R.string.cf_usd_pay_text_toolbar) : getContext().getString(R.string.cf_rupee_pay_text_toolbar);
    String orderAmount = String.format(currency, orderDetails.getOrderAmount());
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    spannableStringBuilder.append(orderAmount);
    // Shrinks the last two characters of the formatted amount to 80% size; 17 is
    // Spannable.SPAN_INCLUSIVE_EXCLUSIVE. setSpan throws if the formatted string is shorter than
    // two characters.
    spannableStringBuilder.setSpan(new RelativeSizeSpan(0.8F), spannableStringBuilder.length() - 2, spannableStringBuilder.length(), 17);
    tvAmount.setText(spannableStringBuilder);
  }

  private void setTheme() {
    // Color.parseColor throws IllegalArgumentException for a theme colour it cannot parse, which
    // would abort onCreate.
    int primaryTextColor = Color.parseColor(cfTheme.getPrimaryTextColor());
    int backgroundColor = Color.parseColor(cfTheme.getBackgroundColor());
    tvHeader.setTextColor(primaryTextColor);
    findViewById(R.id.pl_container).setBackgroundColor(backgroundColor);
    DrawableCompat.setTint(ivInfo.getDrawable(), primaryTextColor);
    DrawableCompat.setTint(ivCancel.getDrawable(), primaryTextColor);
  }

  @Override
  public void onBackPressed() {
    // Any existing exit dialog is closed first so repeated back presses don't stack dialogs; the
    // new one is given this sheet's dismiss as its action.
    hideExitDialog();
    exitDialog = new ExitDialog(getContext(), cfTheme, this::dismiss);
    exitDialog.show();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Content must be set before initUI looks up the views, and setDetails and setTheme both
    // depend on the views that initUI fills in.
    setContentView(R.layout.cf_dialog_upi_seamless);
    initUI();
    setDetails();
    setTheme();

    UPISeamlessAdapter upiSeamlessAdapter = new UPISeamlessAdapter(
      cfTheme,
      this::initiatePayment,
      () -> {
        adjustListHeight();
      }
    );

    ivCancel.setOnClickListener(this::onCancelClick);
    ivInfo.setOnClickListener(this::onInfoClick);
    cvDetails.setOnClickListener(this::hideDetails);

    // The details card starts hidden; the info button fades it in, and a tap on the card hides it
    // at once.
    cvDetails.setVisibility(View.GONE);
    upiSeamlessAdapter.setUpiApps(cfupiApps);
    recyclerView.setAdapter(upiSeamlessAdapter);

    // Back presses and outside touches can't cancel the sheet; exits go through the onBackPressed
    // override and its ExitDialog.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    setOnShowListener(this::onSheetShow);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Closes any open exit dialog when the sheet stops, so it does not outlive the sheet.
    hideExitDialog();
  }

  public interface UPIPayListener {
    void onPayInitiate(PaymentInitiationData paymentInitiationData);
  }
}
