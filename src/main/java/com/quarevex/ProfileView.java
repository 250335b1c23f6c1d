/*
 * Builds and drives a profile screen for one user described by a JSON object: header buttons,
 * avatar, name, favorite toggle and a menu list. start registers two local receivers and binds the
 * views, and stop unregisters them, so the two calls must be paired. Network work goes through
 * WebSessionManager.loadPage with a fresh requestId, and webReceiver accepts only replies that
 * carry the current id, so an older reply has no effect once a newer request is sent. When
 * userData lacks "user_id", the id is first taken from a preference cache or fetched, and the
 * menu, avatar and favorite button appear only once it is known.
 */
package com.quarevex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SelraBex.PhotoViewerActivity;
import com.activity.BrowserActivity;
import com.app.WebSessionManager;
import com.fb.analyzer.MainActivity;
import com.fb.analyzer.R;
import com.utils.BillingManager;
import com.utils.FavoriteStore;
import com.utils.FbUtils;
import com.utils.UtilsJNI;

import app.dialog.AboutDialog;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileView implements View.OnClickListener {
    Activity activity;
    View rootView;
    JSONObject userData;
    WebSessionManager session = WebSessionManager.getInstance();

    RecyclerView menuList;
    TextView nameView;
    ImageView avatarView;
    ImageButton homeButton, backButton;
    ImageButton aboutButton, reloadButton, favoriteButton;
    ProgressBar userIdProgress, aboutProgress;

    String aboutData;
    /**
     * Id of the request whose replies webReceiver accepts; it is replaced with a new random value
     * on each request and again once a reply is no longer "loading".
     */
    String requestId = UUID.randomUUID().toString();
    /**
     * Preference key of the cached user id; bindViews sets it only when userData has no "user_id".
     */
    String userIdKey;
    JSONArray menuItems;
    /**
     * isEmbedded hides home and back. loadMenu sets isOwnProfile when the user id matches the
     * session's own, which hides the favorite button and changes both the menu filter and the lock
     * rule.
     */
    boolean isEmbedded, isFavorite, isOwnProfile;
    /**
     * 0 selects the people variant of the about request and any other value the page variant;
     * start reads it from "typeUser".
     */
    int userType = 0;

    public ProfileView(Activity activity, boolean isEmbedded, View rootView, JSONObject userData) {
        this.activity = activity;
        this.rootView = rootView;
        this.userData = userData;
        this.isEmbedded = isEmbedded;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.about:
                    // About text is fetched once and cached in aboutData, so later taps show the
                    // dialog directly; until the reply arrives the button is swapped for a
                    // spinner.
                    if (aboutData != null) {
                        AboutDialog dialog = new AboutDialog(activity);
                        dialog.setAbout(aboutData);
                        dialog.show();
                    } else {
                        JSONObject request = new JSONObject();
                        request.put("typeUser", userType);
                        request.put("user_data", userData);
                        requestId = UUID.randomUUID().toString();
                        if (userType == 0) {
                            session.loadPage(requestId, "get_about_people", request);
                        } else {
                            session.loadPage(requestId, "get_about_page", request);
                        }
                        aboutButton.setVisibility(View.GONE);
                        aboutProgress.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.profile:
                    // The user id is used first; otherwise the stored url is opened with its
                    // mbasic host rewritten to the touch host.
                    if (userData.has("user_id")) {
                        Intent intent = new Intent(activity, BrowserActivity.class);
                        String url = "https://touch.facebook.com/" + userData.getString("user_id");
                        intent.putExtra("url", url);
                        activity.startActivity(intent);
                    } else if (userData.has("url")) {
                        Intent intent = new Intent(activity, BrowserActivity.class);
                        String url = userData.getString("url");
                        url = url.replace("mbasic.facebook.com", "touch.facebook.com");
                        intent.putExtra("url", url);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.avatar:
                    // Without a user id there is no picture to build, so the tap does nothing.
                    if (!userData.has("user_id")) {
                        return;
                    }
                    // The viewer reads its list from viewerPhotos, so a one-item list is set
                    // there and opened at index 0.
                    JSONObject item = new JSONObject();
                    String userId = userData.getString("user_id");
                    // The small image uses the stored avatar when there is one and otherwise a
                    // width-200 picture URL; the large one always asks for width 9999.
                    if (userData.has("avatar")) {
                        item.put("sd_src", userData.getString("avatar"));
                    } else {
                        String sd_src = String.format("https://graph.facebook.com/%s/picture?width=200", userId);
                        item.put("sd_src", sd_src);
                    }
                    String hd_src = String.format("https://graph.facebook.com/%s/picture?width=9999", userId);
                    item.put("hd_src", hd_src);
                    item.put("photo_id", String.format("profile-photo-%s", userId));
                    ArrayList<JSONObject> items = new ArrayList<>();
                    items.add(item);
                    WebSessionManager.getInstance().viewerPhotos = items;
                    Intent intent = new Intent(activity, PhotoViewerActivity.class);
                    intent.putExtra("index", 0);
                    activity.startActivity(intent);
                    break;
                case R.id.back:
                    activity.finish();
                    break;
                case R.id.home:
                    Intent homeIntent = new Intent(activity, MainActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(homeIntent);
                    break;
                case R.id.favorite:
                    // Flips the state, updates the icon, stores it and queues a save, then
                    // broadcasts update_favorite_friend so FavoritesFragment refreshes its grid.
                    isFavorite = !isFavorite;
                    updateFavoriteButton();
                    FavoriteStore.getInstance().setFriendFavorite(userData, isFavorite);
                    FavoriteStore.getInstance().scheduleFriendSave();
                    Intent broadcast = new Intent("vc-to-vc");
                    broadcast.putExtra("method", "update_favorite_friend");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcast);
                    Toast toast = Toast.makeText(activity, isFavorite ? "Added to favorites" : "Deleted from favorites", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 50);
                    toast.show();
                    break;
                case R.id.userid_reload_btn:
                    // Retries the user-id lookup; a spinner replaces the retry button until the
                    // reply arrives.
                    reloadButton.setVisibility(View.GONE);
                    userIdProgress.setVisibility(View.VISIBLE);
                    JSONObject request = new JSONObject();
                    request.put("user_data", userData);
                    requestId = UUID.randomUUID().toString();
                    session.loadPage(requestId, "get_user_id", request);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebinds the menu when premium status changes, because each row's lock icon depends on
     * BillingManager's premium flag. A menu that loadMenu has not set yet is built current later.
     */
    BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("vc-to-vc")) {
                String method = intent.getStringExtra("method");
                if (method.equals("update_premium_version") && menuList.getAdapter() != null) {
                    menuList.getAdapter().notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Accepts "web-to-vc" replies only for the current requestId. Any state other than "loading"
     * ends the request by replacing requestId, so later replies to it are dropped. About replies
     * restore the button and, when data came back, cache and show it; user-id replies either
     * complete the profile or bring back the retry button.
     */
    BroadcastReceiver webReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("web-to-vc")) {
                String requestId = intent.getStringExtra("request_id");
                String method = intent.getStringExtra("method");
                if (!ProfileView.this.requestId.equals(requestId)) {
                    return;
                }
                String state = intent.getStringExtra("load_msg");
                if (!state.equals("loading")) {
                    ProfileView.this.requestId = UUID.randomUUID().toString();
                }
                if (method.equals("get_about_people") || method.equals("get_about_page")) {
                    aboutButton.setVisibility(View.VISIBLE);
                    aboutProgress.setVisibility(View.GONE);
                    String data = intent.getStringExtra("load_data");
                    if (data != null) {
                        aboutData = data;
                        AboutDialog dialog = new AboutDialog(activity);
                        dialog.setAbout(aboutData);
                        dialog.show();
                    }
                }
                if (method.equals("get_user_id")) {
                    String data = intent.getStringExtra("load_data");
                    if (data != null) {
                        try {
                            JSONObject profile = new JSONObject(data);
                            String userId = profile.getString("user_id");
                            // Caching the id under userIdKey lets the next bindViews for this url
                            // skip the lookup; an avatar already in userData is kept over the
                            // fetched one.
                            FbUtils.saveString(activity, userIdKey, userId);
                            ProfileView.this.userData.put("user_id", userId);
                            if (profile.has("avatar") && !ProfileView.this.userData.has("avatar")) {
                                ProfileView.this.userData.put("avatar", profile.getString("avatar"));
                            }
                            userIdProgress.setVisibility(View.GONE);
                            session.loadProfilePicture(ProfileView.this.userData, avatarView);
                            reloadButton.setVisibility(View.GONE);
                            aboutButton.setVisibility(View.VISIBLE);
                            aboutProgress.setVisibility(View.GONE);
                            // loadMenu runs before updateFavoriteButton because it sets
                            // isOwnProfile, which decides whether the favorite button shows.
                            loadMenu();
                            updateFavoriteButton();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            userIdProgress.setVisibility(View.GONE);
                            reloadButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        userIdProgress.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Registers both receivers before bindViews so a reply to the get_user_id request that
     * bindViews may send can be received, and reads typeUser before any about request needs it.
     * Pair with stop.
     */
    public void start() throws JSONException {
        LocalBroadcastManager.getInstance(activity).registerReceiver(webReceiver, new IntentFilter("web-to-vc"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(favoriteReceiver, new IntentFilter("vc-to-vc"));
        if (userData.has("typeUser")) {
            userType = userData.getInt("typeUser");
        }
        bindViews();
    }

    public void stop() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(webReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(favoriteReceiver);
    }

    /**
     * Looks up and wires the header views, then shows the profile in one of three ways: the user
     * id is present, it is cached for the url, or neither, in which case a get_user_id request is
     * sent and the rest waits for webReceiver.
     */
    private void bindViews() throws JSONException {
        backButton = rootView.findViewById(R.id.back);
        homeButton = rootView.findViewById(R.id.home);
        aboutButton = rootView.findViewById(R.id.about);
        avatarView = rootView.findViewById(R.id.avatar);
        nameView = rootView.findViewById(R.id.name);
        favoriteButton = rootView.findViewById(R.id.favorite);
        reloadButton = rootView.findViewById(R.id.userid_reload_btn);
        aboutProgress = rootView.findViewById(R.id.about_loading_indicator);
        userIdProgress = rootView.findViewById(R.id.userid_loading_indicator);
        rootView.findViewById(R.id.profile).setOnClickListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        menuList = rootView.findViewById(R.id.listview);

        // "name" is required; without it the JSONException leaves start.
        nameView.setText(userData.getString("name"));
        if (isEmbedded) {
            homeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        } else {
            homeButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
        if (userData.has("user_id")) {
            session.loadProfilePicture(userData, avatarView);
            aboutButton.setVisibility(View.VISIBLE);
            aboutProgress.setVisibility(View.GONE);
            loadMenu();
        } else {
            // The user id resolved for a profile url is cached under this key
            userIdKey = String.format("user_id_for-%s", userData.getString("url"));
            if (FbUtils.hasPreference(activity, userIdKey)) {
                String userId = FbUtils.loadString(activity, userIdKey, null);
                userData.put("user_id", userId);
                session.loadProfilePicture(userData, avatarView);
                aboutButton.setVisibility(View.VISIBLE);
                aboutProgress.setVisibility(View.GONE);
                loadMenu();
            } else {
                aboutButton.setVisibility(View.GONE);
                userIdProgress.setVisibility(View.VISIBLE);
                aboutProgress.setVisibility(View.GONE);
                JSONObject request = new JSONObject();
                request.put("user_data", userData);
                requestId = UUID.randomUUID().toString();
                session.loadPage(requestId, "get_user_id", request);
            }
        }
        // In the lookup branch isOwnProfile is still false and userData has no id yet, so
        // updateFavoriteButton hides the button.
        if (!isOwnProfile) {
            isFavorite = FavoriteStore.getInstance().isFriendFavorite(userData);
            updateFavoriteButton();
        }
    }

    /**
     * Hidden on one's own profile and until a user id is known; otherwise the filled or outlined
     * heart shows isFavorite, which is also stored as the view tag.
     */
    private void updateFavoriteButton() {
        if (isOwnProfile || !userData.has("user_id")) {
            favoriteButton.setVisibility(View.GONE);
        } else {
            favoriteButton.setVisibility(View.VISIBLE);
            favoriteButton.setImageResource(isFavorite ? R.drawable.baseline_favorite_black_36 : R.drawable.baseline_favorite_border_black_36);
            favoriteButton.setTag(isFavorite);
        }
    }

    /**
     * Attaches a fresh adapter, decides isOwnProfile by comparing the user id with the session
     * user's, then parses the menu JSON from UtilsJNI into menuItems, which the adapter reads on
     * each count and bind.
     */
    private void loadMenu() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        menuList.setLayoutManager(layoutManager);
        menuList.setAdapter(new MenuAdapter(activity));
        isOwnProfile = false;
        try {
            // A JSON error in this comparison leaves isOwnProfile false.
            if (userData.has("user_id") && userData.getString("user_id").equals(session.userData.getString("user_id"))) {
                isOwnProfile = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String menu = UtilsJNI.getInstance().getMenu();
        try {
            menuItems = new JSONArray(menu);
            // Other people's profiles only show the entries flagged "all"
            if (!isOwnProfile) {
                for (int i = 0; i < menuItems.length(); i++) {
                    JSONObject item = menuItems.getJSONObject(i);
                    boolean isAll = item.has("all") && item.getBoolean("all");
                    if (!isAll) {
                        // The i-- after remove makes the loop recheck slot i, which now holds the
                        // next element: for [a(all), b, c(all)], removing b at i=1 moves c into
                        // slot 1, and it is checked on the next pass.
                        menuItems.remove(i);
                        i--;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each row from menuItems together with the outer profile's name, isOwnProfile flag and
     * the premium state.
     */
    public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

        ProfileView profileView = ProfileView.this;
        Context context;
        LayoutInflater inflater;

        public MenuAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_menu, parent, false);
            return new MenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            try {
                JSONObject item = menuItems.getJSONObject(position);
                String title = item.getString("title");
                // "%@" in a title becomes the first word of the name plus "'s"; with the name
                // "First Last", "%@ posts" becomes "First's posts".
                title = title.replace("%@", userData.getString("name").split(" ")[0] + "'s");
                holder.titleView.setText(title);
                // The ".png" suffix is stripped so the icon name matches a drawable resource name.
                Drawable icon = FbUtils.getDrawableByName(context, item.getString("icon").replace(".png", ""));
                holder.iconView.setImageDrawable(icon);
                String type = item.getString("type");
                // A row is locked only when the user is not premium and the item is flagged
                // "locked"; the who_likes and who_comments types are never locked on one's own
                // profile. The lock result and the type go to MenuClickListener.
                boolean typeRestricted = (isOwnProfile && (type.equals("who_likes") || type.equals("who_comments")));
                boolean locked = !BillingManager.getInstance().premium && item.getBoolean("locked") && !typeRestricted;
                if (locked) {
                    holder.lockView.setVisibility(View.VISIBLE);
                } else {
                    holder.lockView.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new MenuClickListener(this, locked, type));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return menuItems.length();
        }

        class MenuViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView iconView;
            ImageView lockView;

            public MenuViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.title);
                iconView = itemView.findViewById(R.id.icon);
                lockView = itemView.findViewById(R.id.lock);
            }
        }
    }
}
