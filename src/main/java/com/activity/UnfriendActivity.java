/*
 * Lists users in one of two modes set by the "type" extra: "who_you_unfriended", or any other
 * value, titled "Who unfriended you?". Data arrives in stages through WebSessionManager.loadPage
 * and "web-to-vc" broadcasts: the friend list (get_friends), then get_unfriend pages of type
 * who_you_removed, then, outside unfriended mode, pages of type who_you_accepted. requestNextPage
 * picks the next stage from friendData. A get_friends reply or a complete get_unfriend reply calls
 * it again, while loading replies keep the same requestId. Unfriended mode shows removed entries
 * that are not current friends; the other mode shows accepted entries that are neither friends nor
 * removed. friendData is saved by a debounced UnfriendSaveTask under a key from getLikedKey.
 */
package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.UserListAdapter;
import com.app.WebSessionManager;
import com.utils.FbUtils;
import com.fb.analyzer.R;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnfriendActivity extends AppCompatActivity {

    ImageView countIcon;
    TextView countView;
    ImageView reloadButton;
    Button loadMoreButton;
    ImageView stopLoadButton;
    TextView loadingStatus;
    RecyclerView gridView;
    ProgressBar loadingIndicator;
    private boolean resumed;
    Context activityContext;
    UserListAdapter friendsAdapter;
    /**
     * Saved state: the friends, removed_friends and accepted_friends arrays, plus the
     * removed_request and accepted_request cursors, each carrying the load_msg of its last reply.
     */
    JSONObject friendData = new JSONObject();
    WebSessionManager apiClient = WebSessionManager.getInstance();
    /**
     * Only replies with this id are handled; it is renewed for every request and after any reply
     * other than loading.
     */
    String requestId = UUID.randomUUID().toString();
    String state = "";
    String cacheKey;
    String unfriendType;
    /**
     * True only when the type extra is who_you_unfriended; then the accepted stage is skipped and
     * removed entries are shown directly.
     */
    boolean unfriendedMode;

    /**
     * Ids from get_friends, used to leave out current friends. removedIds is filled only outside
     * unfriended mode, to exclude removed people from the accepted results.
     */
    ArrayList<String> friendIds = new ArrayList<>();
    ArrayList<String> removedIds = new ArrayList<>();
    /**
     * Shown list, shared by reference with the adapter.
     */
    ArrayList<JSONObject> users = new ArrayList<>();
    Handler handler = new Handler();

    View.OnClickListener loadMoreListener = new UnfriendLoadMoreListener(this);
    View.OnClickListener reloadListener = new UnfriendResetListener(this);
    View.OnClickListener stopLoadListener = new UnfriendStopLoadListener(this);

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("web-to-vc")) {
                String receivedId = intent.getStringExtra("request_id");
                String method = intent.getStringExtra("method");
                if (UnfriendActivity.this.requestId.equals(receivedId)) {
                    String msg = intent.getStringExtra("load_msg");
                    if (!msg.equals("loading")) UnfriendActivity.this.requestId = UUID.randomUUID().toString();

                    if (msg.equals("error")) {
                        setLoadState("error");
                        if (resumed) Toast.makeText(activityContext, "Network error", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String data = intent.getStringExtra("load_data");
                    if (data == null) {
                        setLoadState("error");
                        return;
                    }

                    try {
                        // The friend list arrives as a bare JSON array. Once it is stored,
                        // requestNextPage moves on to the who_you_removed stage.
                        if (method.equals("get_friends")) {
                            setLoadState("loading");
                            handleFriends(new JSONArray(data), true);
                            requestNextPage();
                        }
                        if (method.equals("get_unfriend")) {
                            JSONObject json = new JSONObject(data);
                            setLoadState(msg);
                            String type = json.getString("type");
                            JSONObject request = json.getJSONObject("request");
                            // The stored cursor keeps this reply's load_msg, and requestNextPage
                            // reads it to tell whether the stage has finished.
                            request.put("load_msg", msg);
                            if (type.equals("who_you_removed")) {
                                friendData.put("removed_request", request);
                                handleRemovedFriends(json.getJSONArray("data"), true);
                            } else {
                                friendData.put("accepted_request", request);
                                handleAcceptedFriends(json.getJSONArray("data"), true);
                            }
                            if (msg.equals("loading") && json.has("percent")) {
                                int percent = json.getInt("percent");
                                // without the unfriended mode, the removed and accepted lists each make up half the progress
                                if (unfriendedMode) {
                                    loadingStatus.setText(String.format("Loading...%s%%", percent));
                                } else if (type.equals("who_you_removed")) {
                                    // Example: percent 45 shows 22% during the removed stage
                                    // because of integer division, and 72% during the accepted
                                    // stage.
                                    loadingStatus.setText(String.format("Loading...%s%%", percent / 2));
                                } else {
                                    loadingStatus.setText(String.format("Loading...%s%%", percent / 2 + 50));
                                }
                            }
                            // Only a complete reply moves to the next stage. Loading replies keep
                            // the same requestId, so further replies for this request are still
                            // accepted.
                            if (msg.equals("complete")) {
                                requestNextPage();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including a missing key, is only logged and leaves the
                        // current state as it is.
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Needs unfriendType, so onCreate sets it before calling this; the title is chosen from it.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(
                unfriendType.equals("who_you_unfriended") ? "Who did you unfriend?" : "Who unfriended you?");
        loadingStatus = findViewById(R.id.loading_status);
        loadMoreButton = findViewById(R.id.loadmore_btn);
        stopLoadButton = findViewById(R.id.stopload_btn);
        reloadButton = findViewById(R.id.reload_btn);
        countIcon = findViewById(R.id.icon_count);
        countView = findViewById(R.id.count);
        loadingIndicator = findViewById(R.id.loading_indicator);
        loadMoreButton.setOnClickListener(loadMoreListener);
        stopLoadButton.setOnClickListener(stopLoadListener);
        reloadButton.setOnClickListener(reloadListener);
        countIcon.setVisibility(View.VISIBLE);
        countView.setVisibility(View.VISIBLE);
        countView.setText("0");
        gridView = findViewById(R.id.grid);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        gridView.setLayoutManager(layoutManager);
        gridView.setHasFixedSize(true);
        gridView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter receives the users list itself, along with the signed-in user's data and the
        // type.
        friendsAdapter = new UserListAdapter(activityContext, WebSessionManager.getInstance().userData, users, unfriendType);
        gridView.setAdapter(friendsAdapter);
        findViewById(R.id.back).setOnClickListener(new UnfriendCloseListener(this));
    }

    /**
     * Chooses the next stage from friendData. With no friends it sends get_friends. If the removed
     * stage is not complete, it asks for the next who_you_removed page from the stored cursor.
     * Once removed is complete: complete in unfriended mode; otherwise complete if the accepted
     * stage is done, else the next who_you_accepted page. Example: saved friends plus a complete
     * removed_request and no accepted_request start the accepted stage with no cursor.
     */
    final void requestNextPage() throws JSONException {
        if (friendData.has("friends")) {
            if (friendData.has("removed_request") && friendData.getJSONObject("removed_request").getString("load_msg").equals("complete")) {
                if (unfriendedMode) {
                    setLoadState("complete");
                } else if (friendData.has("accepted_request") && friendData.getJSONObject("accepted_request").getString("load_msg").equals("complete")) {
                    setLoadState("complete");
                } else {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("me_user_data", apiClient.userData);
                        params.put("type", "who_you_accepted");
                        if (friendData.has("accepted_request")) {
                            params.put("request", friendData.getJSONObject("accepted_request"));
                        }
                        requestId = UUID.randomUUID().toString();
                        apiClient.loadPage(requestId, "get_unfriend", params);
                        // Switches to the loading layout only if the status text does not already
                        // read as loading, for example after the removed stage's complete reply
                        // set it to "Complete".
                        if (!loadingStatus.getText().toString().toLowerCase().contains("loading")) {
                            setLoadState("loading");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    JSONObject params = new JSONObject();
                    params.put("me_user_data", apiClient.userData);
                    params.put("type", "who_you_removed");
                    if (friendData.has("removed_request")) {
                        params.put("request", friendData.getJSONObject("removed_request"));
                    }
                    requestId = UUID.randomUUID().toString();
                    apiClient.loadPage(requestId, "get_unfriend", params);
                    setLoadState("loading");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Unlike the get_unfriend requests, this one sends the account under user_data.
            JSONObject params = new JSONObject();
            try {
                params.put("user_data", apiClient.userData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setLoadState("loading");
            requestId = UUID.randomUUID().toString();
            apiClient.loadPage(requestId, "get_friends", params);
        }
    }

    /**
     * Debounce: clears every pending post on this handler and queues one UnfriendSaveTask 3000 ms
     * out, so a burst of pages leads to a single save.
     */
    private void scheduleSave() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new UnfriendSaveTask(this), 3000);
    }

    /**
     * Replays the saved lists in this order because each filter needs the earlier lists: removed
     * filtering uses friendIds, and accepted filtering uses both id lists. cache is false, so the
     * replay neither appends again nor saves again. requestNextPage then continues from the stored
     * cursors or reports complete.
     */
    private void loadInitialData() throws JSONException {
        cacheKey = apiClient.getLikedKey(unfriendType);
        if (FbUtils.hasPreference(this, cacheKey)) {
            friendData = new JSONObject(FbUtils.loadString(activityContext, cacheKey, null));
            if (friendData.has("friends")) {
                handleFriends(friendData.getJSONArray("friends"), false);
            }
            if (friendData.has("removed_friends")) {
                handleRemovedFriends(friendData.getJSONArray("removed_friends"), false);
            }
            if (friendData.has("accepted_friends")) {
                handleAcceptedFriends(friendData.getJSONArray("accepted_friends"), false);
            }
        }
        setLoadState("loading");
        requestNextPage();
    }

    @Override
    public void onBackPressed() {
        apiClient.clearPage();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unfriend);
        activityContext = this;
        // The type extra must be present; it fixes the mode for the whole screen.
        unfriendType = getIntent().getStringExtra("type");
        if (unfriendType.equals("who_you_unfriended")) {
            unfriendedMode = true;
        }
        // Registered before loadInitialData sends the first request.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("web-to-vc"));
        initViews();
        try {
            loadInitialData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        resumed = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * In unfriended mode, entries that are not current friends go straight into the shown list and
     * the counter. Otherwise only their ids are recorded, so handleAcceptedFriends can exclude
     * them. With cache set, the page is appended to removed_friends and a save is scheduled.
     */
    private void handleRemovedFriends(JSONArray array, boolean cache) throws JSONException {
        if (unfriendedMode) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject user = array.getJSONObject(i);
                String id = user.getString("user_id");
                if (!friendIds.contains(id)) {
                    users.add(user);
                }
            }
            countView.setText("" + users.size());
            friendsAdapter.applyFilter();
        } else {
            for (int i = 0; i < array.length(); i++) {
                String id = array.getJSONObject(i).getString("user_id");
                removedIds.add(id);
            }
        }
        if (cache) {
            JSONArray cached = friendData.has("removed_friends") ? friendData.getJSONArray("removed_friends") : new JSONArray();
            for (int i = 0; i < array.length(); i++) cached.put(array.getJSONObject(i));
            friendData.put("removed_friends", cached);
            scheduleSave();
        }
    }

    /**
     * Records the ids. With cache set it stores the array as given, replacing any earlier friends
     * entry instead of appending to it.
     */
    private void handleFriends(JSONArray array, boolean cache) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            String id = array.getJSONObject(i).getString("user_id");
            friendIds.add(id);
        }
        if (cache) {
            friendData.put("friends", array);
            scheduleSave();
        }
    }

    /**
     * Shows accepted entries that are neither current friends nor in removedIds, updates the count
     * and refilters the adapter, then appends the page to accepted_friends when cache is set.
     */
    private void handleAcceptedFriends(JSONArray array, boolean cache) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject user = array.getJSONObject(i);
            String id = user.getString("user_id");
            if (!friendIds.contains(id) && !removedIds.contains(id)) {
                users.add(user);
            }
        }
        countView.setText("" + users.size());
        friendsAdapter.applyFilter();
        if (cache) {
            JSONArray cached = friendData.has("accepted_friends") ? friendData.getJSONArray("accepted_friends") : new JSONArray();
            for (int i = 0; i < array.length(); i++) cached.put(array.getJSONObject(i));
            friendData.put("accepted_friends", cached);
            scheduleSave();
        }
    }

    /**
     * A call with the current state does nothing. Loading shows the status, spinner and stop
     * button; error hides the status and offers load-more and reload; complete shows "Complete"
     * and only reload. Any other value is only recorded.
     */
    void setLoadState(String newState) {
        if (newState.equals(state)) return;
        state = newState;
        if (newState.equals("loading")) {
            loadingStatus.setText("Loading...");
            loadingStatus.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
            stopLoadButton.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
        } else if (newState.equals("error")) {
            loadingStatus.setVisibility(View.INVISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            stopLoadButton.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
        } else if (newState.equals("complete")) {
            loadingStatus.setText("Complete");
            loadingStatus.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            stopLoadButton.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
        }
    }

}
