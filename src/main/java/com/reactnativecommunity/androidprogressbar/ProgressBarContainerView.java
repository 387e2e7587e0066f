/*
 * A FrameLayout that holds a ProgressBar child, with public fields carrying its progress, style,
 * indeterminate and animating values.
 */
package com.reactnativecommunity.androidprogressbar;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public final class ProgressBarContainerView extends FrameLayout {

 public double progress;
 public Integer styleId;
 public boolean indeterminate;
 public ProgressBar progressBar;
 public boolean animating;

 public ProgressBarContainerView(Context context) {
   super(context);
 }
}
