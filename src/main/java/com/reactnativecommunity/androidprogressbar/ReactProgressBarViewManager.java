/*
 * Builds each AndroidProgressBar view as a container holding one ProgressBar that fills it and is
 * created with the theme style attribute chosen by getStyleFromString. New views start from
 * DEFAULT_STYLE. The container keeps both the chosen attribute and the bar. createProgressBar and
 * getStyleFromString are static, so they can build a bar without a manager instance.
 */
package com.reactnativecommunity.androidprogressbar;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.SimpleViewManager;

/**
 * The AndroidProgressBar view: a container holding a ProgressBar of the style JS names.
 */
public final class ReactProgressBarViewManager extends SimpleViewManager<ProgressBarContainerView> {

  static final String REACT_CLASS = "AndroidProgressBar";
  static final String DEFAULT_STYLE = "Normal";

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  protected ProgressBarContainerView createViewInstance(ThemedReactContext context) {
    ProgressBarContainerView container = new ProgressBarContainerView(context);
    // DEFAULT_STYLE must be a name that getStyleFromString accepts, or every view creation throws.
    container.styleId = getStyleFromString(DEFAULT_STYLE);
    container.progressBar = createProgressBar(context, container.styleId);
    container.addView(container.progressBar, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    return container;
  }

  static ProgressBar createProgressBar(Context context, int style) {
    ProgressBar progressBar = new ProgressBar(context, null, style);
    // With a maximum of 1000, progress is given in thousandths: setProgress(250) fills a quarter
    // of the bar.
    progressBar.setMax(1000);
    return progressBar;
  }

  /**
   * Maps a style name from JS to the framework's progress bar style attribute; an unknown name is
   * an error.
   */
  static int getStyleFromString(String styleStr) {
    if (styleStr == null) {
      throw new IllegalArgumentException("ProgressBar needs to have a style, null received");
    }
    // Names match exactly and case-sensitively, so "small" falls to the default branch and throws
    // rather than falling back to Normal.
    switch (styleStr) {
      case "Horizontal":
        return android.R.attr.progressBarStyleHorizontal;
      case "Small":
        return android.R.attr.progressBarStyleSmall;
      case "Large":
        return android.R.attr.progressBarStyleLarge;
      case "Inverse":
        return android.R.attr.progressBarStyleInverse;
      case "SmallInverse":
        return android.R.attr.progressBarStyleSmallInverse;
      case "LargeInverse":
        return android.R.attr.progressBarStyleLargeInverse;
      case "Normal":
        return android.R.attr.progressBarStyle;
      default:
        throw new IllegalArgumentException("Unknown ProgressBar style: " + styleStr);
    }
  }
}
