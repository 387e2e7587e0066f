/*
 * Binds the layout for a standard notification: inflate builds it from the resource, and bind
 * resolves an image view and two text views by id under a RelativeLayout root into final fields.
 * All three views must exist. The first missing one, checked in the order image, subtitle, title,
 * stops binding with a NullPointerException that names its id.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.bralanor.coregame.R;

public final class CustomNormalNotificationLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView notificationImage;

  @NonNull
  public final TextView notificationSubTitle;

  @NonNull
  public final TextView notificationTitle;

  private CustomNormalNotificationLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView notificationImage, @NonNull TextView notificationSubTitle,
      @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.notificationImage = notificationImage;
    this.notificationSubTitle = notificationSubTitle;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNormalNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomNormalNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_normal_notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNormalNotificationLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its value survives the break and can name the id whose
    // lookup failed.
    int id;
    missingId: {
      id = R.id.notification_image;
      // ViewBindings.findChildViewById returns null when no view under rootView carries the id,
      // and that null is what triggers the break.
      ImageView notificationImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationImage == null) {
        break missingId;
      }

      id = R.id.notification_sub_title;
      TextView notificationSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationSubTitle == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      return new CustomNormalNotificationLayoutBinding((RelativeLayout) rootView, notificationImage,
          notificationSubTitle, notificationTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
