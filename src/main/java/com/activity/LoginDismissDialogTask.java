/*
 * Runnable wrapper that only calls LoginActivity.dismissDialog when run.
 */
package com.activity;

class LoginDismissDialogTask implements Runnable {
    final LoginActivity activity;

    LoginDismissDialogTask(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void run() {
        this.activity.dismissDialog();
    }
}
