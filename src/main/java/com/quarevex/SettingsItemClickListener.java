/*
 * Acts on a tap on one settings row, using the position captured when the row was bound. Menu rows
 * are dispatched by their label text to payment, browser, cache clearing, store or email screens.
 * Account rows open a single-choice dialog titled with the account name. Its OK button goes to
 * ChoiceDialogListener with the account and whether it is the signed-in one.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.activity.BrowserActivity;
import com.activity.PaymentActivity;
import com.app.WebSessionManager;
import com.fb.analyzer.R;

import org.json.JSONException;
import org.json.JSONObject;

class SettingsItemClickListener implements View.OnClickListener {
    final SettingsFragment.SettingsAdapter adapter;
    /**
     * Compared against the menu size at click time to choose between menu handling and account
     * handling.
     */
    final int position;

    SettingsItemClickListener(SettingsFragment.SettingsAdapter settingsAdapter, int position) {
        adapter = settingsAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (position < adapter.settingsFragment.menuItems.size()) {
            // Labels are matched as exact strings, so renaming an entry in SettingsFragment needs
            // the same change here.
            if (adapter.settingsFragment.menuItems.get(position).equals("Upgrade to Premium")) {
                Intent intent = new Intent(adapter.settingsFragment.getContext(), PaymentActivity.class);
                adapter.settingsFragment.startActivity(intent);
            }

            if (adapter.settingsFragment.menuItems.get(position).equals("Privacy Policy")) {
                Intent intent = new Intent(adapter.settingsFragment.getContext(), BrowserActivity.class);
                adapter.settingsFragment.startActivity(intent);
            }

            if (adapter.settingsFragment.menuItems.get(position).equals("Clear Cache")) {
                adapter.settingsFragment.clearCache();
            }

            if (adapter.settingsFragment.menuItems.get(position).equals("Rate Us")) {
                // Tries the store app's market URI first; if no app handles it, startActivity
                // throws and the web page for the same package opens instead.
                Uri uri = Uri.parse("market://details?id=" + adapter.settingsFragment.getActivity().getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    adapter.settingsFragment.getActivity().startActivity(myAppLinkToMarket);
                } catch (Exception e) {
                    adapter.settingsFragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + adapter.settingsFragment.getActivity().getPackageName())));
                }
            }


            if (adapter.settingsFragment.menuItems.get(position).equals("Support")) {
                // A send intent with recipient, a subject built from the app name, and an empty
                // body.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Support" + " for " + adapter.settingsFragment.getActivity().getString(R.string.app_name) + " - Android");
                intent.setType("vnd.android.cursor.dir/email");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                adapter.settingsFragment.startActivity(intent);

            }

        } else {
            // Everything in this branch sits inside a catch-all: a missing user_id or an
            // out-of-range index ends silently, with no dialog.
            try {
                // The account index is the row position minus the menu size, matching
                // SettingsAdapter's binding.
                final int index = position - adapter.settingsFragment.menuItems.size();
                JSONObject accountObj = adapter.settingsFragment.accounts.get(index);
                boolean isSignedIn;
                isSignedIn = accountObj.getString("user_id").equals(
                        WebSessionManager.getInstance().userData.getString("user_id")
                );
                // The first choice is Logout for the signed-in account and Login for any other;
                // Remove Account is second in both cases.
                CharSequence[] items = isSignedIn ? new CharSequence[]{"Logout", "Remove Account",} : new CharSequence[]{"Login", "Remove Account"};

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(adapter.settingsFragment.getActivity(), android.R.style.ThemeOverlay_Material_Light));

                try {
                    builder.setTitle(accountObj.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Item 0 is shown checked when the dialog opens.
                builder.setSingleChoiceItems(items, 0, new AccountChoiceListener(SettingsItemClickListener.this));
                builder.setPositiveButton("Ok", new ChoiceDialogListener(SettingsItemClickListener.this, isSignedIn, accountObj));
                builder.setNegativeButton("Cancel", new DismissListener(SettingsItemClickListener.this));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            } catch (Exception e) {
            }
        }
    }
}
