/*
 * Stop button of the block screen: shows the error state, replaces requestId with a fresh UUID so
 * the old id is no longer current, and clears the session page.
 */
package com.activity;

import android.view.View;

import java.util.UUID;

class BlockStopListener implements View.OnClickListener {
    final BlockActivity activity;

    BlockStopListener(BlockActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setLoadState("error");
        activity.requestId = UUID.randomUUID().toString();
        activity.session.clearPage();
    }
}
