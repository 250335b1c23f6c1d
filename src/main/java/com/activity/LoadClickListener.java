/*
 * Load button of the block screen: calls loadBlockData and only prints any JSONException it
 * throws.
 */
package com.activity;

import android.view.View;

import org.json.JSONException;

class LoadClickListener implements View.OnClickListener {

    final BlockActivity activity;

    LoadClickListener(BlockActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.loadBlockData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
