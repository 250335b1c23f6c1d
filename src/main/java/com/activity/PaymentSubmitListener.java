/*
 * Submit handler for PaymentActivity: it shows a loading dialog, keeps it in the activity's
 * loadingDialog field, then asks the shared BillingManager to connect billing.
 */
package com.activity;

import android.view.View;

import com.utils.BillingManager;
import com.utils.FbUtils;

class PaymentSubmitListener implements View.OnClickListener {

    final PaymentActivity activity;

    PaymentSubmitListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadingDialog = FbUtils.showLoadingDialog(activity);
        BillingManager.getInstance().connectBilling(activity);
    }

}
