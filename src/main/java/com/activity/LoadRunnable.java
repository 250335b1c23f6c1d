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
        // A chat doc id already fetched afresh that still gives "error_doc_id" shows the error
        // state instead of fetching it again.
        if(activity.hasChatDoc){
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
