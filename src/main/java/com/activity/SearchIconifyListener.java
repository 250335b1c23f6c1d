/*
 * Click handler that expands the activity's SearchView; setIconified(false) opens the search field
 * as if its icon were tapped.
 */
package com.activity;

import android.view.View;

class SearchIconifyListener implements View.OnClickListener {
    final Who_You_Liked_Or_Commented_Activity activity;

    SearchIconifyListener(Who_You_Liked_Or_Commented_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchView.setIconified(false);
    }
}
