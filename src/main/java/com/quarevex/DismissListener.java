/*
 * Dismisses the dialog on click; SettingsItemClickListener attaches it as the Cancel button of its
 * account dialog.
 */
package com.quarevex;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final SettingsItemClickListener owner;

    DismissListener(SettingsItemClickListener owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
