package com.activity;

class LoginDelayedRefreshTask implements Runnable {
    final LoginActivity activity;

    LoginDelayedRefreshTask(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void run() {
        // Same effect as LoginDismissDialogTask: only dismisses the activity's dialog.
        this.activity.dismissDialog();
    }
}
