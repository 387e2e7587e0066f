/*
 * Routes clicks to one of several views, chosen by kind and the object in args.
 */
package com.cashfree.pg.core.api.ui

import android.view.View

import com.cashfree.pg.ui.hidden.checkout.dialog.SavedCardDeleteBottomSheetDialog
import com.cashfree.pg.ui.hidden.checkout.subview.payment.EMIView
import com.swmansion.rnscreens.CustomSearchView

class ClickDispatcher(val args: Any?, val kind: Int): View.OnClickListener {
 override fun onClick(view: View) {
   // Kinds 0, 1 and 2 go to the matching static onViewClick; any other value assumes args is a
   // CustomSearchView.
   when (kind) {
       0 -> {
           CFOTPBottomSheet.onViewClick(args as CFOTPBottomSheet, view)
       }
       1 -> {
           SavedCardDeleteBottomSheetDialog.onViewClick(args as SavedCardDeleteBottomSheetDialog, view)
       }
       2 -> {
           EMIView.onViewClick(args as EMIView, view)
       }
       else -> {
          (args as CustomSearchView).apply {
              // y0 is called only when set, while z0.a() runs on every click.
              y0?.onClick(view)
              z0.a()
          }
       }
   }

 }
}
