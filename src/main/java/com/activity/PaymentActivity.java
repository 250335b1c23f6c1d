package com.activity;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fb.analyzer.R;
import com.utils.BillingManager;

/**
 * The upgrade screen, opened from a locked menu row and from Settings. The buy button shows
 * loadingDialog and connects billing; the dialog closes when billing answers.
 */
public class PaymentActivity extends AppCompatActivity {
    public Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        findViewById(R.id.back).setOnClickListener(new PaymentBackListener(this));
        findViewById(R.id.buy).setOnClickListener(new PaymentSubmitListener(this));
    }

    /**
     * System back ends the billing connection as the back button (PaymentBackListener) does. Not
     * in onDestroy: a rotation under the store's purchase screen would drop its answer.
     */
    @Override
    public void onBackPressed() {
        BillingManager.getInstance().endConnection();
        super.onBackPressed();
    }
}
