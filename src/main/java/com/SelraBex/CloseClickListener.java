/*
 * Closes the photo viewer by finishing the page fragment's activity when the close button is
 * clicked.
 */
package com.SelraBex;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final PhotoPageFragment fragment;

    CloseClickListener(PhotoPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.finish();
    }
}
