/*
 * Narrows the post list to one friend when that friend's tile is clicked. It copies each entry of
 * the activity's allPosts whose "user_id" equals the clicked friend's into groupPosts. It then
 * switches the activity to view mode 2, hides the all-posts and all-friends grids, and refreshes
 * the per-friend grid.
 */
package com.activity;

import android.view.View;

import com.fb.analyzer.R;

import org.json.JSONException;
import org.json.JSONObject;

class FriendFilterClickListener implements View.OnClickListener {
    final NewFriendPostsActivity.FriendAdapter adapter;
    final int position;

    FriendFilterClickListener(final NewFriendPostsActivity.FriendAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        try {
            final String userId = this.adapter.items.get(this.position).getString("user_id");
            // Clearing first makes a click on another friend replace the earlier selection instead
            // of adding to it.
            this.adapter.activity.groupPosts.clear();
            for (int i = 0; i < this.adapter.activity.allPosts.size(); ++i) {
                // This is a plain string comparison, so posts match only when their "user_id" text
                // is exactly equal.
                if (this.adapter.activity.allPosts.get(i).getString("user_id").equals(userId)) {
                    this.adapter.activity.groupPosts.add(this.adapter.activity.allPosts.get(i));
                }
            }
            // Mode 2 shows only the per-friend grid. A JSONException
            // before this point leaves the views unchanged.
            this.adapter.activity.viewMode = 2;
            // While mode 2 is active, the show button displays the close image.
            this.adapter.activity.showButton.setImageResource(R.drawable.close);
            this.adapter.activity.allPostsGrid.setVisibility(View.GONE);
            this.adapter.activity.allFriendsGrid.setVisibility(View.GONE);
            this.adapter.activity.groupPostsGrid.setVisibility(View.VISIBLE);
            this.adapter.activity.groupPostsGrid.getAdapter().notifyDataSetChanged();
        } catch (JSONException ex) {}
    }
}
