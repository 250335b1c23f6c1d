package com.activity;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fb.analyzer.R;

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
}
