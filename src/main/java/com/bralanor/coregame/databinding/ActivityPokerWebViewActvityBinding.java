/*
 * Wraps the poker web-view screen's layout: inflate builds the view tree from its layout resource,
 * and bind finds an ImageView and a WebView by id inside it. The result holds those typed
 * references plus the ConstraintLayout root. The constructor is private, so callers can only
 * obtain an instance through inflate or bind.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.bralanor.coregame.R;

public final class ActivityPokerWebViewActvityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView loader;

  @NonNull
  public final WebView web;

  private ActivityPokerWebViewActvityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView loader, @NonNull WebView web) {
    this.rootView = rootView;
    this.loader = loader;
    this.web = web;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPokerWebViewActvityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPokerWebViewActvityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from parent
    // without adding the view to it. Adding happens just below, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_poker_web_view_actvity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPokerWebViewActvityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loader;
      ImageView loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.web;
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      return new ActivityPokerWebViewActvityBinding((ConstraintLayout) rootView, loader, web);
    }
    // At this point id still holds the last id tried, so if the loader is present but the web view
    // is missing, the message names the web id's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
