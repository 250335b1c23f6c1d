/*
 * Restart handler for UnfriendActivity: empties friendIds, removedIds and users, replaces
 * friendData, deletes the copy cached under cacheKey, sets the count to the now-empty size (0),
 * reapplies the adapter filter and requests the next page from this clean state.
 */
package com.activity;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.utils.FbUtils;

class UnfriendResetListener implements View.OnClickListener {
    final UnfriendActivity activity;

    UnfriendResetListener(UnfriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.friendIds.clear();
        this.activity.removedIds.clear();
        this.activity.friendData = new JSONObject();
        this.activity.users.clear();

        FbUtils.removePreference(this.activity.activityContext, this.activity.cacheKey);

        this.activity.countView.setText("" + this.activity.users.size());
        this.activity.friendsAdapter.applyFilter();

        try {
            activity.requestNextPage();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
