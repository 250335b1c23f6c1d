package com.utils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Writes one favorite list under its key, as it is when the run comes.
 */
class FavoriteSaveRunnable implements Runnable {
    final FavoriteStore store;
    final String key;
    final ArrayList<JSONObject> items;

    FavoriteSaveRunnable(FavoriteStore store, String key, ArrayList<JSONObject> items) {
        this.store = store;
        this.key = key;
        this.items = items;
    }

    @Override
    public void run() {
        store.save(key, items);
    }
}
