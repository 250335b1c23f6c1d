/*
 * Opens a single-choice dialog for one account row, titled with that account's "name" field and
 * offering Login or Remove Account. Ok hands the choice to AccountChoiceOkListener, which reads
 * adapter and position back from this object, and Cancel only dismisses.
 */
package com.activity;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class AccountItemClickListener implements View.OnClickListener {
    final SelectAccountActivity.AccountAdapter adapter;
    /**
     * Index into the activity's items list, fixed when the listener is created for a row.
     */
    final int position;

    AccountItemClickListener(SelectAccountActivity.AccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CharSequence[] items = new CharSequence[]{"Login", "Remove Account"};
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.adapter.activity, android.R.style.ThemeOverlay_Material_Light));
        try {
            JSONObject account = this.adapter.activity.items.get(this.position);
            builder.setTitle(account.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Row 0 is preselected, so pressing Ok without touching the list means Login.
        builder.setSingleChoiceItems(items, 0, new ChoiceNoOpListener(this));
        builder.setPositiveButton("Ok", new AccountChoiceOkListener(this));
        builder.setNegativeButton("Cancel", new AccountDialogDismissListener(this));
        builder.create().show();
    }
}
