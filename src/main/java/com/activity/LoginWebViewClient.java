package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.WebSessionManager;
import com.utils.FbUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebViewClient for the login screen. A page that finishes with the site's c_user cookie set means
 * sign-in succeeded: the user's profile is read with get_user_id, saved as the signed-in user and
 * in "all_accounts", and MainActivity opens. A failed read drops the session and shows the sign-in
 * page again.
 */
class LoginWebViewClient extends WebViewClient {
    final LoginActivity activity;
    String requestId;

    /**
     * Handles the replies to the profile read; "loading" replies are waited out.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("web-to-vc") || !requestId.equals(intent.getStringExtra("request_id"))) {
                return;
            }
            String state = intent.getStringExtra("load_msg");
            if (state.equals("loading")) {
                return;
            }
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
            String data = intent.getStringExtra("load_data");
            if (state.equals("complete") && data != null) {
                try {
                    signIn(new JSONObject(data));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            FbUtils.clearCookies("facebook");
            activity.webView.post(new LoginFacebookLoadTask(LoginWebViewClient.this));
            activity.webView.post(new LoginDismissDialogTask(activity));
        }
    };

    LoginWebViewClient(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A read already under way (its dialog is showing) is not started again.
        String userId = getCookie("c_user");
        if (userId == null || activity.loadingDialog != null) {
            return;
        }
        activity.loadingDialog = FbUtils.showLoadingDialog(activity);
        // The site's own page is not needed any more once signed in.
        view.post(new LoginClearPageTask(activity));
        try {
            JSONObject user = new JSONObject();
            user.put("user_id", userId);
            user.put("url", "https://m.facebook.com/profile.php?id=" + userId);
            JSONObject params = new JSONObject();
            params.put("user_data", user);
            requestId = UUID.randomUUID().toString();
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("web-to-vc"));
            WebSessionManager.getInstance().initWebViews(activity);
            WebSessionManager.getInstance().loadPage(requestId, "get_user_id", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the named cookie of the site, or null when it is missing or emptied (logout empties
     * the cookies rather than removing them).
     */
    private String getCookie(String name) {
        String cookies = CookieManager.getInstance().getCookie("https://m.facebook.com");
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair[0].equals(name) && pair.length == 2 && pair[1].length() > 0) {
                return pair[1];
            }
        }
        return null;
    }

    /**
     * Saves user as the signed-in one, adds it to "all_accounts" or replaces the entry with its
     * user_id there, then opens the main screen.
     */
    private void signIn(JSONObject user) throws JSONException {
        WebSessionManager.getInstance().userData = user;
        FbUtils.saveString(activity, "logged-in_user", user.toString());
        JSONArray accounts = new JSONArray(FbUtils.loadString(activity, "all_accounts", "[]"));
        int index = accounts.length();
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("user_id").equals(user.getString("user_id"))) {
                index = i;
            }
        }
        accounts.put(index, user);
        FbUtils.saveString(activity, "all_accounts", accounts.toString());
        FbUtils.saveBoolean(activity, "logged-in", true);
        activity.dismissDialog();
        activity.openMain();
    }
}
