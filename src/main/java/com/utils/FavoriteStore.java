package com.utils;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The favorite friends (ProfileView's heart) and photos (PhotoPageFragment's heart). Both lists
 * are kept in preferences as JSON arrays under keys containing "FAVORITE-", which Clear Cache
 * keeps. A friend is matched by user_id and a photo by photo_id. load must run before the lists
 * are used; MainActivity does it at the app's start.
 */
public class FavoriteStore {
    private static FavoriteStore instance = null;

    static final String FRIENDS_KEY = "FAVORITE-friends";
    static final String PHOTOS_KEY = "FAVORITE-photos";

    public ArrayList<JSONObject> friendItems = new ArrayList<>();
    public ArrayList<JSONObject> photoItems = new ArrayList<>();

    Context context;
    Handler friendHandler, photoHandler;

    /**
     * Creates the shared instance on the first call and returns it after that.
     */
    public static FavoriteStore getInstance() {

        if (instance == null) {
            instance = new FavoriteStore();
        }
        return instance;
    }

    /**
     * Reads both lists from preferences, once for the application; later calls do nothing.
     */
    public void load(Context context) {
        if (this.context == context.getApplicationContext()) {
            return;
        }
        this.context = context.getApplicationContext();
        friendHandler = new Handler();
        photoHandler = new Handler();
        readItems(FRIENDS_KEY, friendItems);
        readItems(PHOTOS_KEY, photoItems);
    }

    private void readItems(String key, ArrayList<JSONObject> items) {
        items.clear();
        try {
            JSONArray array = new JSONArray(FbUtils.loadString(context, key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                items.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isFriendFavorite(JSONObject friend) {
        return indexOf(friendItems, friend, "user_id") >= 0;
    }

    public boolean isPhotoFavorite(JSONObject photo) {
        return indexOf(photoItems, photo, "photo_id") >= 0;
    }

    public void setFriendFavorite(JSONObject friend, boolean isFavorite) {
        setFavorite(friendItems, friend, "user_id", isFavorite);
    }

    public void setPhotoFavorite(JSONObject photo, boolean isFavorite) {
        setFavorite(photoItems, photo, "photo_id", isFavorite);
    }

    /**
     * Returns the position of the entry with the same idKey value, or -1. An item without that
     * value is never a favorite.
     */
    private int indexOf(ArrayList<JSONObject> items, JSONObject item, String idKey) {
        String id = item.optString(idKey, null);
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).optString(idKey, null))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A new favorite goes to the end of its list; setting the state it already has changes nothing.
     */
    private void setFavorite(ArrayList<JSONObject> items, JSONObject item, String idKey, boolean isFavorite) {
        int index = indexOf(items, item, idKey);
        if (isFavorite && index < 0) {
            items.add(item);
        } else if (!isFavorite && index >= 0) {
            items.remove(index);
        }
    }

    /**
     * Saves the friend list shortly after the last change, so quick toggles write once.
     */
    public void scheduleFriendSave() {
        friendHandler.removeCallbacksAndMessages(null);
        friendHandler.postDelayed(new FavoriteSaveRunnable(this, FRIENDS_KEY, friendItems), 500L);
    }

    public void schedulePhotoSave() {
        photoHandler.removeCallbacksAndMessages(null);
        photoHandler.postDelayed(new FavoriteSaveRunnable(this, PHOTOS_KEY, photoItems), 500L);
    }

    final void save(String key, ArrayList<JSONObject> items) {
        FbUtils.saveString(context, key, new JSONArray(items).toString());
    }
}
