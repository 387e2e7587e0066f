/*
 * Behaves as a LinearLayoutManager except that an IndexOutOfBoundsException thrown while laying
 * out children is caught and printed instead of propagating to the RecyclerView.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWrapper extends LinearLayoutManager {

  public LinearLayoutManagerWrapper(
      Context context, int orientation, boolean reverseLayout
  ) {
    super(context, orientation, reverseLayout);
  }

  @Override
  public void onLayoutChildren(
      RecyclerView.Recycler recycler,
      RecyclerView.State state
  ) {
    try {
      super.onLayoutChildren(recycler, state);
    } catch (IndexOutOfBoundsException e) {
      // The stack trace is printed and this layout pass simply ends.
      e.printStackTrace();
    }
  }
}
