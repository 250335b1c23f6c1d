/*
 * Dismisses the dialog whose button was clicked; MainActivity attaches it as the NO button of its
 * exit confirmation.
 */
package com.fb.analyzer;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelDialogListener(MainActivity context) {
        activity = context;
    }

    @Override
    public void onClick(final DialogInterface dialog,
                        int id) {
        dialog.dismiss();
    }
}
