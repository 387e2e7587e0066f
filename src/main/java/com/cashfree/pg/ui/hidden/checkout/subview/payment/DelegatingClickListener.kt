/*
 * Forwards each click to one of four handlers, chosen by kind, after casting target to the type
 * that handler expects; a target of the wrong type for its kind makes the cast throw
 * ClassCastException.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment

import android.view.View
import com.cashfree.pg.ui.hidden.seamless.dialog.UPISeamlessBottomSheetDialog
import com.bralanor.pgwebview.ui.OverlayWebviewActivity
import com.swmansion.rnscreens.CustomSearchView

class DelegatingClickListener(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val i = kind
        val b = target
        when (i) {
            0 -> UPIView.e(b as UPIView, view)
            1 -> UPISeamlessBottomSheetDialog.i(b as UPISeamlessBottomSheetDialog, view)
            2 -> OverlayWebviewActivity.closeOverlayOnClick(b as OverlayWebviewActivity, view)
            else -> {
                // Every kind other than 0, 1 and 2, negative values included, ends up in this
                // branch.
                val searchView = b as CustomSearchView
                val i = CustomSearchView.B0
                searchView.z0?.onClick(view)
                searchView.A0.a()
            }
        }
    }
}
