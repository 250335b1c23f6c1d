package com.utils;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Dismisses the dialog, then opens the app's details screen through FbUtils.openAppSettings. The
 * stored context must be an Activity for the cast there.
 */
final class PermissionSettingsListener implements DialogInterface.OnClickListener {

    final Context context;

    PermissionSettingsListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

        FbUtils.openAppSettings(context);
    }
}
