/*
 * A click on the search view of Who_Liked_Or_Commented_You_Activity expands it with
 * setIconified(false), so the query field opens rather than only the icon.
 */
package com.activity;

import android.view.View;

class SearchIconClickListener implements View.OnClickListener {
    final Who_Liked_Or_Commented_You_Activity activity;

    SearchIconClickListener(Who_Liked_Or_Commented_You_Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchView.setIconified(false);
    }
}
