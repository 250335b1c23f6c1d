/*
 * Task that abandons the current block load: a new random requestId, the error state shown, and
 * the session page cleared.
 */
package com.activity;

import java.util.UUID;

class ResetRunnable implements Runnable {
    final BlockActivity activity;

    ResetRunnable(BlockActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestId = UUID.randomUUID().toString();
        activity.setLoadState("error");
        activity.session.clearPage();
    }
}
