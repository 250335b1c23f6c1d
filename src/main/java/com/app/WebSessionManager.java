package com.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fb.analyzer.R;
import com.squareup.picasso.Picasso;
import com.utils.UtilsJNI;

import app.transform.AvatarTransform;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the social network's pages for every screen: the native page library (UtilsJNI) runs each
 * request in one hidden WebView that shares the sign-in cookies.
 *
 * Reply format: each value the runEval callback receives is one reply, a JSON string
 * {"status": "loading" | "complete" | "error", "data": JSON (optional)}.
 * "loading" carries a partial result and more replies follow; "complete" or "error" is the last
 * one. Other statuses (such as "error_doc_id", a stale doc id, which BlockActivity and
 * NewFriendPostsActivity read from load_msg) also end the request and are passed on as they are.
 * Each reply is broadcast with LocalBroadcastManager as action "web-to-vc", extras request_id,
 * method, load_msg (the status) and load_data (data as a JSON string, absent when there is none).
 * Replies of a request that clearPage() or stop() ended are dropped.
 */
public class WebSessionManager {
    private static WebSessionManager instance = null;

    /**
     * The signed-in user, with at least name and user_id. Set at sign-in and restored at the
     * app's start before MainActivity builds its tabs.
     */
    public JSONObject userData;
    /**
     * The photo list that PhotoViewerActivity pages through.
     */
    public ArrayList<JSONObject> viewerPhotos = new ArrayList<>();

    Context context;
    WebView webView;
    /**
     * Requests whose replies are still broadcast.
     */
    HashSet<String> liveRequests = new HashSet<>();

    /**
     * Creates the shared instance on the first call and returns it after that.
     */
    public static WebSessionManager getInstance() {

        if (instance == null) {
            instance = new WebSessionManager();
        }
        return instance;
    }

    /**
     * Creates the hidden WebView and sets up the page library, once; later calls do nothing. Must
     * run before the first loadPage.
     */
    public void initWebViews(Activity activity) {
        if (webView != null) {
            return;
        }
        context = activity.getApplicationContext();
        webView = new WebView(activity);
        webView.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The WebView shares the process-wide cookie store, so it reads pages as the signed-in user.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        UtilsJNI.getInstance().setupJNI(activity, activity.getString(R.string.api_url),
                activity.getString(R.string.app_name), activity.getPackageName(),
                activity.getResources().getBoolean(R.bool.promotion_enabled),
                activity.getResources().getBoolean(R.bool.youtube_play_store));
    }

    /**
     * Runs method with params in the hidden WebView; its replies come back as "web-to-vc"
     * broadcasts carrying requestId.
     */
    public void loadPage(String requestId, String method, JSONObject params) {
        liveRequests.add(requestId);
        UtilsJNI.getInstance().runEval(webView, new PageReplyCallback(this, requestId, method), "json", method, params);
    }

    /**
     * Asks for the full-size source of a photo; the reply's data holds hd_src when there is one.
     */
    public void requestFullSize(String requestId, JSONObject photo) {
        loadPage(requestId, "get_full_size", photo);
    }

    /**
     * Ends the current requests and empties the page.
     */
    public void clearPage() {
        liveRequests.clear();
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
    }

    /**
     * Ends the current requests and stops the page loading.
     */
    public void stop() {
        liveRequests.clear();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * Broadcasts one reply of requestId, unless that request has ended.
     */
    final void deliver(String requestId, String method, String reply) {
        if (!liveRequests.contains(requestId)) {
            return;
        }
        Intent intent = new Intent("web-to-vc");
        intent.putExtra("request_id", requestId);
        intent.putExtra("method", method);
        // A reply that cannot be read counts as an error.
        String status = "error";
        try {
            JSONObject json = new JSONObject(reply);
            status = json.optString("status", "error");
            if (json.has("data") && !json.isNull("data")) {
                intent.putExtra("load_data", json.get("data").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("load_msg", status);
        if (!status.equals("loading")) {
            liveRequests.remove(requestId);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Shows the user's picture: the "avatar" URL, else the Graph picture of user_id, else the
     * default avatar.
     */
    public void loadProfilePicture(JSONObject user, ImageView imageView) {
        try {
            String url = null;
            if (user.has("avatar")) {
                url = user.getString("avatar");
            } else if (user.has("user_id")) {
                url = String.format("https://graph.facebook.com/%s/picture?type=normal", user.getString("user_id"));
            }
            if (url == null) {
                imageView.setImageResource(R.drawable.big_default_avatar_gray);
                return;
            }
            Picasso.get().load(url).transform(new AvatarTransform()).into(imageView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every cache key ends with the signed-in user's id, so accounts keep their caches apart.
     */
    private String signedInId() {
        return userData == null ? "" : userData.optString("user_id");
    }

    public String getFriendsKey() {
        return "friends-" + signedInId();
    }

    public String getSearchKey() {
        return "search-" + signedInId();
    }

    /**
     * The doc id BlockActivity's pages are read with; dropped when a page reports "error_doc_id".
     */
    public String getCacheKey() {
        return getChatDocIdKey();
    }

    public String getLikedKey(String type) {
        return type + "-" + signedInId();
    }

    public String getVideosKey(JSONObject user) {
        return "videos-" + user.optString("user_id") + "-" + signedInId();
    }

    public String getPhotosKey(JSONObject user) {
        return "photos-" + user.optString("user_id") + "-" + signedInId();
    }

    public String getPostsKey(JSONObject user) {
        return "posts-" + user.optString("user_id") + "-" + signedInId();
    }

    public String getBestFriendsKey(JSONObject user, boolean isLiker) {
        return (isLiker ? "best_likers-" : "best_commenters-") + user.optString("user_id") + "-" + signedInId();
    }

    /**
     * The following-friends keys contain "following_friend", which clearing the cache keeps.
     */
    public String getFollowingFriendsKey() {
        return "following_friends-" + signedInId();
    }

    public String getFollowingFriendsExistKey() {
        return "following_friends_exist-" + signedInId();
    }

    public String getFollowingFriendPostsKey() {
        return "new_posts-" + signedInId();
    }

    public String getPostDocIdKey() {
        return "post_doc_id-" + signedInId();
    }

    public String getChatDocIdKey() {
        return "chat_doc_id-" + signedInId();
    }
}
