/*
 * Lists the stored accounts so the user can pick one. onCreate reads a JSON array from the
 * "all_accounts" preference into items. Each account is shown with its avatar and name in a
 * vertical list with dividers, and a tap passes the row's position to AccountItemClickListener.
 * The back button is handled by CloseAccountClickListener.
 */
package com.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.WebSessionManager;
import com.utils.FbUtils;
import com.fb.analyzer.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAccountActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate. The adapter reads it directly for every bind and count.
     */
    ArrayList<JSONObject> items = new ArrayList<>();
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);
        findViewById(R.id.back).setOnClickListener(new CloseAccountClickListener(this));
        String data = FbUtils.loadString(this, "all_accounts", null);
        // When no accounts are saved, the list stays empty. Malformed data is logged, and accounts
        // parsed before the error stay in the list.
        if (data != null) {
            try {
                JSONArray accounts = new JSONArray(data);
                for (int i = 0; i < accounts.length(); i++) {
                    items.add(accounts.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        recyclerView = findViewById(R.id.grid);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Set up only after items has been filled, so the first layout already shows every
        // account.
        recyclerView.setAdapter(new AccountAdapter(this));
    }

    /**
     * Binds each stored account object to an item_settings row. It reads the outer items list.
     */
    public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {
        SelectAccountActivity activity = SelectAccountActivity.this;
        Context context;
        LayoutInflater inflater;

        public AccountAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public void onBindViewHolder(AccountViewHolder accountViewHolder, int position) {
            try {
                // The avatar is made visible on every bind because holders are recycled.
                accountViewHolder.avatar.setVisibility(View.VISIBLE);
                JSONObject account = items.get(position);
                // An account missing "name" throws after the picture request, so the row keeps its
                // previous name and click listener.
                WebSessionManager.getInstance().loadProfilePicture(account, accountViewHolder.avatar);
                accountViewHolder.nameText.setText(account.getString("name"));
                // The listener is bound to this position at bind time and is replaced on every
                // rebind.
                accountViewHolder.itemView.setOnClickListener(new AccountItemClickListener(this, position));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new AccountViewHolder(inflater.inflate(R.layout.item_settings, viewGroup, false));
        }

        /**
         * Reuses the item_settings row layout, and the logging icon is hidden in every row of this
         * list.
         */
        public class AccountViewHolder extends RecyclerView.ViewHolder {
            ImageView loggingIcon;
            ImageView avatar;
            TextView nameText;

            public AccountViewHolder(View view) {
                super(view);
                this.loggingIcon = view.findViewById(R.id.logging);
                this.avatar = view.findViewById(R.id.avatar);
                this.nameText = view.findViewById(R.id.name);
                this.loggingIcon.setVisibility(View.GONE);
            }
        }
    }
}
