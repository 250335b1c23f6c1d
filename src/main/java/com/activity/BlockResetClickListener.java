/*
 * Resets the block screen: drops the in-memory block data and items, deletes the copy stored under
 * cacheKey, shows a zero count, refilters the adapter and loads block data again.
 */
package com.activity;

import android.view.View;

import com.utils.FbUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BlockResetClickListener implements View.OnClickListener {
    final BlockActivity activity;

    BlockResetClickListener(BlockActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.blockData = new JSONObject();
        activity.items.clear();
        FbUtils.removePreference(activity.context, activity.cacheKey);
        activity.countText.setText("" + activity.items.size());
        activity.friendsAdapter.applyFilter();
        try {
            // A JSONException from the reload is only printed, leaving the emptied list in place.
            activity.loadBlockData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
