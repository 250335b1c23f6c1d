package app.dialog;

import android.view.View;

/**
 * Closes the about dialog from its close button.
 */
class AboutCloseListener implements View.OnClickListener {
    final AboutDialog dialog;

    AboutCloseListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
