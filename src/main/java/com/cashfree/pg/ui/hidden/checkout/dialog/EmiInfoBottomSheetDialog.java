/*
 * Full-height bottom sheet listing an order's EMI banks. When its view is created, it wraps each
 * EmiOption in a collapsed EmiPaymentOption and hands them to EMISupportedBankAdapter, with itself
 * as the bank-click listener. A click flips that bank's expanded flag and collapses any other
 * expanded bank, so at most one stays open. Each change is followed by notifyItemChanged so the
 * adapter rebinds the row. On dismiss it first tells the EMI view, then clears the adapter,
 * listener and list.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiPaymentOption;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.adapter.EMISupportedBankAdapter;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.EMIView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmiInfoBottomSheetDialog extends BottomSheetDialogFragment
    implements EMIView.EMIViewEvents.IEmiBankClick {
  public static final String TAG = "EmiInfoBottomSheetDialog";
  private RecyclerView emiSupportedBanksRV;
  private RelativeLayout rlToolbar;
  private EMISupportedBankAdapter emiSupportedBankAdapter;
  /**
   * The adapter holds these same option objects, so flag flips made here are seen at the adapter's
   * next bind.
   */
  private List<EmiPaymentOption> emiPaymentOptions = new ArrayList<>();
  private EMIView.EMIViewEvents emiViewEvents;
  private final List<EmiOption> emiOptions;
  private final OrderDetails orderDetails;
  private final CFTheme cfTheme;

  public EmiInfoBottomSheetDialog(@NonNull List<EmiOption> emiOptions,
                                  OrderDetails orderDetails, CFTheme cfTheme, EMIView.EMIViewEvents emiViewEvents) {
    this.emiViewEvents =  emiViewEvents;
    this.emiOptions = emiOptions;
    this.orderDetails = orderDetails;
    this.cfTheme = cfTheme;
  }

  /**
   * The fragment manager's constructor, for a sheet it recreates after a rotation or a process
   * restore. The options, theme and listener are not kept, so such a sheet closes in onCreate.
   */
  public EmiInfoBottomSheetDialog() {
    this(new ArrayList<>(), null, null, null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (cfTheme == null) {
      dismiss();
    }
  }

  /**
   * For example, with bank 1 expanded and bank 2 clicked, bank 2 is already flipped open, and this
   * loop collapses bank 1 and notifies row 1.
   */
  private void checkAndCollapseOtherOptions(int selectedIndex) {
    // Collapse other selected emi option in case any of the EmiPaymentOption is pre-selected.
    for(int emiPaymentOptionIndex = 0;
        emiPaymentOptionIndex< emiPaymentOptions.size();
        emiPaymentOptionIndex++) {
      EmiPaymentOption option = emiPaymentOptions.get(emiPaymentOptionIndex);
      if(option.isEmiPlanViewExpanded() && emiPaymentOptionIndex!= selectedIndex) {
        // The condition requires the option to be expanded, so this negation always sets it to
        // false.
        option.setEmiPlanViewExpanded(!option.isEmiPlanViewExpanded());
        emiSupportedBankAdapter.notifyItemChanged(emiPaymentOptionIndex);
      }
    }
  }



  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The listener runs once the dialog window is shown, when the sheet container can be found.
    dialog.setOnShowListener(dialogInterface -> handleDialogShow(dialogInterface));

    return dialog;
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
  ) {
    return inflater.inflate(R.layout.cf_dialog_emi, container, false);
  }

  @Override
  public void onDismiss(
      @NonNull DialogInterface dialog
  ) {
    // The EMI view is told first, because resetEmiViewCallbacks sets emiViewEvents to null.
    emiViewEvents.onEmiDialogDismiss();
    resetEmiViewCallbacks();
    super.onDismiss(dialog);
  }

  @Override
  public void onEmiBankClick(int position) {
    EmiPaymentOption emiViewState = emiPaymentOptions.get(position);
    // The analytics event is sent on every click, for both opening and closing a bank.
    AnalyticsUtil.addEvent(UserEvents.cfevent_payment_method_select, new HashMap<String, String>() {{
      put("payment_mode", PaymentMode.EMI_CARD.name());
      put("payment_method", emiViewState.getEmiOption().getName());
    }});

    emiViewState.setEmiPlanViewExpanded(!emiViewState.isEmiPlanViewExpanded());
    // The clicked row is rebound first; other expanded rows are collapsed and rebound afterwards.
    emiSupportedBankAdapter.notifyItemChanged(position);

    checkAndCollapseOtherOptions(position);

  }


  @Override
  public void onViewCreated(
      @NonNull View view, Bundle savedInstanceState
  ) {
    super.onViewCreated(view, savedInstanceState);
    initUI(view);
  }

  /**
   * Can run more than once, since the adapter and list are each checked for null before being
   * cleared.
   */
  public void resetEmiViewCallbacks() {

    if (emiSupportedBankAdapter != null) {
      emiSupportedBankAdapter.resetState();
      emiSupportedBankAdapter = null;
    }
    emiViewEvents = null;
    if (emiPaymentOptions != null) {
      emiPaymentOptions.clear();
      emiPaymentOptions = null;
    }
  }


  private void handleDialogShow(DialogInterface dialogInterface) {
    setDialogInExpandedState((BottomSheetDialog) dialogInterface);
  }

  private void initUI(@NonNull View view) {
    setCancelable(true);
    emiSupportedBanksRV = view.findViewById(R.id.emi_supported_bank_rv);
    rlToolbar = view.findViewById(R.id.rl_toolbar);
    setTheme();
    setEmiSupportedBankAdapter();
  }

  private List<EmiPaymentOption> mapEmiOptionToEmiPaymentOption() {
    // Each call builds new option objects, all collapsed.
    List<EmiPaymentOption> emiPaymentOptions = new ArrayList<>();
    for (EmiOption emiOption : emiOptions) {
      emiPaymentOptions.add(
          new EmiPaymentOption(
              emiOption,
              false
          )
      );
    }
    return emiPaymentOptions;
  }

  private void setDialogInExpandedState(BottomSheetDialog dialog) {
    FrameLayout frameLayout = dialog.findViewById(R.id.design_bottom_sheet);
    if (frameLayout != null) {
      BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);

      ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
      if (layoutParams != null) {
        // -1 is MATCH_PARENT, so the sheet container fills the height before it is forced into
        // STATE_EXPANDED.
        layoutParams.height = -1;
        frameLayout.setLayoutParams(layoutParams);
      }
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
  }

  private void setEmiSupportedBankAdapter() {
    emiPaymentOptions = mapEmiOptionToEmiPaymentOption();
    // This sheet is the bank-click listener, while emiViewEvents is passed down for plan and pay
    // events.
    emiSupportedBankAdapter = new EMISupportedBankAdapter(cfTheme, orderDetails, emiPaymentOptions, emiViewEvents, this);
    emiSupportedBanksRV.setAdapter(emiSupportedBankAdapter);
  }


  private void setTheme() {
    int navigationBarBackgroundColor =
        Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
    rlToolbar.setBackgroundColor(navigationBarBackgroundColor);
  }

}
