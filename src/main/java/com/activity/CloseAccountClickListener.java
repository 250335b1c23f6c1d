/*
 * Click handler that closes SelectAccountActivity by finishing it, without saving or changing any
 * state.
 */
package com.activity;

import android.view.View;

class CloseAccountClickListener implements View.OnClickListener {
    final SelectAccountActivity activity;

    CloseAccountClickListener(SelectAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
