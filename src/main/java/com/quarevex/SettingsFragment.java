/*
 * Shows the settings tab as one RecyclerView whose rows are the fixed menu entries followed by the
 * saved accounts. populate builds it once, and only after the fragment is attached, has its view
 * and has been shown; that is why both onCreateView and setUserVisibleHint call it. A local
 * broadcast rebuilds the menu entries when premium status changes. logout, switchAccount and
 * removeAccount change the stored login state or the saved account list.
 */
package com.quarevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.LoginActivity;
import com.app.WebSessionManager;
import com.fb.analyzer.R;
import com.utils.BillingManager;
import com.utils.FbUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends Fragment {
    View rootView;
    RecyclerView recyclerView;
    /**
     * Makes populate a one-time step: once true, later calls return without re-adding entries or
     * registering the receiver again.
     */
    boolean dataLoaded = false;
    /**
     * Set when the pager first shows this tab and never reset, so a view inflated later still
     * populates in onCreateView.
     */
    boolean isVisibleToUser;
    /**
     * Saved accounts parsed from the JSON array stored under all_accounts; rows after the menu
     * entries index into it.
     */
    ArrayList<JSONObject> accounts = new ArrayList<>();
    ArrayList<String> menuItems = new ArrayList<String>();
    ArrayList<String> preservedKeys = new ArrayList<>();
    /**
     * On an update_premium_version message, rebuilds menuItems from scratch and leaves out the
     * upgrade entry once BillingManager reports premium. Account rows then move up by one, from
     * position 5 onward to position 4 onward.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("vc-to-vc")) {
                if (intent.getStringExtra("method").equals("update_premium_version")) {
                    menuItems.clear();
                    if (!BillingManager.getInstance().premium) {
                        menuItems.add("Upgrade to Premium");
                    }
                    menuItems.add("Rate Us");
                    menuItems.add("Privacy Policy");
                    menuItems.add("Support");
                    menuItems.add("Clear Cache");
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // setUserVisibleHint may run before the view exists, when populate returns early; this
        // call finishes the job once the view is inflated.
        if (isVisibleToUser) {
            populate();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in populate.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A false hint is ignored, so the field only records that the tab has been shown at least
        // once.
        if (isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser;
            populate();
            // The pager does not lay out an off-screen page, so a list changed meanwhile (premium)
            // is laid out again once its tab shows.
            if (rootView != null) {
                rootView.requestLayout();
            }
        }
    }


    final void clearCache() {
        new CacheSizeTask(SettingsFragment.this).execute();
    }

    /**
     * Clears the logged-in flag and the facebook cookies, then opens the login screen and closes
     * this activity, so back cannot return to the signed-out session. The account argument is not
     * used.
     */
    final void logout(JSONObject accountObj) {
        FbUtils.saveBoolean(getActivity(), "logged-in", false);
        FbUtils.clearCookies("facebook");
        Intent intent = new Intent(getContext(), LoginActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * tab_index is what MainActivity.onCreate reads to put a restored instance back into its pager
     * slot.
     */
    public static SettingsFragment newInstance(int tabIndex) {
        SettingsFragment f = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt("tab_index", tabIndex);
        f.setArguments(args);
        return f;
    }

    public void populate() {
        // Needs both an attached activity and an inflated view; whichever of onCreateView and
        // setUserVisibleHint comes second gets past this check.
        if (getActivity() == null || rootView == null) {
            return;
        }
        if (dataLoaded) {
            return;
        } else {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(statusReceiver, new IntentFilter("vc-to-vc"));
            // Menu order is fixed: with the upgrade entry the rows run from upgrade at 0 to clear
            // cache at 4; without it, Rate Us is row 0.
            if (!BillingManager.getInstance().premium) {
                menuItems.add("Upgrade to Premium");
            }
            menuItems.add("Rate Us");
            menuItems.add("Privacy Policy");
            menuItems.add("Support");
            menuItems.add("Clear Cache");
            // A missing key leaves accounts empty; on malformed JSON, only the objects parsed
            // before the error are kept.
            String accountString = FbUtils.loadString(getActivity(), "all_accounts", null);
            if (accountString != null) {
                try {
                    JSONArray accountArray = new JSONArray(accountString);
                    for (int i = 0; i < accountArray.length(); i++) {
                        accounts.add(accountArray.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Marked loaded even after a parse error, so the stored list is not read again while
            // this instance lives.
            dataLoaded = true;
            recyclerView = rootView.findViewById(R.id.grid);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL));
            recyclerView.setAdapter(new SettingsAdapter(getActivity()));

            rootView.findViewById(R.id.add_account).setOnClickListener(new AddAccountClickListener(this));

        }
    }

    /**
     * Takes the integer part of log base unit as the exponent, then scales to one decimal. For
     * example, 1536 with si false gives unit 1024, exp 1 and prefix Ki, so 1.5 KiB; with si true
     * it gives unit 1000, exp 1 and prefix k, so 1.5 kB. Values under one unit print as plain
     * bytes, such as 999 B. A long never reaches exponent 7, so the prefix index stays within the
     * six letters.
     */
    String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }


    /**
     * Like logout, but hands the chosen account to LoginActivity as JSON under login_account, and
     * starts it through the fragment.
     */
    void switchAccount(JSONObject accountObj) {
        FbUtils.saveBoolean(getActivity(), "logged-in", false);
        FbUtils.clearCookies("facebook");
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("login_account", accountObj.toString());
        startActivity(intent);
        getActivity().finish();
    }


    /**
     * Rows below menuItems.size() are menu entries; the rest map to accounts at position minus
     * that size. With five menu entries and two accounts there are seven rows, and row 6 shows
     * accounts index 1.
     */
    public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {
        // Lets the item click listeners reach the owning fragment
        final SettingsFragment settingsFragment = SettingsFragment.this;
        Context context;
        LayoutInflater inflater;

        public SettingsAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public void onBindViewHolder(SettingsViewHolder holder, int position) {
            try {
                if (position < menuItems.size()) {
                    holder.avatar.setVisibility(View.GONE);
                    holder.loggingIcon.setVisibility(View.GONE);
                    holder.nameText.setText(menuItems.get(position));
                } else {
                    int index = position - menuItems.size();
                    holder.avatar.setVisibility(View.VISIBLE);
                    JSONObject accountObj = accounts.get(index);
                    WebSessionManager.getInstance().loadProfilePicture(accountObj, holder.avatar);
                    // loggingIcon shows only on the row whose user_id equals the user_id in the
                    // session's userData.
                    if (accountObj.getString("user_id").equals(
                            WebSessionManager.getInstance().userData.getString("user_id")
                    )) {
                        holder.loggingIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.loggingIcon.setVisibility(View.GONE);
                    }
                    holder.nameText.setText(accountObj.getString("name"));
                }
                // The listener keeps the bound position; a JSONException above skips this line, so
                // that row gets no new click handler.
                holder.itemView.setOnClickListener(new SettingsItemClickListener(SettingsAdapter.this, position));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return menuItems.size() + accounts.size();
        }

        @Override
        public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_settings, parent, false);
            return new SettingsViewHolder(v);
        }

        public class SettingsViewHolder extends RecyclerView.ViewHolder {
            ImageView loggingIcon, avatar;
            TextView nameText;

            public SettingsViewHolder(View itemView) {
                super(itemView);
                loggingIcon = itemView.findViewById(R.id.logging);
                avatar = itemView.findViewById(R.id.avatar);
                nameText = itemView.findViewById(R.id.name);
            }
        }
    }

    void removeAccount(JSONObject accountObj, boolean isSignedIn) {
        // JSONObject does not override equals, so this removes by identity and needs the very
        // instance held in accounts.
        accounts.remove(accountObj);
        // ArrayList.toString wraps each JSONObject's JSON text in brackets, giving a JSON array
        // string that populate can parse back; an empty list saves [].
        FbUtils.saveString(getActivity(), "all_accounts", accounts.toString());
        // Removing the signed-in account also logs out; for any other account, only the list is
        // redrawn.
        if (isSignedIn) {
            logout(accountObj);
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
