/*
 * Back handler for PaymentActivity: it ends the shared BillingManager connection, then finishes
 * the activity, so the screen closes with billing disconnected.
 */
package com.activity;

import android.view.View;

import com.utils.BillingManager;

class PaymentBackListener implements View.OnClickListener {

    final PaymentActivity activity;

    PaymentBackListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BillingManager.getInstance().endConnection();
        activity.finish();
    }

}
