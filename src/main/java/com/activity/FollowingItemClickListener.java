/*
 * Item-click handler for ManageFollowingActivity's list that passes the tapped position and the
 * activity's count view to the adapter's toggleSelection.
 */
package com.activity;

import android.view.View;
import android.widget.AdapterView;

class FollowingItemClickListener implements AdapterView.OnItemClickListener {
    final ManageFollowingActivity activity;

    FollowingItemClickListener(ManageFollowingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.adapter.toggleSelection(position, activity.countView);
    }
}
