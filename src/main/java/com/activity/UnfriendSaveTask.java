/*
 * Runnable that saves UnfriendActivity's friendData as a JSON string under cacheKey, the key
 * UnfriendResetListener deletes on reset.
 */
package com.activity;

import com.utils.FbUtils;

class UnfriendSaveTask implements Runnable {
    final UnfriendActivity activity;

    UnfriendSaveTask(UnfriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FbUtils.saveString(this.activity.activityContext, this.activity.cacheKey, this.activity.friendData.toString());
    }
}
