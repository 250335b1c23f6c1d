/*
 * Cancel button of the account dialog; it only dismisses the dialog and leaves the account list
 * and login state untouched.
 */
package com.activity;

import android.content.DialogInterface;

class AccountDialogDismissListener implements DialogInterface.OnClickListener {
    final AccountItemClickListener listener;

    AccountDialogDismissListener(AccountItemClickListener accountItemClickListener) {
        this.listener = accountItemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
