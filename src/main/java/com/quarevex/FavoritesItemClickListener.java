/*
 * Handles a tap on one favorites grid cell. It maps the position to a friend or a photo with the
 * same split as the adapter (friends first, then photos). In select mode it removes that item from
 * favorites; otherwise it opens it, a friend in MenuActivity with the item's JSON and a photo in
 * PhotoViewerActivity at its index within the photo list.
 */
package com.quarevex;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.SelraBex.PhotoViewerActivity;
import com.activity.MenuActivity;
import com.app.WebSessionManager;
import com.fb.analyzer.R;
import com.utils.FavoriteStore;

import org.json.JSONObject;

class FavoritesItemClickListener implements View.OnClickListener {
    final FavoritesFragment.FavoritesAdapter adapter;
    final int position;

    FavoritesItemClickListener(FavoritesFragment.FavoritesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        JSONObject item;
        if (position < FavoriteStore.getInstance().friendItems.size()) {
            item = FavoriteStore.getInstance().friendItems.get(position);
        } else {
            item = FavoriteStore.getInstance().photoItems.get(position - FavoriteStore.getInstance().friendItems.size());
        }
        // Removal unfavorites the item, queues a save for its own list and redraws the grid; once
        // the grid is empty, select mode ends and the button label is reset to match.
        if (adapter.fragment.selectMode) {
            if (position < FavoriteStore.getInstance().friendItems.size()) {
                FavoriteStore.getInstance().setFriendFavorite(item, false);
                FavoriteStore.getInstance().scheduleFriendSave();
            } else {
                FavoriteStore.getInstance().setPhotoFavorite(item, false);
                FavoriteStore.getInstance().schedulePhotoSave();
            }
            adapter.fragment.gridView.getAdapter().notifyDataSetChanged();
            if (adapter.fragment.gridView.getAdapter().getItemCount() == 0) {
                adapter.fragment.selectMode = false;
                ((Button) adapter.fragment.rootView.findViewById(R.id.select)).setText(adapter.fragment.selectMode ? "Cancel" : "Select Delete");
            }
        } else {
            if (position < FavoriteStore.getInstance().friendItems.size()) {
                Intent profileView = new Intent(adapter.context, MenuActivity.class);
                profileView.putExtra("user_data", item.toString());
                adapter.context.startActivity(profileView);
            } else {
                // Index within photoItems: position 4 with 2 friends gives photo 2.
                int photoIndex = position - FavoriteStore.getInstance().friendItems.size();
                // The viewer gets the whole photo list through viewerPhotos and opens it at
                // this photo's index.
                WebSessionManager.getInstance().viewerPhotos = FavoriteStore.getInstance().photoItems;
                Intent photoView = new Intent(adapter.context, PhotoViewerActivity.class);
                photoView.putExtra("index", photoIndex);
                adapter.context.startActivity(photoView);
            }
        }
    }
}
