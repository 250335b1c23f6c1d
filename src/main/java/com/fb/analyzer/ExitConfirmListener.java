/*
 * Finishes the held MainActivity on click; it is the YES button of MainActivity's exit
 * confirmation dialog.
 */
package com.fb.analyzer;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitConfirmListener(MainActivity context) {
        activity = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
