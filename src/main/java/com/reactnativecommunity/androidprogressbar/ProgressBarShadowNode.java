/*
 * Layout node that gives Yoga a fixed size for a progress bar, based only on its style name; the
 * width and height constraints passed to measure are ignored. The first measure of a style builds
 * a default bar through ReactProgressBarViewManager, measures it unconstrained and caches its
 * width and height by style ID. Later measures of that style read the cache. The styleAttr prop
 * sets the style name, and null resets it to "Normal".
 */
package com.reactnativecommunity.androidprogressbar;

import android.util.SparseIntArray;
import android.view.View;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

import java.util.HashSet;
import java.util.Objects;

public final class ProgressBarShadowNode extends LayoutShadowNode implements YogaMeasureFunction {

 public String styleName = "Normal";

 public final SparseIntArray measuredHeights = new SparseIntArray();
 public final SparseIntArray measuredWidths = new SparseIntArray();
 /**
  * Tracks which style IDs were measured, because SparseIntArray.get returns 0 for a missing key
  * and a real size may also be 0.
  */
 public final HashSet measuredStyles = new HashSet();

 public ProgressBarShadowNode() {
   setMeasureFunction(this);
 }

 @Override
 public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
   int styleId = ReactProgressBarViewManager.getStyleFromString(styleName);
   // Measure a default progress bar once per style and cache its size
   if (!measuredStyles.contains(styleId)) {
     // Throws if the node has no themed context yet.
     ThemedReactContext themedContext = Objects.requireNonNull(getThemedContext());
     View defaultSizeProgressBar =
       ReactProgressBarViewManager.createProgressBar(themedContext, styleId);

     // UNSPECIFIED lets the bar report its natural size.
     int unspecified = View.MeasureSpec.makeMeasureSpec(-2, View.MeasureSpec.UNSPECIFIED);
     defaultSizeProgressBar.measure(unspecified, unspecified);
     measuredHeights.put(styleId, defaultSizeProgressBar.getMeasuredHeight());
     measuredWidths.put(styleId, defaultSizeProgressBar.getMeasuredWidth());

     measuredStyles.add(styleId);
   }
   int measuredWidth = measuredWidths.get(styleId);
   int measuredHeight = measuredHeights.get(styleId);
   return YogaMeasureOutput.make(measuredWidth, measuredHeight);
 }

 @ReactProp(name = "styleAttr")
 public void setStyle(String styleAttrOrName) {
   styleName = styleAttrOrName != null ? styleAttrOrName : "Normal";
 }

}
