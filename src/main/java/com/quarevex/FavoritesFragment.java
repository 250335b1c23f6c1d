/*
 * Shows the favorited friends and photos held by FavoriteStore in a three-column grid, friends
 * first and photos after them, and keeps the grid current through local "vc-to-vc" broadcasts.
 * Setup is lazy: loadContent runs from onCreateView or from setUserVisibleHint, whichever call
 * finds the activity, the inflated view and a visible page together, and it runs at most once.
 * Updates that arrive while the page is hidden only set needsRefresh, and the next visible hint
 * turns that into one adapter refresh. The select button toggles selectMode, which the adapter and
 * the item click listener read to choose between removing an item and opening it.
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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.WebSessionManager;
import com.fb.analyzer.R;
import com.squareup.picasso.Picasso;
import com.utils.FavoriteStore;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesFragment extends Fragment {
    /**
     * initialized keeps loadContent from running twice; isVisibleToUser mirrors the last
     * visibility hint; needsRefresh records a favorite update missed while hidden; selectMode is
     * read by the adapter and by FavoritesItemClickListener.
     */
    boolean needsRefresh, initialized = false, isVisibleToUser, selectMode;
    View rootView;
    RecyclerView gridView;

    /**
     * Stores the index under "tab_index" in the arguments bundle; nothing in this class reads it
     * back.
     */
    public static FavoritesFragment newInstance(int index) {
        FavoritesFragment f = new FavoritesFragment();
        Bundle b = new Bundle();
        b.putInt("tab_index", index);
        f.setArguments(b);
        return f;
    }

    /**
     * Reacts only to the two favorite-update methods. While visible, the grid is refreshed at
     * once; while hidden, the refresh is deferred through needsRefresh for setUserVisibleHint to
     * apply. The receiver is registered in loadContent after the activity and view exist, and
     * gridView is assigned in that same call.
     */
    BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("vc-to-vc")) {
                String method = intent.getStringExtra("method");
                if (method.equals("update_favorite_photo") || method.equals("update_favorite_friend")) {
                    if (FavoritesFragment.this.isVisibleToUser) {
                        FavoritesFragment.this.needsRefresh = false;
                        gridView.getAdapter().notifyDataSetChanged();
                    } else {
                        FavoritesFragment.this.needsRefresh = true;
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        if (isVisibleToUser) {
            loadContent();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in loadContent.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(favoriteReceiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser;
            loadContent();
            if (needsRefresh) {
                needsRefresh = false;
                gridView.getAdapter().notifyDataSetChanged();
            }
        } else {
            this.isVisibleToUser = false;
        }
    }

    /**
     * Returns early until both the activity and the inflated view exist, so an early visibility
     * hint is simply retried on the next call; after the first full run the initialized flag turns
     * later calls into no-ops.
     */
    public void loadContent() {
        if (getActivity() == null || rootView == null) {
            return;
        } else if (initialized) {
            return;
        }
        initialized = true;

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(favoriteReceiver, new IntentFilter("vc-to-vc"));

        gridView = rootView.findViewById(R.id.grid);
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        gridView.setHasFixedSize(true);
        gridView.setAdapter(new FavoritesAdapter(getActivity()));

        rootView.findViewById(R.id.select).setOnClickListener(new SelectToggleListener(this));
    }

    /**
     * Reads FavoriteStore on every bind and count instead of holding its own copy, so
     * notifyDataSetChanged is enough to show changes to either list.
     */
    public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoritesViewHolder> {

        /**
         * The outer fragment, kept so FavoritesItemClickListener can reach selectMode, gridView
         * and rootView.
         */
        final FavoritesFragment fragment = FavoritesFragment.this;
        Context context;
        LayoutInflater inflater;

        public FavoritesAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public FavoritesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_favorite, parent, false);
            return new FavoritesViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FavoritesViewHolder holder, int position) {
            try {
                if (position < FavoriteStore.getInstance().friendItems.size()) {
                    JSONObject item = FavoriteStore.getInstance().friendItems.get(position);
                    holder.avatarView.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.GONE);
                    WebSessionManager.getInstance().loadProfilePicture(item, holder.avatarView);

                } else {
                    JSONObject item = FavoriteStore.getInstance().photoItems.get(position - FavoriteStore.getInstance().friendItems.size());
                    holder.avatarView.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    Picasso.get().load(item.getString("sd_src")).into(holder.imageView);
                }
                if (selectMode) {
                    holder.selectView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectView.setVisibility(View.GONE);
                }
                // A new listener on each bind carries the position this cell was bound at.
                holder.itemView.setOnClickListener(new FavoritesItemClickListener(this, position));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Friends then photos, matching the position split in onBindViewHolder.
            return FavoriteStore.getInstance().friendItems.size() + FavoriteStore.getInstance().photoItems.size();
        }

        public class FavoritesViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView, avatarView, selectView;

            public FavoritesViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img);
                avatarView = itemView.findViewById(R.id.avatar);
                selectView = itemView.findViewById(R.id.select);
            }
        }
    }
}
