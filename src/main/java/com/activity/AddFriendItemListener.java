/*
 * Handles a tap on a search result by sending that user's JSON as an "add_following_friend"
 * message on the local "vc-to-vc" broadcast, then clearing the page and closing the search screen.
 */
package com.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

class AddFriendItemListener implements AdapterView.OnItemClickListener {

    final SearchFriendActivity activity;

    AddFriendItemListener(SearchFriendActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activity.results directly, so the shown list must keep the order of
        // results.
        JSONObject userData = activity.results.get(position);
        Intent i = new Intent("vc-to-vc");
        i.putExtra("method", "add_following_friend");
        i.putExtra("user", userData.toString());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
        activity.apiClient.clearPage();
        activity.finish();
    }

}
