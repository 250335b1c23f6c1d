package com.utils;

import android.content.DialogInterface;

/**
 * Dialog button handler that only dismisses the dialog. It serves as the Cancel button in
 * FbUtils.showPermissionDialog.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
