/*
 * Saves blockData's JSON text under cacheKey through FbUtils.saveString.
 */
package com.activity;

import com.utils.FbUtils;

class SaveRunnable implements Runnable {
    final BlockActivity activity;

    SaveRunnable(BlockActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        FbUtils.saveString(activity.context, activity.cacheKey, activity.blockData.toString());
    }
}
