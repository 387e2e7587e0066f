/*
 * Feeds a RecyclerView with rows for UPI apps: setUpiApps stores the app list and updateData
 * rebuilds a flat list of UPIObject rows, each tagged APP, MORE or LOGO. Row count, view type and
 * binding all read that row list, with the enum ordinal used as the view type and mapped back to
 * one of three holder classes. With more than five apps the list starts collapsed behind a MORE
 * row, whose click flips the shared isExpanded flag, rebuilds the rows and refreshes the whole
 * list. Tapping an app row reports its id, icon and name to the UPIAppSelectListener.
 */
package com.cashfree.pg.ui.hidden.seamless.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.base.IAction;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.ui.R;

import java.util.ArrayList;

public class UPISeamlessAdapter extends RecyclerView.Adapter<UPISeamlessAdapter.BaseUPIViewHolder> {

  private final CFTheme cfTheme;
  private final UPIAppSelectListener upiAppSelectListener;
  private final ListExpansionListener listExpansionListener;
  /**
   * Starts collapsed and is flipped only by a MORE row click; it changes the rows only when more
   * than five apps are set.
   */
  private boolean isExpanded = false;
  /**
   * Holds the very list object passed to setUpiApps, not a copy.
   */
  private ArrayList<CFUPIApp> cfupiApps = new ArrayList<>();
  /**
   * The rows actually displayed, rebuilt from cfupiApps on every set or toggle; it stays empty
   * until setUpiApps runs, so the adapter shows nothing before then.
   */
  private ArrayList<UPIObject> upiObjects = new ArrayList<>();

  public UPISeamlessAdapter(CFTheme cfTheme, UPIAppSelectListener upiAppSelectListener,
                            ListExpansionListener listExpansionListener) {
    this.cfTheme = cfTheme;
    this.upiAppSelectListener = upiAppSelectListener;
    this.listExpansionListener = listExpansionListener;
  }

  @SuppressLint("NotifyDataSetChanged")
  private final IAction<Boolean> onMoreClick = o -> {
    toggleExpansion(o);
  };

  private void toggleExpansion(Boolean bool) {
    isExpanded = !isExpanded;
    // Rows are rebuilt before notifyDataSetChanged because the refresh reads upiObjects for the
    // count and view types.
    updateData();
    notifyDataSetChanged();
  }

  /**
   * Example: with 8 apps, the collapsed list is the first 5 apps, MORE and LOGO (7 rows), and the
   * expanded list is all 8 apps plus LOGO (9 rows); with 3 apps it is 3 apps plus LOGO whatever
   * the flag says.
   */
  private void updateData() {
    upiObjects = new ArrayList<>();
    if (this.cfupiApps.size() <= 5) {
      for (CFUPIApp cfupiApp : this.cfupiApps) {
        upiObjects.add(new UPIObject(cfupiApp, UPIObjectType.APP));
      }
    } else if (!isExpanded){
      for (int i = 0; i < 5; i++) {
        upiObjects.add(new UPIObject(this.cfupiApps.get(i), UPIObjectType.APP));
      }
      upiObjects.add(new UPIObject(null, UPIObjectType.MORE));
    } else {
      for (CFUPIApp cfupiApp : this.cfupiApps) {
        // The expansion listener is invoked inside this loop, once for each app added.
        listExpansionListener.onListExpanded();
        upiObjects.add(new UPIObject(cfupiApp, UPIObjectType.APP));
      }
    }

    // A LOGO row closes every list, so even an empty app list yields one row.
    upiObjects.add(new UPIObject(null, UPIObjectType.LOGO));
  }


  @Override
  public int getItemCount() {
    return upiObjects.size();
  }

  @Override
  public int getItemViewType(final int position) {
    // The enum ordinal doubles as the view type, and onCreateViewHolder compares against the same
    // ordinals, so both sides stay in step if the enum is reordered.
    return upiObjects.get(position).upiObjectType.ordinal();
  }

  @SuppressLint("NotifyDataSetChanged")
  public void setUpiApps(ArrayList<CFUPIApp> apps) {
    this.cfupiApps = apps;
    updateData();
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull BaseUPIViewHolder holder, int position) {
    UPIObject upiObject = upiObjects.get(position);

    switch (upiObject.upiObjectType) {
      case APP :
        // Only APP rows carry an app; MORE and LOGO holders receive null and don't read it.
        holder.onBind(holder.itemView, position, upiObject.cfupiApp);
        break;
      case MORE :
        holder.onBind(holder.itemView, position, null);
        break;
      case LOGO :
        holder.onBind(holder.itemView, position, null);
        break;
    };
  }

  @SuppressLint("InflateParams")
  @NonNull
  @Override
  public BaseUPIViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
    if(viewType == UPIObjectType.LOGO.ordinal()) {
      return new UPILogoViewHolder(parent.getContext());
    }

    if(viewType == UPIObjectType.MORE.ordinal()) {
      return new UPIMoreViewHolder(parent.getContext(), cfTheme, onMoreClick);
    }

    // Any view type other than LOGO or MORE falls through to an app row.
    return new UPIViewHolder(
      parent.getContext(),
      cfTheme,
      upiAppSelectListener
    );
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull BaseUPIViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
  }

  public interface ListExpansionListener {
    void onListExpanded();
  }

  public interface UPIAppSelectListener {
    void onSelect(String id, String bankIcon, String displayName);
  }

  public enum UPIObjectType {
    APP, MORE, LOGO
  }

  public static class UPIObject {
    final CFUPIApp cfupiApp;
    final UPIObjectType upiObjectType;

    public UPIObject(CFUPIApp cfupiApp, UPIObjectType upiObjectType) {
      this.cfupiApp = cfupiApp;
      this.upiObjectType = upiObjectType;
    }
  }

  /**
   * Common base that lets one adapter hold all three row kinds; onBind receives the row's app, or
   * null for MORE and LOGO.
   */
  public static abstract class BaseUPIViewHolder extends RecyclerView.ViewHolder {

    public BaseUPIViewHolder(@NonNull View itemView) {
      super(itemView);
    }

    public abstract void onBind(@NonNull View itemView, int position, CFUPIApp cfupiApp);
  }

  public static class UPILogoViewHolder extends BaseUPIViewHolder {

    @SuppressLint("InflateParams")
    public UPILogoViewHolder(Context context) {
      super(LayoutInflater.from(context).inflate(R.layout.cf_dialog_item_upi_seamless_logo, null));

      // Inflating with a null parent discards the root's layout params, so full width and wrap
      // height are set explicitly on fl_parent here.
      FrameLayout parentLayout = itemView.findViewById(R.id.fl_parent);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
      );
      parentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onBind(@NonNull View itemView, int position, CFUPIApp cfupiApp) {
      // Nothing to bind
    }
  }

  public static class UPIMoreViewHolder extends BaseUPIViewHolder {
    private final IAction<Boolean> onClick;
    private final CFTheme cfTheme;

    @SuppressLint("InflateParams")
    public UPIMoreViewHolder(Context context, final CFTheme cfTheme, final IAction<Boolean> onClick) {
      super(LayoutInflater.from(context).inflate(R.layout.cf_dialog_item_upi_seamless_more, null));
      this.cfTheme = cfTheme;
      this.onClick = onClick;
    }

    private void setVHTheme(TextView tvAppName) {
      tvAppName.setTextColor(Color.parseColor(cfTheme.getPrimaryTextColor()));
    }

    @Override
    public void onBind(@NonNull View itemView, int position, CFUPIApp upiApp) {
      // The text colour and click listener are reapplied on every bind because holders are
      // recycled.
      TextView tvAppName = this.itemView.findViewById(R.id.app_name);

      setVHTheme(tvAppName);

      this.itemView.setOnClickListener(view -> onMoreClicked(view));
    }

    private void onMoreClicked(View view) {
      onClick.onAction(true);
    }

  }

  public static class UPIViewHolder extends BaseUPIViewHolder {

    private final CFTheme cfTheme;
    private final UPIAppSelectListener upiAppSelectListener;

    @SuppressLint("InflateParams")
    public UPIViewHolder(
      Context context,
      final CFTheme cfTheme,
      final UPIAppSelectListener upiAppSelectListener
    ) {
      super(LayoutInflater.from(context).inflate(R.layout.cf_dialog_item_upi_seamless, null));
      this.cfTheme = cfTheme;
      this.upiAppSelectListener = upiAppSelectListener;
    }

    private void setVHTheme(TextView tvAppName) {
      tvAppName.setTextColor(Color.parseColor(cfTheme.getPrimaryTextColor()));
    }

    @Override
    public void onBind(@NonNull View itemView, int position, CFUPIApp upiApp) {
      ImageView ivAppImage = itemView.findViewById(R.id.app_img);
      TextView tvAppName = itemView.findViewById(R.id.app_name);

      setVHTheme(tvAppName);

      // Reads the display name and base64 icon from the app, so this holder must be bound only
      // with a non-null app, as APP rows are.
      tvAppName.setText(upiApp.getDisplayName());
      // Base64.decode throws IllegalArgumentException on malformed input; if the bytes are not an
      // image, decodeByteArray returns null and the image view is cleared.
      byte[] decodedString = Base64.decode(
        upiApp.getBase64Icon(), Base64.NO_WRAP);
      ivAppImage.setImageBitmap(BitmapFactory
        .decodeByteArray(decodedString, 0, decodedString.length));

      // The listener is replaced on each bind so that a recycled holder reports the app it
      // currently shows.
      itemView.setOnClickListener(view ->
        onAppClicked(upiApp, view)
      );
    }

    private void onAppClicked(CFUPIApp app, View view) {
      // The still-encoded base64 icon string, not the decoded bitmap, is passed as the bankIcon
      // argument.
      upiAppSelectListener.onSelect(app.getAppId(), app.getBase64Icon(), app.getDisplayName());
    }
  }

}
