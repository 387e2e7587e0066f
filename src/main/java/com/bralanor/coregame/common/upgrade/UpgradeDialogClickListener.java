/*
 * Routes a dialog button click by the type fixed at construction. Type 0 forwards the click to
 * InAppUpdateLudo.onAlertInstallClick. Any other type ends an OpenIntentTransactionActivity with a
 * failed result.
 */
package com.bralanor.coregame.common.upgrade;

import android.content.DialogInterface;
import android.content.Intent;

import com.valdano.intent.sdk.ui.OpenIntentTransactionActivity;

public final class UpgradeDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public UpgradeDialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                InAppUpdateLudo.onAlertInstallClick((InAppUpdateLudo) this.target, dialogInterface, i);
                return;
            default:
                OpenIntentTransactionActivity openIntentTransactionActivity = (OpenIntentTransactionActivity) this.target;
                String tag = OpenIntentTransactionActivity.i;
                // The result intent carries, under key_txn_result, the JSON text built from b
                // called with FAILED on the activity's a_4 field.
                Intent intent = new Intent();
                intent.putExtra("key_txn_result", openIntentTransactionActivity.a_4.b("FAILED").toJsonString());
                // Result code 0 is Activity.RESULT_CANCELED. The result is set before finish so
                // that the calling activity receives it, and the dialog is dismissed last.
                openIntentTransactionActivity.setResult(0, intent);
                openIntentTransactionActivity.finish();
                dialogInterface.dismiss();
                return;
        }
    }
}
