/*
 * Shows one row per EMI bank and, for the row whose option is flagged expanded, opens a nested
 * list of that bank's plans. A tap on a bank row goes to the click listener. In the bottom sheet,
 * that listener flips the expanded flag on the shared EmiPaymentOption objects and asks for a
 * rebind. onBindViewHolder then reads the flag and either builds a fresh plan adapter or hides the
 * plan area. Plan-selection and pay events from the nested adapter travel back through the EMIView
 * events object, and resetState drops the data and both listeners.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiDetailInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiPaymentOption;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.EMIView;
import com.cashfree.pg.ui.hidden.utils.Animations;
import com.cashfree.pg.ui.hidden.utils.BankImageUrl;
import com.cashfree.pg.ui.hidden.utils.ImageConstants;

import java.util.ArrayList;
import java.util.List;

public class EMISupportedBankAdapter extends RecyclerView.Adapter<EMISupportedBankAdapter.EMISupportedBankViewHolder> {

  /**
   * Holds the adapter's own list, but the EmiPaymentOption objects in it are the caller's, so
   * expanded-flag changes the caller makes are seen at the next bind.
   */
  private final List<EmiPaymentOption> supportedBankEmiPaymentOptions = new ArrayList<>();
  private final CFTheme cfTheme;
  /**
   * Plan rows of the most recently expanded bank. It is shared by all holders, replaced with a
   * fresh copy on each expand, and replaced with an empty list when a collapsed row is bound.
   */
  private List<EmiDetailInfo> supportedBankEmiDetails = new ArrayList<>();
  private final OrderDetails orderDetails;
  /**
   * Not final because resetState sets this and emiBankListener to null.
   */
  private EMIView.EMIViewEvents emiViewEvents;

  private EMIView.EMIViewEvents.IEmiBankClick emiBankListener;

  public EMISupportedBankAdapter(
      CFTheme cfTheme,
      OrderDetails orderDetails,
      List<EmiPaymentOption> emiBankOption,
      EMIView.EMIViewEvents emiViewEvents,
      EMIView.EMIViewEvents.IEmiBankClick emiBankListener) {
    this.cfTheme = cfTheme;
    this.orderDetails = orderDetails;
    supportedBankEmiPaymentOptions.clear();
    // addAll copies only the element references, so adding to or removing from the caller's list
    // later does not change getItemCount.
    this.supportedBankEmiPaymentOptions.addAll(emiBankOption);
    this.emiViewEvents =  emiViewEvents;
    this.emiBankListener = emiBankListener;
  }

  @Override
  public int getItemCount() {
    return supportedBankEmiPaymentOptions.size();
  }

  public void resetState() {
    supportedBankEmiPaymentOptions.clear();
    supportedBankEmiDetails.clear();
    emiViewEvents = null;
    emiBankListener = null;
  }

  @Override
  public void onBindViewHolder(@NonNull EMISupportedBankViewHolder holder, int position) {
    // The position read here picks the option and is also captured by the click lambda below.
    int adapterPosition = holder.getAdapterPosition();
    EmiPaymentOption paymentOption = supportedBankEmiPaymentOptions.get(adapterPosition);
    holder.bindBankInfo(paymentOption);

    // The flag alone decides what a recycled holder shows: an expanded option rebuilds its plan
    // adapter from scratch, and a collapsed one hides the plan area.
    if (paymentOption.isEmiPlanViewExpanded()) {
      showSelectedBankEmiView(holder, paymentOption);
    } else {
      hidePreviouslySelectedBankEmiView(holder);
    }

    // The click passes the position captured at this bind, while the listener field itself is read
    // when the click happens.
    holder.rlEmiBankInfo.setOnClickListener(
        v -> emiBankListener.onEmiBankClick(adapterPosition)
    );

  }

  @NonNull
  @Override
  public EMISupportedBankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
    // supplies layout params.
    View inflatedView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.cf_dialog_item_emi_bank, parent, false);

    return new EMISupportedBankViewHolder(inflatedView, cfTheme);
  }


  /**
   * index is read before replacing the list, so the refresh covers the rows that existed. For example, 4
   * plan rows give notifyItemRangeChanged(0, 4).
   */
  private void hidePreviouslySelectedBankEmiView(EMISupportedBankViewHolder holder) {

    // Remove previous data from EmiDetailInfo if any present
    int index = supportedBankEmiDetails.size();
    // The plan area is hidden even for a holder that has never had a plan adapter set.
    holder.handleEmiDetailViewVisibility(
        false
    );
    // Only a holder that already had a plan adapter reaches the reset; for a holder never
    // expanded, the shared list is left as it is.
    if (holder.emiDetailRv.getAdapter() != null && supportedBankEmiDetails != null) {
      supportedBankEmiDetails = new ArrayList<>();
      holder.emiDetailRv.getAdapter().notifyItemRangeChanged(0, index);
    }

  }

  /**
   * Gives the holder a new plan adapter over a copy of the bank's plan rows, so appending the
   * card-detail row later does not grow the option's own list.
   */
  private void showSelectedBankEmiView(EMISupportedBankViewHolder holder, EmiPaymentOption option) {
    holder.handleEmiDetailViewVisibility(
        true
    );

    // Add Emi Detail into EmiDetailInfo for selected Bank
    supportedBankEmiDetails = new ArrayList<>(option.getEmiDetailInfo());
    // The order currency is read from orderDetails, so orderDetails must be non-null whenever a
    // row is expanded.
    holder.setEmiDetailAdapter(option, supportedBankEmiDetails, orderDetails.getOrderCurrency(), emiViewEvents);
  }





  /**
   * Holds one bank row: a tappable header with logo, name and arrow, and a collapsible area
   * holding the nested plan list.
   */
  public static class EMISupportedBankViewHolder extends RecyclerView.ViewHolder {

    /**
     * May be null because ResourcesCompat.getDrawable is declared nullable; addLineItemDecorator
     * checks it before use.
     */
    private final Drawable divider;
    /**
     * Created once per holder and reused each time the plan list is rebuilt.
     */
    private final DividerItemDecoration itemDecoration;
    private final RelativeLayout rlEmiBankInfo;
    private final LinearLayoutCompat llEmiDetail;
    private final CFNetworkImageView emiBankImageView;
    private final TextView emiBankNameText;
    private final AppCompatImageView emiDetailArrow;
    private final RecyclerView emiDetailRv;
    private final CFTheme cfTheme;

    public EMISupportedBankViewHolder(@NonNull View itemView, @NonNull CFTheme cfTheme) {
      super(itemView);
      this.cfTheme = cfTheme;
      rlEmiBankInfo = itemView.findViewById(R.id.rl_emi_bank_info);
      llEmiDetail = itemView.findViewById(R.id.ll_emi_detail);

      emiBankImageView = itemView.findViewById(R.id.emi_bank_img);
      emiBankNameText = itemView.findViewById(R.id.tv_emi_bank_name);
      emiDetailArrow = itemView.findViewById(R.id.iv_emi_detail_arrow);
      emiDetailRv = itemView.findViewById(R.id.emi_detail_rv);
      divider =
          ResourcesCompat.getDrawable(itemView.getContext().getResources(), R.drawable.cf_emi_item_divider, itemView.getContext().getTheme());
      itemDecoration = new DividerItemDecoration(
          itemView.getContext(), DividerItemDecoration.VERTICAL);
    }

    /**
     * setEmiDetailAdapter runs at every expanded bind, and removing the decoration before adding
     * it keeps at most one copy on the plan list; without the removal each rebind would add
     * another divider.
     */
    private void addLineItemDecorator() {
      if (itemDecoration != null) {
        emiDetailRv.removeItemDecoration(itemDecoration);
        if (divider != null) {
          itemDecoration.setDrawable(divider);
        }
        emiDetailRv.addItemDecoration(itemDecoration);
      }
    }

    /**
     * emiDetailInfo is the same list object handed to the new adapter, so the callback's add below
     * appends a row the adapter displays.
     */
    private void setEmiDetailAdapter(
        EmiPaymentOption paymentOption,
        List<EmiDetailInfo> emiDetailInfo,
        String orderCurrency,
        EMIView.EMIViewEvents emiViewEvents) {
      EMIDetailsAdapter emiDetailsAdapter = new EMIDetailsAdapter(cfTheme,
          paymentOption.getEmiOption(),
          emiDetailInfo,
          orderCurrency);
      // Pay clicks are relayed to the emiViewEvents captured from this call.
      emiDetailsAdapter.addEmiSelectedCallback(new EMIView.EMIViewEvents.IEmiSelected() {
        @Override
        public void onEmiPayClick(EMIView.EMIPaymentObject emiPaymentObject) {
          emiViewEvents.onEmiPayClick(
              emiPaymentObject
          );
        }

        @Override
        public void onEmiPlanSelected(EmiOption emiOption, int position) {
          // The first plan selection after a bind appends the card-detail row and reports that
          // last index as inserted. Later selections pass only the chosen scheme's total amount as a payload
          // to the same last row.
          if (!paymentOption.isEmiCardDetailViewAdded()) {
            EmiDetailInfo detailForCard = paymentOption.getEmiDetailInfoForCard();
            emiDetailInfo.add(detailForCard);

            // For example, a bank with 3 plan rows grows to 4 on the first selection and reports
            // notifyItemInserted(3); later selections call notifyItemChanged(3, totalAmount).
            emiDetailsAdapter.notifyItemInserted(
                emiDetailInfo.size() - 1
            );

          } else {
            // position indexes the bank's scheme list, and that scheme's total amount becomes the
            // payload.
            double emiPlanTotalAmount = emiOption.getSchemes().get(position).getTotalAmount();

            emiDetailsAdapter.notifyItemChanged(
                emiDetailInfo.size() - 1,
                emiPlanTotalAmount
            );
          }

        }

      });

      // Uses the wrapper layout manager, whose layout pass catches IndexOutOfBoundsException
      // instead of letting it propagate.
      emiDetailRv.setLayoutManager(new LinearLayoutManagerWrapper(
          itemView.getContext(), LinearLayoutManager.VERTICAL, false
      ));

      emiDetailRv.setAdapter(emiDetailsAdapter);
      addLineItemDecorator();
    }


    public void bindBankInfo(EmiPaymentOption paymentOption) {
      // The logo key is the bank nick in lower case.
      String bankImageUrl = BankImageUrl.getUrlFromKey(
          paymentOption.getEmiOption().getNick().toLowerCase(),
          ImageConstants.getImageDimension()
      );
      String bankName = paymentOption.getEmiOption().getName();
      if (bankName != null) {
        // Removes every hyphen, then every space followed by "emi" in any case; for example
        // "Sample-Bank emi" becomes "SampleBank".
        String displayEmiBankName = bankName.replace("-", "")
            .replaceAll(
                " [eE][mM][iI]",
                ""
            );
        // When the name is null the text is not set, so a recycled holder keeps its earlier text.
        emiBankNameText.setText(displayEmiBankName);
      }


      emiBankImageView.loadUrl(bankImageUrl, R.drawable.cf_ic_bank_placeholder);
      // Each bind clears the card-detail flag, so after a rebind the next plan selection appends
      // the card row again to the freshly copied list.
      paymentOption.resetEmiCardDetailViewAddedFlag();
    }

    public void handleEmiDetailViewVisibility(boolean mShow) {
      // The activated state on the whole row lets state-based backgrounds follow the expanded
      // state, alongside the plan area and the arrow.
      itemView.setActivated(mShow);
      llEmiDetail.setVisibility(mShow ? View.VISIBLE : View.GONE);
      Animations.toggleArrow(emiDetailArrow, mShow);
    }
  }

}
