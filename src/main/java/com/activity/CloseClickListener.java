/*
 * Close button of the block screen: clears the session page, then finishes the activity.
 */
package com.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final BlockActivity activity;

    CloseClickListener(BlockActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.session.clearPage();
        activity.finish();
    }
}
