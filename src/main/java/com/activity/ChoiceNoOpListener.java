/*
 * Selection listener required by setSingleChoiceItems; it does nothing, because the Ok handler
 * reads the checked row from the list view itself.
 */
package com.activity;

import android.content.DialogInterface;

class ChoiceNoOpListener implements DialogInterface.OnClickListener {
    final AccountItemClickListener listener;

    ChoiceNoOpListener(AccountItemClickListener accountItemClickListener) {
        this.listener = accountItemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
