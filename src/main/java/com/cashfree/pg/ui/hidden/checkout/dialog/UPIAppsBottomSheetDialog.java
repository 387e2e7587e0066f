/*
 * Shows installed UPI apps in an expanding bottom sheet and starts a UPI intent payment for the
 * one picked. When the sheet shows, a pay button is pinned to its bottom and the list adapter is
 * attached. A row tap sends the app's id, icon and name back through applyPayTag, which stores
 * them as a tag on the pay button and enables it. A pay tap reads that tag into
 * PaymentInitiationData, passes it to the listener and dismisses the sheet. btnPay exists only
 * after the show listener runs, so both callbacks depend on the sheet having been shown.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.subview.MaterialButtonHelper;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.UPIView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class UPIAppsBottomSheetDialog extends BottomSheetDialog {

  private final ArrayList<CFUPIApp> cfupiApps;
  private final CFTheme cfTheme;
  private final UPIPayListener upiPayListener;
  /**
   * Assigned in the show listener, not the constructor, so it is null until the sheet is first
   * shown.
   */
  private MaterialButton btnPay;
  private final OrderDetails orderDetails;

  public UPIAppsBottomSheetDialog(
      @NonNull Context context,
      @NonNull ArrayList<CFUPIApp> cfupiApps,
      OrderDetails orderDetails,
      CFTheme cfTheme,
      UPIPayListener upiPayListener) {
    super(context);
    this.cfupiApps = cfupiApps;
    this.upiPayListener = upiPayListener;
    this.orderDetails = orderDetails;
    this.cfTheme = cfTheme;
  }

  /**
   * Static entry point for shared click listeners such as KeyCallbackClickListener's selector 1.
   * It expects the view's tag to hold a UPIPayment.
   */
  public static void dispatchPayClick(UPIAppsBottomSheetDialog dialog, View view) {
    dialog.handlePayClick(view);
  }

  public static void dispatchAppSelect(
      UPIAppsBottomSheetDialog dialog, String id, String data, String name) {
    dialog.applyPayTag(id, data, name);
  }

  @SuppressLint("MissingInflatedId")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.cf_dialog_upi);

    setCancelable(true);
    setCanceledOnTouchOutside(true);

    // The pay button, list and sheet state are set up on show rather than in onCreate, because the
    // listener needs the dialog's own coordinator and bottom-sheet views.
    setOnShowListener(
        dialog -> {
          CoordinatorLayout coordinatorLayout =
              ((BottomSheetDialog) dialog).findViewById(com.cashfree.pg.ui.R.id.coordinator);
          FrameLayout contentContainer = findViewById(com.cashfree.pg.ui.R.id.container);

          // Inflated with a null parent, so the layout params are built and set explicitly below.
          // BOTTOM gravity overlays the button at the foot of the container.
          View bottomButton =
              ((BottomSheetDialog) dialog).getLayoutInflater().inflate(R.layout.cf_dialog_layout_button, null);
          FrameLayout.LayoutParams buttonLayoutParams =
              new FrameLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          buttonLayoutParams.gravity = Gravity.BOTTOM;
          bottomButton.setLayoutParams(buttonLayoutParams);
          contentContainer.addView(bottomButton);
          // Posted so the margin is computed after the button has been added to the container.
          bottomButton.post(
              () -> applyBottomMargin(
                  coordinatorLayout,
                  bottomButton,
                  contentContainer));

          // btnPay is assigned before the adapter is created, so applyPayTag has a button to tag
          // by the time any row can be tapped.
          btnPay = bottomButton.findViewById(R.id.btn_pay);
          MaterialButtonHelper.setButtonConfig(btnPay, orderDetails, cfTheme);
          UPIAdapter upiAdapter = new UPIAdapter(cfTheme, this::applyPayTag);
          btnPay.setOnClickListener(this::handlePayClick);
          upiAdapter.setUpiApps(cfupiApps);
          RecyclerView upiRv = findViewById(R.id.upi_rv);
          upiRv.setAdapter(upiAdapter);

          FrameLayout bottomSheet =
              ((BottomSheetDialog) dialog).findViewById(com.cashfree.pg.ui.R.id.design_bottom_sheet);
          BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
          // Opening fully expanded shows the whole app list at once instead of the sheet's
          // collapsed peek height.
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED); //Expands bottom_sheet
        });
  }

  /**
   * The data slot carries the app's base64 icon, which handlePayClick later copies into the image
   * raw data. Enabling here means the pay button only becomes active once an app has been chosen.
   */
  private void applyPayTag(String id, String data, String name) {
    btnPay.setTag(new UPIView.UPIPayment(PaymentMode.UPI_INTENT, id, data, name));
    btnPay.setEnabled(true);
  }

  /**
   * Reserves space at the bottom equal to the button's height. Measuring with UNSPECIFIED in both
   * directions yields the button's own natural size, regardless of its parent: a button that wants
   * 150px gives a 150px bottom margin. The coordinator's layout params must be MarginLayoutParams,
   * or the cast throws. requestLayout makes the new margin take effect.
   */
  public static void applyBottomMargin(CoordinatorLayout coordinatorLayout, View bottomButton, FrameLayout contentContainer) {
      ViewGroup.MarginLayoutParams coordLayoutParams =
              (ViewGroup.MarginLayoutParams)
                      coordinatorLayout.getLayoutParams(); // Taken main coordinator
      bottomButton.measure(
              View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
              View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      coordLayoutParams.bottomMargin = // Set bottom margin equal to button height
              bottomButton.getMeasuredHeight();
      contentContainer.requestLayout();
  }

    public static class UPIViewHolder extends RecyclerView.ViewHolder {
    public UPIViewHolder(@NonNull View itemView) {
      super(itemView);
    }
  }

  public static class UPIAdapter extends RecyclerView.Adapter<UPIViewHolder> {
    private ArrayList<CFUPIApp> cfupiApps;
    private final UPIAppSelectListener upiAppSelectListener;
    private final CFTheme cfTheme;
    /**
     * Selection is tracked by app id rather than by position. It starts null, so no row is checked
     * until the first tap.
     */
    private String selectedID = null;

    public UPIAdapter(CFTheme cfTheme, UPIAppSelectListener upiAppSelectListener) {
      this.cfupiApps = new ArrayList<>();
      this.cfTheme = cfTheme;
      this.upiAppSelectListener = upiAppSelectListener;
    }

    /**
     * The first matching state wins: checked radios take the theme's navigation-bar colour and all
     * others take gray. Color.parseColor throws IllegalArgumentException if the theme string is
     * not a valid colour.
     */
    private void setVHTheme(TextView textView, AppCompatRadioButton radioButton) {

      int[] colors =
          new int[] {
            Color.parseColor(cfTheme.getNavigationBarBackgroundColor()), Color.GRAY,
          };
      int textColor = Color.parseColor(cfTheme.getPrimaryTextColor());

      int[][] states = new int[][] {new int[] {android.R.attr.state_checked}, new int[] {-android.R.attr.state_checked}};
      textView.setTextColor(textColor);
      CompoundButtonCompat.setButtonTintList(radioButton, new ColorStateList(states, colors));
    }

    @Override
    public int getItemCount() {
      return cfupiApps.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setUpiApps(ArrayList<CFUPIApp> cfupiApps) {
      this.cfupiApps = cfupiApps;
      notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull UPIViewHolder holder, int position) {
      RelativeLayout upiApp = holder.itemView.findViewById(R.id.upi_app);
      ImageView appImg = holder.itemView.findViewById(R.id.app_img);
      TextView appName = holder.itemView.findViewById(R.id.app_name);
      AppCompatRadioButton radioButton = holder.itemView.findViewById(R.id.rb_upi);
      setVHTheme(appName, radioButton);

      // The checked state is set explicitly on every bind, so recycled rows do not keep an old
      // check. For example, with selectedID "a", only the row whose app id is "a" is checked.
      if (!CFTextUtil.isEmpty(selectedID)
          && selectedID.equals(cfupiApps.get(position).getAppId())) {
        radioButton.setChecked(true);
      } else {
        radioButton.setChecked(false);
      }
      appName.setText(cfupiApps.get(position).getDisplayName());
      // Base64.decode throws IllegalArgumentException on malformed input. BitmapFactory returns
      // null for bytes it cannot decode, which leaves the image empty.
      byte[] decodedString = Base64.decode(cfupiApps.get(position).getBase64Icon(), Base64.NO_WRAP);
      Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
      appImg.setImageBitmap(decodedByte);

      // The listener captures the bound position. It records the new id, then redraws all rows so
      // the previously checked row clears, and then reports the app's id, icon and name to the
      // dialog.
      upiApp.setOnClickListener(
          view -> {
            radioButton.setChecked(true);
            selectedID = cfupiApps.get(position).getAppId();
            notifyDataSetChanged();
            CFUPIApp app = cfupiApps.get(position);
            upiAppSelectListener.onSelect(app.getAppId(), app.getBase64Icon(), app.getDisplayName());
          });
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public UPIViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // With a null parent, the root's layout_ attributes from the item XML are not applied.
      return new UPIViewHolder(
          LayoutInflater.from(parent.getContext()).inflate(R.layout.cf_dialog_item_upi_app, null));
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull UPIViewHolder holder) {
      AppCompatRadioButton appCompatRadioButton = holder.itemView.findViewById(R.id.rb_upi);
      super.onViewDetachedFromWindow(holder);
    }

    public interface UPIAppSelectListener {
      void onSelect(String id, String base64, String name);
    }
  }

  /**
   * Receives the PaymentInitiationData that handlePayClick builds from the selected app.
   */
  public interface UPIPayListener {
    void onPayInitiate(PaymentInitiationData paymentInitiationData);
  }

  /**
   * The view is btnPay, whose tag applyPayTag set; getName, getId and getData map to name, id and
   * image raw data. The listener is called before dismiss, so it runs while the sheet is still
   * showing.
   */
  private void handlePayClick(View view) {
    UPIView.UPIPayment upiPayment = (UPIView.UPIPayment) view.getTag();
    PaymentInitiationData paymentInitiationData = new PaymentInitiationData(PaymentMode.UPI_INTENT);
    paymentInitiationData.setName(upiPayment.getName());
    paymentInitiationData.setId(upiPayment.getId());
    paymentInitiationData.setImageRawData(upiPayment.getData());
    upiPayListener.onPayInitiate(paymentInitiationData);
    dismiss();
  }
}
