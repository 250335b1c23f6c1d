/*
 * Reset for TopPostActivity. It clears lastResponse, the cached entry under cacheKey, the three
 * totals and labels, the posts list and the seen ids. It then re-runs the adapter filter and
 * requests posts again.
 */
package com.activity;

import android.view.View;

import com.utils.FbUtils;

import org.json.JSONObject;

class TopPostResetClickListener implements View.OnClickListener {
    final TopPostActivity activity;

    TopPostResetClickListener(TopPostActivity topPostActivity) {
        this.activity = topPostActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.lastResponse = new JSONObject();
        FbUtils.removePreference(this.activity.context, this.activity.cacheKey);
        this.activity.countPostsView.setText("0");
        this.activity.countCommentsView.setText("0");
        this.activity.countLikesView.setText("0");
        this.activity.commentTotal = 0;
        this.activity.likeTotal = 0;
        this.activity.postCount = 0;
        this.activity.posts.clear();
        this.activity.seenPostIds.clear();
        // Called after the lists are cleared, so the adapter filters the now empty data.
        this.activity.postAdapter.filterItems();
        this.activity.requestPosts();
    }
}
