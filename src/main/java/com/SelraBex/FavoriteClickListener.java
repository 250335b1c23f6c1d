/*
 * Toggles the page's favorite state on a click. The flag is flipped first, so the button refresh
 * and the store both see the new value. The state is saved through FavoriteStore, and a local
 * "vc-to-vc" broadcast with method update_favorite_photo tells other receivers to refresh. A toast
 * then confirms the change.
 */
package com.SelraBex;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.utils.FavoriteStore;

class FavoriteClickListener implements View.OnClickListener {
    final PhotoPageFragment fragment;

    FavoriteClickListener(PhotoPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.isFavorite = !this.fragment.isFavorite;
        this.fragment.updateFavoriteButton();
        FavoriteStore.getInstance().setPhotoFavorite(this.fragment.photo, this.fragment.isFavorite);
        // The change is written to the store at once, and its save to storage is then scheduled.
        FavoriteStore.getInstance().schedulePhotoSave();
        Intent intent = new Intent("vc-to-vc");
        intent.putExtra("method", "update_favorite_photo");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.fragment.getActivity()).sendBroadcast(intent);
        Toast toast = Toast.makeText(this.fragment.getActivity(), this.fragment.isFavorite ? "Added to favorites" : "Deleted from favorites", Toast.LENGTH_SHORT);
        // The toast sits 50 px above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.show();
    }
}
