/*
 * Handles the Ok button of the account dialog built by AccountItemClickListener by reading which
 * single-choice row is checked. Row 0 (Login) clears the logged-in flag and cookies, then restarts
 * LoginActivity for the chosen account in a fresh task. Any other row removes that account from
 * the activity's list, saves the list's string form under "all_accounts" and refreshes the
 * RecyclerView.
 */
package com.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.utils.FbUtils;

class AccountChoiceOkListener implements DialogInterface.OnClickListener {
    final AccountItemClickListener listener;

    AccountChoiceOkListener(AccountItemClickListener accountItemClickListener) {
        this.listener = accountItemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Row 0 means Login because the dialog lists Login first and preselects it.
        if (((AlertDialog) dialog).getListView().getCheckedItemPosition() == 0) {
            FbUtils.saveBoolean(this.listener.adapter.activity, "logged-in", false);
            FbUtils.clearCookies("facebook");
            Intent intent = new Intent(this.listener.adapter.activity, LoginActivity.class);
            intent.putExtra("login_account", this.listener.adapter.activity.items.get(this.listener.position).toString());
            // NEW_TASK together with CLEAR_TASK drops the current back stack, so Back from the
            // login screen cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.listener.adapter.activity.startActivity(intent);
            this.listener.adapter.activity.finish();
            return;
        }
        // Removal uses the position captured when the listener was made for the row; saving the
        // whole list right after keeps the stored accounts in step with memory.
        this.listener.adapter.activity.items.remove(this.listener.position);
        FbUtils.saveString(this.listener.adapter.activity, "all_accounts", this.listener.adapter.activity.items.toString());
        this.listener.adapter.activity.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
