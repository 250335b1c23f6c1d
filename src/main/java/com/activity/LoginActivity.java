package com.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.DordeNia.AnimatedProgressBar;
import com.app.WebSessionManager;
import com.fb.analyzer.MainActivity;
import com.fb.analyzer.R;
import com.utils.FbUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. A user saved as signed in ("logged-in" and "logged-in_user") goes straight to
 * MainActivity; anyone else gets the site's mobile sign-in page, which LoginWebViewClient watches
 * for the c_user cookie. The "login_account" extra is the saved account being switched to.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    WebView webView;
    AnimatedProgressBar progressBar;
    TextView titleView;
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userData = FbUtils.loadString(this, "logged-in_user", null);
        if (FbUtils.loadBoolean(this, "logged-in", false) && userData != null) {
            try {
                // userData must be set before MainActivity builds its tabs.
                WebSessionManager.getInstance().userData = new JSONObject(userData);
                openMain();
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.activity_login);
        titleView = findViewById(R.id.title);
        progressBar = findViewById(R.id.progress_view);
        findViewById(R.id.accounts).setOnClickListener(this);

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        LoginWebViewClient webViewClient = new LoginWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new LoginChromeClient(this));
        webView.post(new LoginFacebookLoadTask(webViewClient));

        String loginAccount = getIntent().getStringExtra("login_account");
        if (loginAccount != null) {
            try {
                Toast.makeText(this, "Login as " + new JSONObject(loginAccount).getString("name"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView == null) {
            return;
        }
        // The account list is offered only while saved accounts exist; it may have changed in
        // SelectAccountActivity.
        int count = 0;
        try {
            count = new JSONArray(FbUtils.loadString(this, "all_accounts", "[]")).length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        findViewById(R.id.accounts).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.accounts) {
            startActivity(new Intent(this, SelectAccountActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    public void updateTitle(String title) {
        titleView.setText(title);
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Opens the main screen as a new task, so back does not return to sign-in or to a signed-out
     * session.
     */
    final void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
