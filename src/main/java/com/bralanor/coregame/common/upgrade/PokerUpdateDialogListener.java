/*
 * Routes a dialog button click by the type fixed at construction. Type 0 hands the click to
 * InAppUpdatePoker.onAlertNotInstallClick. Any other type treats target as a TransactionActivity,
 * closes the dialog and passes FAILED to g on the activity's k field.
 */
package com.bralanor.coregame.common.upgrade;

import android.content.DialogInterface;

import com.valdano.intent.sdk.ui.TransactionActivity;

public final class PokerUpdateDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public PokerUpdateDialogListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                InAppUpdatePoker.onAlertNotInstallClick((InAppUpdatePoker) this.target, dialogInterface, i);
                return;
            default:
                // target must be of the class that type expects, or this cast throws
                // ClassCastException when the button is clicked.
                TransactionActivity transactionActivity = (TransactionActivity) this.target;
                int code = TransactionActivity.l;
                dialogInterface.dismiss();
                transactionActivity.k.g("FAILED");
                return;
        }
    }
}
