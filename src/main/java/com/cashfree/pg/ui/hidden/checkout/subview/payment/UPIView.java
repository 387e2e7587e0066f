/*
 * Builds and runs the UPI payment accordion inside a host view group, offering a grid of UPI apps,
 * an optional UPI ID (collect) field and an optional QR option. Every payment choice ends in
 * handleUpiAppClick, which copies a UPIPayment into PaymentInitiationData, adds the save-checkbox
 * state and passes it to UPIViewEvents.onUPIPayClick. The pay button and QR card carry their
 * UPIPayment as a view tag, read back by the shared click listener, while app cards are tagged
 * with their app id. The app grid is rebuilt on each onUPIAppsFetched call, ordered by a resource
 * priority list, with a "More" tile when there are more than six apps.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.gridlayout.widget.GridLayout;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.CFUPIUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.utils.ValidationUtil;
import com.cashfree.pg.image_caching.ImageCachingService;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.subview.ArrowView;
import com.cashfree.pg.ui.hidden.checkout.subview.MaterialButtonHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UPIView extends PaymentView {

  private final LayoutInflater layoutInflater;
  private final OrderDetails orderDetails;
  private final CFTheme cfTheme;
  private final UPIViewEvents upiViewEvents;
  /**
   * Mirrors the checkbox and goes out as setSaveMethod with every payment; starts true to match
   * the box being checked in the constructor.
   */
  private boolean save = true;
  /**
   * Set only by showCard and hideCard; header taps and close() branch on it, and isOpen returns
   * it.
   */
  private boolean isBodyVisible = false;
  /**
   * The app cards currently in the grid, each tagged with its app id; addUpiAppViews empties and
   * refills it, and clearSelections walks it to reset highlights.
   */
  private final ArrayList<MaterialCardView> cardViews = new ArrayList<>();
  private final TextInputEditText upiVpaEdittext;
  private final ConstraintLayout upiCollectBody;
  private final MaterialCardView upiCollectCard;
  private final TextInputLayout upiVpaLayout;
  private final ArrowView upiCollectArrow;
  private final LinearLayoutCompat bodyLayout;
  private final GridLayout upiAppsGridLayout;
  private final TextView textOr, tvUPI;
  private final MaterialButton btnPay;
  private final AppCompatImageView ivUpiImage;
  private final LinearLayoutCompat llUpiImage;
  private final ArrowView arrowView;
  private final MaterialCheckBox checkBox;
  private final View upiLayoutView;
  private final ConstraintLayout upiCollectHeader;
  private final AppCompatTextView upiCollectHeaderText;
  /**
   * findViewById returns null when the id is absent, so both QR views are null-checked before use.
   */
  @Nullable private final TextView tvQR;
  @Nullable private final AppCompatImageView ivQRView;
  /**
   * Shared by the pay button and the QR card; it needs the clicked view's tag to be a UPIPayment.
   */
  private final View.OnClickListener onPayClickListener = v -> handlePayButtonClick(v);

  /**
   * Needs cfUpiApps to be non-null, since it is checked with isEmpty before any rendering.
   */
  public UPIView(
      @NonNull ViewGroup upiLayoutView,
      OrderDetails orderDetails,
      boolean upiCollectEnabled,
      boolean upiQRViewEnabled,
      CFTheme cfTheme,
      ArrayList<CFUPIApp> cfUpiApps,
      UPIViewEvents upiViewEvents) {

    // With a non-null root, inflate attaches the layout and returns that root, so upiLayoutView is
    // the host group itself and later lookups search all of it.
    this.upiLayoutView =
        LayoutInflater.from(upiLayoutView.getContext())
            .inflate(R.layout.cf_item_payment_mode_upi, upiLayoutView);
    this.upiViewEvents = upiViewEvents;
    this.orderDetails = orderDetails;
    this.cfTheme = cfTheme;
    this.layoutInflater = LayoutInflater.from(this.upiLayoutView.getContext());

    RelativeLayout rlUpiPaymentMode;

    upiVpaEdittext = this.upiLayoutView.findViewById(R.id.tie_upi_vpa);
    llUpiImage = this.upiLayoutView.findViewById(R.id.view_upi_ic);
    ivUpiImage = this.upiLayoutView.findViewById(R.id.iv_upi_ic);

    upiCollectCard = this.upiLayoutView.findViewById(R.id.upi_collect_card);
    upiCollectHeader =
        this.upiLayoutView.findViewById(R.id.collect_upi_header);
    upiCollectHeaderText =
        this.upiLayoutView.findViewById(R.id.collect_upi_header_text);
    upiCollectArrow =
        new ArrowView(this.upiLayoutView.findViewById(R.id.iv_upi_arrow_collect), cfTheme);
    upiCollectBody = this.upiLayoutView.findViewById(R.id.collect_upi_body);

    upiVpaLayout = this.upiLayoutView.findViewById(R.id.til_upi_vpa);
    rlUpiPaymentMode = this.upiLayoutView.findViewById(R.id.rl_upi_payment_mode);
    bodyLayout = this.upiLayoutView.findViewById(R.id.ll_upi_body);

    upiAppsGridLayout = this.upiLayoutView.findViewById(R.id.gl_cf_upi_apps);
    arrowView = new ArrowView(this.upiLayoutView.findViewById(R.id.iv_upi_arrow), cfTheme);

    textOr = this.upiLayoutView.findViewById(R.id.tv_or);
    tvUPI = this.upiLayoutView.findViewById(R.id.tv_upi);

    btnPay = this.upiLayoutView.findViewById(R.id.btn_upi);

    ivQRView = this.upiLayoutView.findViewById(R.id.iv_qr);
    tvQR = this.upiLayoutView.findViewById(R.id.tv_qr);

    // The "or" divider appears only when both the collect entry and at least one UPI app are
    // shown.
    if (upiCollectEnabled) {
      upiCollectCard.setVisibility(View.VISIBLE);
      if (!cfUpiApps.isEmpty()) {
        textOr.setVisibility(View.VISIBLE);
      }
    }

    // Assigned before setTheme, which tints this checkbox.
    checkBox = this.upiLayoutView.findViewById(R.id.cb_upi_save);
    MaterialButtonHelper.setButtonConfig(btnPay, orderDetails, cfTheme);
    setTheme();

    // Autofill hints exist only from Android O (API 26) onward.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      upiVpaEdittext.setAutofillHints("upiVirtualPaymentAddress");
    }

    upiVpaEdittext.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke swaps btnPay's tag for a UPI_COLLECT payment holding the typed text,
            // clears any shown error, and enables the button only for a non-empty, valid VPA.
            String upiIntentId = s.toString();
            upiVpaLayout.setError("");
            upiVpaLayout.setErrorEnabled(false);
            btnPay.setTag(
                new UPIPayment(PaymentMode.UPI_COLLECT, upiIntentId, null, "UPI"));
            btnPay.setEnabled(
                !CFTextUtil.isEmpty(upiIntentId) && ValidationUtil.isUpiVpaValid(upiIntentId));
          }

          @Override
          public void afterTextChanged(Editable s) {}
        });

    // Handling the "done" key of the keyboard
    upiVpaEdittext.setOnEditorActionListener(
        (v, actionId, event) -> {
          // On Done, an invalid VPA shows the error; a valid one reuses the pay listener on
          // btnPay, whose tag the text watcher already set. Returning true consumes the action;
          // other actions return false and keep default handling.
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            String upiId = upiVpaEdittext.getText().toString();
            if (CFTextUtil.isEmpty(upiId) || !ValidationUtil.isUpiVpaValid(upiId)) {
              showUPIError();
            } else {
              onPayClickListener.onClick(btnPay);
            }
            return true;
          }
          return false;
        });

    // This tag lets clearSelections tell the VPA field apart from app cards.
    upiVpaEdittext.setTag("vpa");
    bodyLayout.setVisibility(View.GONE);
    // Three columns by two rows holds the at most six tiles addUpiAppViews adds.
    upiAppsGridLayout.setColumnCount(3);
    upiAppsGridLayout.setRowCount(2);

    MaterialCardView qrCard = this.upiLayoutView.findViewById(R.id.mcv_qr);
    if (upiQRViewEnabled && qrCard != null) {
      qrCard.setVisibility(View.VISIBLE);
      // A QR payment has no id, so handlePayButtonClick skips VPA validation and passes it
      // straight on.
      qrCard.setTag(new UPIPayment(PaymentMode.QR_CODE, null, null, null));
      qrCard.setOnClickListener(onPayClickListener);
    }

    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> save = isChecked);

    checkBox.setChecked(true);

    btnPay.setOnClickListener(onPayClickListener);

    // Every header tap first clears highlights and the VPA text and collapses the collect body.
    // onClose is reported only from here, not from close().
    rlUpiPaymentMode.setOnClickListener(
        v -> {
          resetAllViews();
          if (isBodyVisible) {
            hideCard();
            upiViewEvents.onClose(PaymentMode.UPI_INTENT);
          } else {
            showCard();
          }
        });

    // Losing focus hides the soft keyboard; gaining focus clears app-card highlights while keeping
    // the typed VPA. An empty field disables the pay button either way.
    upiVpaEdittext.setOnFocusChangeListener(
        (v, hasFocus) -> {
          if (!hasFocus) {
            InputMethodManager imm =
                (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
          } else {
            clearSelections((String) upiVpaEdittext.getTag());
          }
          if (CFTextUtil.isEmpty(upiVpaEdittext.getText().toString())) {
            btnPay.setEnabled(false);
          }
        });

    // Apps are rendered only after all listeners above are in place.
    onUPIAppsFetched(cfUpiApps);

    handleUpiCollectClick();
  }

  /**
   * Makes transparent the stroke of every card whose tag differs from the given one. Any tag other
   * than "vpa" also empties the VPA field and drops its focus, which also fires its focus
   * listener.
   */
  private void clearSelections(String tag) {
    for (MaterialCardView cardView : cardViews) {
      if (!((String) cardView.getTag()).equals(tag)) {
        cardView.setStrokeColor(ContextCompat.getColor(cardView.getContext(), android.R.color.transparent));
      }
    }
    if (!"vpa".equals(tag)) {
      upiVpaEdittext.setText("");
      upiVpaEdittext.clearFocus();
    }
  }

  /**
   * For collect the id is the typed VPA; for app intents it is the app id with its base64 icon and
   * display name; for QR, id, data and name are all null.
   */
  private void handleUpiAppClick(UPIPayment cfUPIApp) {
    PaymentInitiationData paymentInitiationData = new PaymentInitiationData(cfUPIApp.paymentMode);
    paymentInitiationData.setId(cfUPIApp.id);
      paymentInitiationData.setImageRawData(cfUPIApp.data);
      paymentInitiationData.setName(cfUPIApp.name);
      paymentInitiationData.setSaveMethod(save);
    upiViewEvents.onUPIPayClick(paymentInitiationData);
  }

  private void handleUpiCollectClick() {
    upiCollectHeader.setOnClickListener(this::toggleCollectBody);
  }

  /**
   * Does not fire onClose; callers that need it report it themselves.
   */
  private void hideCard() {
    isBodyVisible = false;
    bodyLayout.setVisibility(View.GONE);
    arrowView.close();
  }

  @SuppressWarnings("unused")
  private void toggleCollectBody(View v) {
    if (upiCollectBody.getVisibility() == View.VISIBLE) {
      upiCollectBody.setVisibility(View.GONE);
      upiCollectArrow.close();
    } else {
      Transition expandAnimation = new AutoTransition();

      TransitionManager.beginDelayedTransition(upiCollectCard, expandAnimation);
      upiCollectBody.setVisibility(View.VISIBLE);
      upiCollectArrow.open();
    }
  }

  /**
   * Only UPI_COLLECT is validated here. For example, a tag holding an invalid VPA shows the error
   * and sends nothing, while QR and app tags always go through.
   */
  private void handlePayButtonClick(View v) {
    UPIPayment tag = (UPIPayment) v.getTag();
    if (tag.paymentMode == PaymentMode.UPI_COLLECT) {
      String id = tag.id;
      if (CFTextUtil.isEmpty(id) || !ValidationUtil.isUpiVpaValid(id)) {
        showUPIError();
        return;
      }
    }
    handleUpiAppClick(tag);
  }

  /**
   * Public so the host can pass a new list; each call re-sorts and fully rebuilds the grid. With 8
   * apps the sorted list gets "More" inserted at index 5 (9 entries), and the grid shows five apps
   * plus More. With exactly 6 apps no More tile is added.
   */
  public void onUPIAppsFetched(ArrayList<CFUPIApp> cfUpiApps) {
    ArrayList<CFUPIApp> mappedZipped = mapBasedOnPriority(cfUpiApps);

    if (!mappedZipped.isEmpty()) {
      long threshold = 6;
      if (mappedZipped.size() > threshold) {
        Context context = upiLayoutView.getContext();
        // Without a context no More tile is added, and the grid simply shows the first six apps.
        if (context != null) {
          Drawable drawableApp = ResourcesCompat.getDrawable(context.getResources(), R.drawable.show_more, context.getTheme());
          String encodedIcon = "";
          // An encoding failure is swallowed, and the More tile is still added with the initial
          // icon string.
          try {
            encodedIcon = new String(CFUPIUtil.encodeIcon(drawableApp));
          } catch (Exception e) {
          }
          CFUPIApp appData = new CFUPIApp("More", encodedIcon, "More");
          mappedZipped.add(5, appData);
        }
      }
    }

    // View changes are posted through ThreadUtil.runOnUIThread to run on the UI thread.
    ThreadUtil.runOnUIThread(
        () -> {
          addUpiAppViews(mappedZipped);
        });
  }

  private void addUpiAppViews(ArrayList<CFUPIApp> cfUpiApps) {
      // Both the card list and the grid are emptied first, so repeated calls do not stack
      // duplicate tiles.
      cardViews.clear();
      upiAppsGridLayout.removeAllViews();
      int sizeAfterZipping = cfUpiApps.size();
      int threshold = 6;
      int finalSize = Math.min(sizeAfterZipping, threshold);
      List<CFUPIApp> items = cfUpiApps.subList(0, finalSize);

      for (CFUPIApp app : items) {
          View upiOptionItem = layoutInflater.inflate(R.layout.cf_item_upi_option, (ViewGroup) upiLayoutView, false);

          MaterialCardView cardView = upiOptionItem.findViewById(R.id.cv_app);

          cardView.setTag(app.getAppId());
          cardView.setOnClickListener(v -> {
              AnalyticsUtil.addEvent(UserEvents.cfevent_payment_method_select,
                      new HashMap<String, String>() {{
                          put("payment_mode", PaymentMode.UPI_INTENT.name());
                          put("payment_method", app.getAppId());
                      }});
              // Copies the whole sorted list, not just the shown six, and drops index 5, where
              // onUPIAppsFetched put the More tile. For example, 9 entries become the 8 real apps
              // handed to onShowMoreUPIClick.
              if (app.getAppId().contentEquals("More")) {
                  ArrayList<CFUPIApp> upiAppsRemainingList = new ArrayList<>(cfUpiApps);
                  upiAppsRemainingList.remove(5);
                  upiViewEvents.onShowMoreUPIClick(upiAppsRemainingList, orderDetails);
              } else {
                  handleUpiAppClick(new UPIPayment(PaymentMode.UPI_INTENT, app.getAppId(), app.getBase64Icon(), app.getDisplayName()));
              }
          });

          ImageView upiAppIcon = upiOptionItem.findViewById(R.id.iv_cf_upi_app);
          // If the bytes are not a decodable image, decodeByteArray returns null; the icon keeps
          // its layout default and nothing is cached.
          byte[] decodedString = Base64.decode(app.getBase64Icon(), Base64.NO_WRAP);
          Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
          if (decodedByte != null) {
              // Caches the raw icon bytes under "upi:/" plus the app id.
              ImageCachingService.getInstance().putImage("upi:/" + app.getAppId(), decodedString);
              upiAppIcon.setImageBitmap(decodedByte);
          }

          TextView tvUPIAppName = upiOptionItem.findViewById(R.id.tv_name);

          tvUPIAppName.setText(app.getDisplayName());
          cardViews.add(cardView);
          GridLayout.LayoutParams params = new GridLayout.LayoutParams();
          params.height = GridLayout.LayoutParams.WRAP_CONTENT;
          params.width = GridLayout.LayoutParams.WRAP_CONTENT;
          // GridLayout margins are in pixels, so this is 8 px, not 8 dp.
          params.topMargin = 8;
          params.setGravity(Gravity.CENTER);
          // An undefined start with weight 1 lets the grid place each tile in the next free cell
          // and share column width equally.
          params.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1, GridLayout.FILL, 1f);

          upiOptionItem.setLayoutParams(params);

          upiAppsGridLayout.addView(upiOptionItem);
      }
  }

  private void showUPIError() {
    upiVpaLayout.setError("Please enter a valid upi id.");
    upiVpaLayout.setErrorEnabled(true);
  }

  /**
   * Apps named in the cf_upi_priority_apps resource come first in that order, then the rest in
   * HashMap iteration order, which is unspecified. Apps sharing an id collapse to the last one.
   * For example, priority [A, B] with fetched [C, B] gives [B, C].
   */
  private ArrayList<CFUPIApp> mapBasedOnPriority(ArrayList<CFUPIApp> cfUpiApps) {
    String[] priorityArray =
        upiLayoutView.getResources().getStringArray(R.array.cf_upi_priority_apps);
    List<String> priorityApps = Arrays.asList(priorityArray);

    Map<String, CFUPIApp> fetchedUpiApps = new HashMap<>();
    for (int i = 0; i < cfUpiApps.size(); i++) {
      CFUPIApp cfUPIApp = cfUpiApps.get(i);
      fetchedUpiApps.put(cfUPIApp.getAppId(), cfUPIApp);
    }

    ArrayList<CFUPIApp> mappedZipped = new ArrayList<>();
    // Map the selected data based on preference order
    for (int i = 0; i < priorityApps.size(); i++) {
      String app = priorityApps.get(i);
      if (fetchedUpiApps.containsKey(app)) {
        mappedZipped.add(fetchedUpiApps.get(app));
        // Removing each matched app leaves only non-priority apps for the second loop, so none is
        // added twice.
        fetchedUpiApps.remove(app);
      }
    }

    // Add the remaining apps
    for (Map.Entry<String, CFUPIApp> entry : fetchedUpiApps.entrySet()) {
      mappedZipped.add(entry.getValue());
    }
    return mappedZipped;
  }

  /**
   * Clears card highlights and the VPA field, and collapses the collect body, leaving the app body
   * as it is.
   */
  private void resetAllViews() {
    clearSelections("");
    upiCollectBody.setVisibility(View.GONE);
  }

  /**
   * Each ColorStateList pairs the enabled state with the first color and the disabled state with
   * the second. Color.parseColor throws IllegalArgumentException if a theme string is not a
   * parsable color.
   */
  private void setTheme() {
    final int[][] states =
        new int[][] {new int[] {android.R.attr.state_enabled}, new int[] {-android.R.attr.state_enabled}};

    int navBackgroundColor = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());

    final ColorStateList hintColor =
        new ColorStateList(states, new int[] {navBackgroundColor, Color.GRAY});
    final ColorStateList checkBoxTint =
        new ColorStateList(states, new int[] {navBackgroundColor, Color.GRAY});
    int cfPrimaryTextColor = Color.parseColor(cfTheme.getPrimaryTextColor());
    ViewCompat.setBackgroundTintList(llUpiImage, ColorStateList.valueOf(navBackgroundColor));
    ivUpiImage.setSupportImageTintList(ColorStateList.valueOf(navBackgroundColor));

    final ColorStateList colorStateList =
        new ColorStateList(states, new int[] {cfPrimaryTextColor, Color.WHITE});

    upiVpaLayout.setBoxStrokeColor(navBackgroundColor);
    upiVpaLayout.setHintTextColor(hintColor);
    CompoundButtonCompat.setButtonTintList(checkBox, checkBoxTint);

    tvUPI.setTextColor(cfPrimaryTextColor);

    if (ivQRView != null) {
      ImageViewCompat.setImageTintList(ivQRView, ColorStateList.valueOf(navBackgroundColor));
    }
    if (tvQR != null) {
      tvQR.setTextColor(colorStateList);
    }

    upiCollectHeaderText.setTextColor(cfPrimaryTextColor);
    textOr.setTextColor(cfPrimaryTextColor);
  }

  private void showCard() {
    isBodyVisible = true;
    bodyLayout.setVisibility(View.VISIBLE);
    upiViewEvents.onOpen(PaymentMode.UPI_INTENT);
    arrowView.open();
  }

  /**
   * Acts only when the body is open, then resets and hides it without firing onClose.
   */
  @Override
  public void close() {
    // on close of accordion
    if (isBodyVisible) {
      resetAllViews();
      hideCard();
    }
  }

  /**
   * Shows the body and fires onOpen even if it is already open.
   */
  @Override
  public void open() {
    showCard();
  }

  @Override
  public boolean isOpen() {
    return isBodyVisible;
  }

  /**
   * Lets a caller show the same VPA error that local validation shows.
   */
  public void setUpiIdInvalid() {
    showUPIError();
  }

  /**
   * Adds pay and show-more callbacks to the open and close events.
   */
  public interface UPIViewEvents extends PaymentViewEvents {
    void onUPIPayClick(PaymentInitiationData paymentInitiationData);

    void onShowMoreUPIClick(ArrayList<CFUPIApp> upiApps, OrderDetails orderDetails);
  }

  /**
   * Immutable carrier for a chosen payment; the outer class reads its fields directly, not through
   * the getters.
   */
  public static class UPIPayment {
    private final PaymentMode paymentMode;
    private final String id;
    private final String data;
    private final String name;

    public UPIPayment(PaymentMode paymentMode, String id, String data, String name) {
      this.paymentMode = paymentMode;
      this.id = id;
      this.data = data;
      this.name = name;
    }

    public String getData() {
      return data;
    }

    public String getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public PaymentMode getPaymentMode() {
      return paymentMode;
    }
  }
}
