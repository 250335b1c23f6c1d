package com.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's native page library "fbanalyzer" (com.utils.UtilsJNI), whose scripts read
 * the social network's pages in a WebView. Under Robolectric this shadow takes its place: it loads
 * no library, builds the profile menu, and answers runEval from stand-in data, a JSON file
 * (stubs/standin-data.json, or the file the system property "standin.data" names) holding the
 * account's people, pages and friendships ("people", "pages") and the analysis screens' records.
 * Each reply is computed from the request and those records and posted later on the main Looper,
 * one every REPLY_STEP_MS, so a request can be stopped between two pages.
 * The signed-in person is whoever the c_user cookie of https://m.facebook.com names, else
 * me_user_data in the params. Methods other than the profile ones are answered by StandInAnalysis.
 */
@Implements(UtilsJNI.class)
public class ShadowUtilsJNI {
    /**
     * Items per reply of a paged method.
     */
    static final int PAGE_SIZE = 3;
    /**
     * Time between successive replies of one request, as pages take time to read.
     */
    static final long REPLY_STEP_MS = 100;
    /**
     * The about fields a person's or a page's record may hold, in the order they are shown.
     */
    static final String[] PERSON_ABOUT = {"work", "education", "lives_in", "hometown", "relationship", "birthday"};
    static final String[] PAGE_ABOUT = {"category", "about", "website", "phone"};

    /**
     * setupJNI's arguments, kept as the library keeps them.
     */
    static Activity activity;
    static String apiUrl, name, key;
    static boolean promotionEnabled, youtubePlayStore;

    @Implementation
    protected static void __staticInitializer__() {
        // No native library to load.
    }

    @Implementation
    protected void setupJNI(Activity activity, String api_url, String name,
                            String key, boolean promotion_enabled, boolean youtube_play_store) {
        ShadowUtilsJNI.activity = activity;
        ShadowUtilsJNI.apiUrl = api_url;
        ShadowUtilsJNI.name = name;
        ShadowUtilsJNI.key = key;
        ShadowUtilsJNI.promotionEnabled = promotion_enabled;
        ShadowUtilsJNI.youtubePlayStore = youtube_play_store;
    }

    /**
     * One entry per screen the profile menu opens. "all" entries also show on other people's
     * profiles; "locked" entries need premium.
     */
    @Implementation
    protected String getMenu() {
        JSONArray menu = new JSONArray();
        try {
            menu.put(menuItem("new_posts", "New posts from your friends", false, false));
            menu.put(menuItem("popular_photos", "%@ top photos", false, true));
            menu.put(menuItem("popular_posts", "%@ top posts", false, true));
            menu.put(menuItem("popular_videos", "%@ top videos", false, true));
            menu.put(menuItem("who_likes", "Who likes %@ posts most", true, true));
            menu.put(menuItem("who_comments", "Who comments on %@ posts most", true, true));
            menu.put(menuItem("liked_photo", "Photos you liked", false, false));
            menu.put(menuItem("liked_video", "Videos you liked", false, false));
            menu.put(menuItem("who_you_liked", "Whose posts you like most", false, false));
            menu.put(menuItem("who_you_commented", "Whose posts you comment on most", false, false));
            menu.put(menuItem("who_you_unfriended", "Who you unfriended", false, false));
            menu.put(menuItem("who_unfriended_you", "Who unfriended you", true, false));
            menu.put(menuItem("who_you_blocked", "Who you blocked", false, false));
            menu.put(menuItem("who_blocked_you", "Who blocked you", true, false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return menu.toString();
    }

    private static JSONObject menuItem(String type, String title, boolean locked, boolean all) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("title", title);
        item.put("icon", "menu_" + type + ".png");
        item.put("type", type);
        item.put("locked", locked);
        item.put("all", all);
        return item;
    }

    /**
     * Computes the replies to method now and posts them, in order, to the main Looper, spaced
     * REPLY_STEP_MS apart.
     */
    @Implementation
    protected void runEval(WebView wv_content, final ValueCallback valueCallback,
                           String type, String name, Object param) {
        List<JSONObject> replies;
        try {
            JSONObject params = (JSONObject) param;
            JSONObject network = loadNetwork();
            replies = replies(network, findMe(network, params), name, params);
        } catch (Exception e) {
            e.printStackTrace();
            replies = error();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < replies.size(); i++) {
            final String text = replies.get(i).toString();
            handler.postDelayed(() -> valueCallback.onReceiveValue(text), REPLY_STEP_MS * (i + 1));
        }
    }

    static JSONObject loadNetwork() throws Exception {
        String path = System.getProperty("standin.data", "stubs/standin-data.json");
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    static List<JSONObject> replies(JSONObject network, JSONObject me, String method, JSONObject params) throws JSONException {
        switch (method) {
            case "get_user_id": {
                JSONObject user = findUser(network, null, params.optJSONObject("user_data"));
                if (user == null) {
                    return error();
                }
                return one(status("complete").put("data", summary(user)));
            }
            case "get_about_people":
            case "get_about_page": {
                boolean isPage = method.equals("get_about_page");
                JSONObject user = findUser(network, isPage ? "pages" : "people", params.optJSONObject("user_data"));
                if (user == null) {
                    return error();
                }
                JSONObject about = new JSONObject();
                for (String field : isPage ? PAGE_ABOUT : PERSON_ABOUT) {
                    if (user.has(field)) {
                        about.put(field, user.getString(field));
                    }
                }
                if (isPage) {
                    about.put("likes", ids(user, "fans").size());
                } else {
                    about.put("friends", ids(user, "friends").size());
                    if (me != null && !me.getString("user_id").equals(user.getString("user_id"))) {
                        about.put("mutual_friends", mutualCount(me, user));
                    }
                }
                return one(status("complete").put("data", about));
            }
            case "get_friends": {
                JSONObject user = findUser(network, "people", params.optJSONObject("user_data"));
                if (user == null) {
                    return error();
                }
                // The whole list comes in one reply, as the friends page gives it.
                JSONArray friends = new JSONArray();
                for (String id : ids(user, "friends")) {
                    JSONObject friend = findById(network, "people", id);
                    if (friend != null) {
                        friends.put(summary(friend));
                    }
                }
                return one(status("complete").put("data", friends));
            }
            case "get_search": {
                String keyword = params.optString("key_word").trim().toLowerCase();
                boolean pages = params.optInt("typeOfFilter", 0) == 1;
                JSONArray pool = network.optJSONArray(pages ? "pages" : "people");
                List<JSONObject> found = new ArrayList<>();
                for (int i = 0; pool != null && i < pool.length(); i++) {
                    JSONObject user = pool.getJSONObject(i);
                    boolean isMe = me != null && me.getString("user_id").equals(user.getString("user_id"));
                    if (!isMe && user.getString("name").toLowerCase().contains(keyword)) {
                        found.add(searchResult(user, me, pages));
                    }
                }
                // One page of results per reply; the last one is "complete".
                return paged(pageCount(found.size(), 0), p -> slice(found, p * PAGE_SIZE));
            }
            case "get_full_size": {
                // A photo that the data has no full-size source for stays at its small size.
                JSONObject result = new JSONObject();
                JSONObject photo = find(network, "photos", "photo_id", params.optString("photo_id"));
                if (photo != null && photo.has("hd_src")) {
                    result.put("hd_src", photo.getString("hd_src"));
                }
                return one(status("complete").put("data", result));
            }
            default:
                List<JSONObject> replies = StandInAnalysis.replies(network, me, method, params);
                return replies != null ? replies : error();
        }
    }

    static JSONObject status(String status) {
        return new JSONObject(Collections.singletonMap("status", status));
    }

    static List<JSONObject> one(JSONObject reply) {
        return Collections.singletonList(reply);
    }

    static List<JSONObject> error() {
        return one(status("error"));
    }

    /**
     * Makes the data of one reply of a paged request from its index.
     */
    interface Page {
        Object data(int index) throws JSONException;
    }

    /**
     * count replies, or one when count is below 1, each holding the data page makes for its index:
     * "loading" up to the last, which is "complete".
     */
    static List<JSONObject> paged(int count, Page page) throws JSONException {
        List<JSONObject> replies = new ArrayList<>();
        for (int i = 0; i == 0 || i < count; i++) {
            replies.add(status(i + 1 >= count ? "complete" : "loading").put("data", page.data(i)));
        }
        return replies;
    }

    /**
     * How many pages of PAGE_SIZE the items from start on fill (0 when none is left).
     */
    static int pageCount(int size, int start) {
        return Math.max(0, (size - start + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /**
     * The page of items that begins at from: at most PAGE_SIZE of them.
     */
    static JSONArray slice(List<JSONObject> items, int from) {
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE_SIZE, items.size()); i++) {
            page.put(items.get(i));
        }
        return page;
    }

    /**
     * The signed-in person: the c_user cookie's, else me_user_data's.
     */
    static JSONObject findMe(JSONObject network, JSONObject params) throws JSONException {
        String cookies = CookieManager.getInstance().getCookie("https://m.facebook.com");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair[0].equals("c_user") && pair.length == 2 && pair[1].length() > 0) {
                    return findById(network, "people", pair[1]);
                }
            }
        }
        return findUser(network, "people", params.optJSONObject("me_user_data"));
    }

    /**
     * Finds a person or page (group null: either) by the user_id of user, else by its url.
     */
    static JSONObject findUser(JSONObject network, String group, JSONObject user) throws JSONException {
        if (user == null) {
            return null;
        }
        if (user.has("user_id")) {
            return findById(network, group, user.getString("user_id"));
        }
        String wanted = urlKey(user.optString("url"));
        if (wanted == null) {
            return null;
        }
        for (String g : group == null ? new String[]{"people", "pages"} : new String[]{group}) {
            JSONArray list = network.optJSONArray(g);
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject candidate = list.getJSONObject(i);
                if (wanted.equals(urlKey(candidate.getString("url")))
                        || wanted.equals("id:" + candidate.getString("user_id"))) {
                    return candidate;
                }
            }
        }
        return null;
    }

    static JSONObject findById(JSONObject network, String group, String id) throws JSONException {
        for (String g : group == null ? new String[]{"people", "pages"} : new String[]{group}) {
            JSONObject user = find(network, g, "user_id", id);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    /**
     * The records of group whose field is value, in the data's order.
     */
    static List<JSONObject> where(JSONObject network, String group, String field, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray list = network.optJSONArray(group);
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).getString(field).equals(value)) {
                found.add(list.getJSONObject(i));
            }
        }
        return found;
    }

    /**
     * The first record of group whose field is value, or null.
     */
    static JSONObject find(JSONObject network, String group, String field, String value) throws JSONException {
        List<JSONObject> found = where(network, group, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Compares profile urls whatever the host: "id:N" for profile.php?id=N, else the lower-case
     * path without a trailing slash. Null for an empty or unreadable url.
     */
    static String urlKey(String url) {
        try {
            URI uri = URI.create(url.trim());
            String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            if (path.equals("/profile.php") && uri.getQuery() != null) {
                for (String part : uri.getQuery().split("&")) {
                    if (part.startsWith("id=")) {
                        return "id:" + part.substring(3);
                    }
                }
            }
            return path.isEmpty() ? null : "path:" + path;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static List<String> ids(JSONObject user, String field) throws JSONException {
        List<String> ids = new ArrayList<>();
        JSONArray list = user.optJSONArray(field);
        for (int i = 0; list != null && i < list.length(); i++) {
            ids.add(list.getString(i));
        }
        return ids;
    }

    static int mutualCount(JSONObject a, JSONObject b) throws JSONException {
        List<String> common = ids(a, "friends");
        common.retainAll(ids(b, "friends"));
        return common.size();
    }

    /**
     * A friend as a friends page lists one.
     */
    static JSONObject summary(JSONObject user) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("user_id", user.getString("user_id"));
        item.put("name", user.getString("name"));
        item.put("avatar", user.getString("avatar"));
        item.put("url", user.getString("url"));
        item.put("typeUser", user.optInt("typeUser", 0));
        return item;
    }

    /**
     * A search result as the search page lists it: a person with the user id its add-friend link
     * carries, a page by its link only (a profile resolves its id later), each with a line on how
     * the signed-in person knows them or what the page is.
     */
    static JSONObject searchResult(JSONObject user, JSONObject me, boolean page) throws JSONException {
        JSONObject item = summary(user);
        int mutual = me == null || page ? 0 : mutualCount(me, user);
        if (page) {
            item.remove("user_id");
            int likes = ids(user, "fans").size();
            item.put("info", user.optString("category", "Page") + " - " + likes + (likes == 1 ? " like" : " likes"));
        } else if (me != null && ids(me, "friends").contains(user.getString("user_id"))) {
            item.put("info", "Friend");
        } else if (mutual > 0) {
            item.put("info", mutual + (mutual == 1 ? " mutual friend" : " mutual friends"));
        }
        return item;
    }
}
