/*
 * Back handler for TopVideoActivity that calls the API client's clearPage before finishing the
 * activity.
 */
package com.activity;

import android.view.View;

class TopVideoBackListener implements View.OnClickListener {
    final TopVideoActivity activity;

    TopVideoBackListener(TopVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.apiClient.clearPage();
        activity.finish();
    }
}
