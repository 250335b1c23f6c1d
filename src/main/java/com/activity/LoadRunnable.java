package com.activity;

import com.utils.FbUtils;

import org.json.JSONException;

class LoadRunnable implements Runnable {
    final BlockActivity activity;

    LoadRunnable(BlockActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        // If the user stopped loading, this shows the error state instead of reloading.
        if(activity.awaitingChatDoc){
            activity.setLoadState("error");
        }
        else {
            // Drops the client's cached page before loading again.
            FbUtils.removePreference(activity.context, activity.session.getCacheKey());
            try {
                activity.loadBlockData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
