/*
 * Click handler that only hands paging to Who_Liked_Or_Commented_You_Activity. It holds the
 * activity reference and keeps no paging state of its own.
 */
package com.activity;

import android.view.View;

class LikersLoadMoreListener implements View.OnClickListener {

    final Who_Liked_Or_Commented_You_Activity activity;

    LikersLoadMoreListener(Who_Liked_Or_Commented_You_Activity activity){
        this.activity = activity;
    }

    /**
     * Asks the activity for its next page.
     */
    @Override
    public void onClick(View v) {
        activity.requestNextPage();
    }
}
