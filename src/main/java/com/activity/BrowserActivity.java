/*
 * In-app web browser that loads the URL from the intent's "url" extra, or a fixed policy page when
 * there is none, in a WebView set up by configureWebView. Chrome, page and download events go to
 * BrowserChromeClient, BrowserWebViewClient and BrowserDownloadListener. File-chooser results come
 * back through onActivityResult and go to the FileChooser singleton, and permission results go to
 * PermissionHelper. Banner and interstitial ads follow the activity lifecycle through AdManager.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.DordeNia.AnimatedProgressBar;
import com.fb.analyzer.R;
import com.utils.AdManager;
import com.utils.FbUtils;
import com.utils.FileChooser;
import com.utils.PermissionHelper;

public class BrowserActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Public so that collaborators holding this activity, such as the chrome client, can reach it.
     */
    public AnimatedProgressBar progressBar;

    WebView webView;

    @SuppressLint("JavascriptInterface")
    private void configureWebView(WebView webView) {
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setDownloadListener(new BrowserDownloadListener(this));

        String desktopUserAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.110 Safari/537.36";
        webView.getSettings().setUserAgentString(desktopUserAgent);

        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(true);
        // Exposes this activity to page scripts as the "android" object; only methods marked
        // @JavascriptInterface, here just log, can be called.
        webView.addJavascriptInterface(this, "android");

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());

        WebSettings webSettings = webView.getSettings();

        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);
        // History, form data and cache are cleared each time the WebView is configured, and
        // LOAD_NO_CACHE makes later loads go to the network.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Mixed-content mode and third-party cookie control were added in API 21, so they are only
        // set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.getSettings().setSaveFormData(false);
    }

    @JavascriptInterface
    public void log(String log) {
        FbUtils.consume("log==" + log);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9511) {
            Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            FileChooser.getInstance().onFilesReceived(result);
            return;
        }

        if (requestCode == 21214) {
            FileChooser.getInstance().onActivityResult(resultCode);
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigates within the page history first; only when there is no history is the page
        // blanked and the activity closed.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.loadUrl("about:blank");

            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // Loading about:blank before finishing stops the current page's activity.
            webView.loadUrl("about:blank");

            finish();
        } else if (v.getId() == R.id.refresh) {
            webView.reload();
        } else if (v.getId() == R.id.backPage) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (v.getId() == R.id.forwardPage) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        progressBar = findViewById(R.id.progress_view);

        webView = findViewById(R.id.webview);
        configureWebView(webView);

        if (getIntent().getStringExtra("url") != null) {
            String url = getIntent().getStringExtra("url");
            url = url.replace("mbasic.facebook.com", "touch.facebook.com");
            url = url.replace("m.facebook.com", "touch.facebook.com");
            url = url.replace("https://www.facebook.com/", "https://touch.facebook.com/");

            webView.loadUrl(url);
        } else {
            webView.loadUrl("https://privacy.example/analyzer/privacy-policy-android.html");
        }

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.refresh).setOnClickListener(this);
        findViewById(R.id.backPage).setOnClickListener(this);
        findViewById(R.id.forwardPage).setOnClickListener(this);

        // The banner loaded here is removed in onDestroy and paused and resumed in onPause and
        // onResume.
        AdManager.getInstance().loadBanner(this);
    }

    @Override
    public void onDestroy() {
        AdManager.getInstance().removeBanner(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanners(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An interstitial is shown on every resume, including the first one right after onCreate.
        AdManager.getInstance().showInterstitial();
        AdManager.getInstance().resumeBanners(this);
    }
}
