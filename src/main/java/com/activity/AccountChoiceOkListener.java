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
        // Checked position 0 is the "Login" row of the dialog's item list; any other position
        // means "Remove Account".
        if (((AlertDialog) dialog).getListView().getCheckedItemPosition() == 0) {
            // Marks the app logged out and clears cookies before opening login with the chosen
            // account.
            FbUtils.saveBoolean(this.listener.holder.activity, "logged-in", false);
            FbUtils.clearCookies("facebook");
            Intent intent = new Intent(this.listener.holder.activity, LoginActivity.class);
            intent.putExtra("login_account", this.listener.holder.activity.items.get(this.listener.position).toString());
            // new task, clearing the existing back stack
            intent.addFlags(268468224);
            this.listener.holder.activity.startActivity(intent);
            this.listener.holder.activity.finish();
            return;
        }
        // Removes by index, then persists the shorter list and redraws.
        this.listener.holder.activity.items.remove(this.listener.position);
        FbUtils.saveString(this.listener.holder.activity, "all_accounts", this.listener.holder.activity.items.toString());
        this.listener.holder.activity.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
