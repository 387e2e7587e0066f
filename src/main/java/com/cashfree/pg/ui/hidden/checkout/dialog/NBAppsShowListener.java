/*
 * A stateless show listener that passes the shown dialog to NBAppsBottomSheetDialog.onSheetShown,
 * so one instance can serve any dialog.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.content.DialogInterface;

public final class NBAppsShowListener implements DialogInterface.OnShowListener {
    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        NBAppsBottomSheetDialog.onSheetShown(dialogInterface);
    }
}
