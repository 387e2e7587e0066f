/*
 * Binds the timer variant of the notification layout, which adds a label and a Chronometer to the
 * image, subtitle and title of the plain notification layout. inflate creates the tree from its
 * own layout resource and passes it to bind. bind looks up the five views by id in a fixed order
 * and stops at the first one that is missing. On success, the typed references and the
 * RelativeLayout root stay fixed for the object's lifetime, since every field is final.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.bralanor.coregame.R;

public final class CustomTimerNotificationLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView notificationImage;

  @NonNull
  public final TextView notificationSubTitle;

  @NonNull
  public final TextView notificationTimerLabel;

  /**
   * Typed as Chronometer, so a view with this id that belongs to another class fails the generic
   * assignment in bind with a ClassCastException rather than a null.
   */
  @NonNull
  public final Chronometer notificationTimerValue;

  @NonNull
  public final TextView notificationTitle;

  private CustomTimerNotificationLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView notificationImage, @NonNull TextView notificationSubTitle,
      @NonNull TextView notificationTimerLabel, @NonNull Chronometer notificationTimerValue,
      @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.notificationImage = notificationImage;
    this.notificationSubTitle = notificationSubTitle;
    this.notificationTimerLabel = notificationTimerLabel;
    this.notificationTimerValue = notificationTimerValue;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTimerNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTimerNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because parent is given with attachToRoot false, the inflater may take layout params from
    // parent but does not add the view. Attaching happens below only when requested, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.custom_timer_notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTimerNotificationLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.notification_image;
      ImageView notificationImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationImage == null) {
        break missingId;
      }

      id = R.id.notification_sub_title;
      TextView notificationSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationSubTitle == null) {
        break missingId;
      }

      id = R.id.notification_timer_label;
      TextView notificationTimerLabel = ViewBindings.findChildViewById(rootView, id);
      if (notificationTimerLabel == null) {
        break missingId;
      }

      id = R.id.notification_timer_value;
      Chronometer notificationTimerValue = ViewBindings.findChildViewById(rootView, id);
      if (notificationTimerValue == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups return non-null; the cast assumes the inflated root is
      // a RelativeLayout.
      return new CustomTimerNotificationLayoutBinding((RelativeLayout) rootView,
          notificationImage, notificationSubTitle, notificationTimerLabel, notificationTimerValue,
          notificationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
