package com.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activity.PaymentActivity;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * Buys the premium version through the store's billing service. The payment screen connects,
 * the premium product is looked up and the store's purchase flow launched; a completed purchase
 * sets premium, which unlocks the locked menu rows and drops the upgrade entry. Without a store
 * the connection fails, the payment screen says why and the app stays unpaid.
 */
public class BillingManager implements BillingClientStateListener, SkuDetailsResponseListener,
        PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    private static BillingManager instance = null;

    static final String PREMIUM_SKU = "premium_version";

    public boolean premium = false;

    BillingClient billingClient;
    PaymentActivity activity;

    /**
     * Creates the shared instance on the first call and returns it after that.
     */
    public static BillingManager getInstance() {

        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Sets premium and, when it changes, broadcasts "update_premium_version" on "vc-to-vc" for the
     * Settings tab and ProfileView.
     */
    public void setPremium(Context context, boolean premium) {
        if (this.premium == premium) {
            return;
        }
        this.premium = premium;
        Intent intent = new Intent("vc-to-vc");
        intent.putExtra("method", "update_premium_version");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Connects to the billing service for the payment screen; each answer closes its loading
     * dialog.
     */
    public void connectBilling(PaymentActivity activity) {
        endConnection();
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            showResult(result);
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(PREMIUM_SKU))
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, this);
    }

    @Override
    public void onBillingServiceDisconnected() {
        closeLoading();
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK
                || skuDetailsList == null || skuDetailsList.isEmpty()) {
            showResult(result);
            return;
        }
        closeLoading();
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
        billingClient.launchBillingFlow(activity, params);
    }

    /**
     * A purchased premium product sets premium; the store refunds a purchase that is not
     * acknowledged, so that is done here too.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            showResult(result);
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getSkus().contains(PREMIUM_SKU)) {
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), this);
                }
                setPremium(activity, true);
            }
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
    }

    /**
     * Closes the loading dialog and shows the billing service's message.
     */
    private void showResult(BillingResult result) {
        closeLoading();
        Toast.makeText(activity, result.getDebugMessage(), Toast.LENGTH_LONG).show();
    }

    private void closeLoading() {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
