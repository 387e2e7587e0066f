package com.reactnativecommunity.androidprogressbar;

import android.util.SparseIntArray;
import android.view.View;

import com.facebook.cache.common.g;
import com.facebook.react.uimanager.I;
import com.facebook.react.uimanager.h;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.yoga.e;
import com.facebook.yoga.f;

import java.util.HashSet;

/**
 * Sizes the progress bar to its natural size for the current style, whatever width and height are
 * offered.
 */
public final class ProgressBarShadowNode extends h implements e {

 public String styleName = "Normal";

 public final SparseIntArray measuredHeights = new SparseIntArray();
 public final SparseIntArray measuredWidths = new SparseIntArray();
 public final HashSet measuredStyles = new HashSet();

 public ProgressBarShadowNode() {
   j0(this);
 }

 @Override
 public long L(float width, f widthMode, float height, f heightMode) {
   int styleId = ReactProgressBarViewManager.getStyleFromString(styleName);
   // Measure a default progress bar once per style and cache its size
   if (!measuredStyles.contains(styleId)) {
     com.google.android.play.core.appupdate.e.d(d_3);
     I themedContext = d_3;
     View defaultSizeProgressBar =
       ReactProgressBarViewManager.createProgressBar(themedContext, styleId);

     // UNSPECIFIED lets the bar report its own preferred size.
     int unspecified = View.MeasureSpec.makeMeasureSpec(-2, View.MeasureSpec.UNSPECIFIED);
     defaultSizeProgressBar.measure(unspecified, unspecified);
     measuredHeights.put(styleId, defaultSizeProgressBar.getMeasuredHeight());
     measuredWidths.put(styleId, defaultSizeProgressBar.getMeasuredWidth());

     measuredStyles.add(styleId);
   }
   // A style is always measured before these lookups, so they never return the zero default.
   int measuredWidth = measuredWidths.get(styleId);
   int measuredHeight = measuredHeights.get(styleId);
   return g.o(measuredWidth, measuredHeight);
 }

 @ReactProp(name = "styleAttr")
 public void setStyle(String styleAttrOrName) {
   // A null style falls back to "Normal", matching the initial value.
   styleName = styleAttrOrName != null ? styleAttrOrName : "Normal";
 }

}
