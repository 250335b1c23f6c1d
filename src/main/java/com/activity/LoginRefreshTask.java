package com.activity;

class LoginRefreshTask implements Runnable {
    final LoginActivity activity;

    LoginRefreshTask(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void run() {
        // Runnable that only closes the login activity's dialog.
        this.activity.dismissDialog();
    }
}
