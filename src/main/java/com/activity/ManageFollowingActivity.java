package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.WebSessionManager;
import com.fb.analyzer.R;
import com.utils.AdManager;
import com.utils.FbUtils;

import app.adapter.FriendListAdapter;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chooses the friends whose new posts NewFriendPostsActivity fetches. The followed friends are
 * listed first and selected, then the rest of the cached friend list. Back saves the selection
 * under the following-friends key and tells NewFriendPostsActivity with "update_following_friends".
 */
public class ManageFollowingActivity extends AppCompatActivity {
    WebSessionManager session = WebSessionManager.getInstance();
    ArrayList<JSONObject> friends = new ArrayList<>();
    FriendListAdapter adapter;
    TextView countView;
    SearchView searchView;
    ListView listView;

    /**
     * SearchFriendActivity sends the picked user as "add_following_friend" with the user as a JSON
     * string in "user".
     */
    BroadcastReceiver vcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("vc-to-vc")) {
                String method = intent.getStringExtra("method");
                if (method.equals("add_following_friend")) {
                    try {
                        addFollowingFriend(new JSONObject(intent.getStringExtra("user")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_following);
        LocalBroadcastManager.getInstance(this).registerReceiver(vcReceiver, new IntentFilter("vc-to-vc"));
        countView = findViewById(R.id.count);
        searchView = findViewById(R.id.search);
        listView = findViewById(R.id.listview);
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.search_friend).setOnClickListener(new SearchFriendClickListener(this));
        searchView.setOnClickListener(new SearchViewClickListener(this));
        searchView.setOnQueryTextListener(new QueryTextListener(this));
        listView.setOnItemClickListener(new FollowingItemClickListener(this));
        int count = 0;
        try {
            count = loadFriends();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new FriendListAdapter(this, friends, 1);
        listView.setAdapter(adapter);
        adapter.filter("");
        countView.setText(count + "");
        AdManager.getInstance().loadBanner(this);
    }

    /**
     * Fills friends with the saved followed friends, marked selected, then the cached friends not
     * among them, matched by user_id. Returns how many are selected.
     */
    private int loadFriends() throws JSONException {
        HashSet<String> followedIds = new HashSet<>();
        if (FbUtils.hasPreference(this, session.getFollowingFriendsKey())) {
            JSONArray followed = new JSONArray(FbUtils.loadString(this, session.getFollowingFriendsKey(), null));
            for (int i = 0; i < followed.length(); i++) {
                JSONObject friend = followed.getJSONObject(i);
                friend.put("selected", true);
                friends.add(friend);
                followedIds.add(friend.optString("user_id"));
            }
        }
        int selected = friends.size();
        if (FbUtils.hasPreference(this, session.getFriendsKey())) {
            JSONArray cached = new JSONArray(FbUtils.loadString(this, session.getFriendsKey(), null));
            for (int i = 0; i < cached.length(); i++) {
                JSONObject friend = cached.getJSONObject(i);
                if (!followedIds.contains(friend.optString("user_id"))) {
                    friends.add(friend);
                }
            }
        }
        return selected;
    }

    /**
     * A user already listed is selected in place; another one is put first, then selected. The
     * search text is cleared so the row is shown. toggleSelection keeps the limit of 300. A user
     * without user_id throws, since NewFriendPostsActivity matches followed friends by it.
     */
    final void addFollowingFriend(JSONObject user) throws JSONException {
        String userId = user.getString("user_id");
        int index = -1;
        for (int i = 0; i < friends.size(); i++) {
            if (userId.equals(friends.get(i).optString("user_id"))) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            friends.add(0, user);
            index = 0;
        }
        searchView.setQuery("", false);
        adapter.filter("");
        if (!friends.get(index).optBoolean("selected")) {
            adapter.toggleSelection(index, countView);
        }
    }

    @Override
    public void onBackPressed() {
        JSONArray selected = new JSONArray();
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).optBoolean("selected")) {
                selected.put(friends.get(i));
            }
        }
        FbUtils.saveString(this, session.getFollowingFriendsKey(), selected.toString());
        Intent intent = new Intent("vc-to-vc");
        intent.putExtra("method", "update_following_friends");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        AdManager.getInstance().removeBanner(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vcReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanners(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().showInterstitial();
        AdManager.getInstance().resumeBanners(this);
    }
}
