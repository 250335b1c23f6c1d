/*
 * Click handler that expands TopPostActivity's SearchView by calling setIconified(false).
 */
package com.activity;

import android.view.View;

class TopPostSearchClickListener implements View.OnClickListener {
    final TopPostActivity activity;

    TopPostSearchClickListener(TopPostActivity topPostActivity) {
        this.activity = topPostActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.searchView.setIconified(false);
    }
}
