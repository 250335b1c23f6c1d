/*
 * Fetches the new posts of a list of followed friends through the shared web session, caches them
 * in preferences, and shows them either as a grid of posts or as a grid of the friends that have
 * posts. fetchPosts works as a chain of steps. It first asks for a post doc id, then for the
 * friend list, then for new posts. Each reply handled by webMessageReceiver is stored and
 * fetchPosts is called again, so the chain moves to the next missing step. Every request gets a
 * fresh requestId, and replies carrying any other id are dropped, which is how an abandoned
 * request is silenced. Incoming posts and friends are merged into allPosts and followingFriends,
 * debounced writers persist them, and setLoadState maps the loading, error and complete states
 * onto the status bar and buttons.
 */
package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.app.WebSessionManager;
import com.fb.analyzer.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.utils.AdManager;
import com.utils.FbUtils;
import app.transform.AvatarTransform;

/**
 * Shows the new posts of followed friends and a grid of the friends that have posts.
 * Results arrive as local broadcasts answering the requests sent through the web session.
 */
public class NewFriendPostsActivity extends AppCompatActivity {

    /**
     * Set in onCreate; the receivers and preference helpers use it because inside the anonymous
     * receivers "this" is not the activity.
     */
    Context activityContext;
    WebSessionManager session = WebSessionManager.getInstance();
    /**
     * Id of the only request whose replies are accepted. Replacing it with a new random UUID
     * abandons the current request, so its late broadcasts fail the equality check in
     * webMessageReceiver.
     */
    String requestId = UUID.randomUUID().toString();
    TextView loadingStatus;
    Button loadMoreButton;
    ImageView stopLoadButton, reloadButton;
    /**
     * Starts empty, so the first setLoadState call with a real state always updates the views.
     */
    String loadState = "";
    ProgressBar loadingIndicator;
    ArrayList<JSONObject> groupPosts = new ArrayList<>();
    /**
     * Backs allPostsGrid and is kept sorted by addPosts. Posts are only appended, so a post
     * received twice is listed twice.
     */
    ArrayList<JSONObject> allPosts = new ArrayList<>();
    /**
     * Friends whose posts are requested. When seeded from the full friend list it is capped at 400
     * entries, and mergeFriends updates entries by user_id.
     */
    ArrayList<JSONObject> followingFriends = new ArrayList<>();
    /**
     * Subset of followingFriends with count_posts above 0, rebuilt by refreshFriendList and shown
     * by allFriendsGrid.
     */
    ArrayList<JSONObject> friends = new ArrayList<>();
    ImageButton showButton;
    RecyclerView allPostsGrid, groupPostsGrid, allFriendsGrid;
    /**
     * Used only by schedulePostsSave. Saves of friends get their own handler because
     * removeCallbacksAndMessages(null) clears everything queued on a handler, and one debounce
     * would otherwise cancel the other.
     */
    Handler handler = new Handler();
    Handler friendsHandler = new Handler();
    boolean hasPostDoc = false;
    /**
     * Preference key under which the cached post array lives. It is set in loadCachedData before
     * the cache is read.
     */
    String savedDocKey;
    /**
     * Holds only the 20-second timeout of the post doc id request. It is cleared by each
     * fetchPosts, by an error reply, by the doc id reply and in onDestroy.
     */
    Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * True between onResume and onPause; used so the network error toast appears only while the
     * screen is visible.
     */
    private boolean isResumed;
    View.OnClickListener loadMoreListener = new NewFriendPostsLoadMoreClickListener(this);
    View.OnClickListener reloadListener = new ResetClickListener(this);
    View.OnClickListener stopLoadListener = new NewFriendPostsStopClickListener(this);

    /**
     * Keeps at most one pending save. Each call pushes the save back to milis after the
     * latest call.
     */
    final void schedulePostsSave(int milis) {
        // Clearing every callback is enough to cancel the pending save, since this handler carries
        // nothing else.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new NewFriendPostsCacheWriter(this), milis);
    }

    /**
     * 0 shows the posts grid and 1 the friends grid. toggleViewMode never sets 2, but when the
     * mode is 2 it moves it to 1, and refreshFriendList treats 2 like 1.
     */
    int viewMode = 0;

    final void toggleViewMode() {
        // Indexed by the new mode, so going from 0 to 1 shows grid_2 and going back shows grid_4.
        int[] icons = new int[]{R.drawable.grid_4, R.drawable.grid_2, R.drawable.close};
        if (viewMode == 0) viewMode = 1;
        else if (viewMode == 1) viewMode = 0;
        else if (viewMode == 2) viewMode = 1;
        showButton.setImageResource(icons[viewMode]);
        if (viewMode == 0) {
            allPostsGrid.setVisibility(View.VISIBLE);
            // addPosts and refreshFriendList notify only the grid that is currently visible, so
            // the grid being revealed may hold stale rows until it is notified here.
            allPostsGrid.getAdapter().notifyDataSetChanged();
            allFriendsGrid.setVisibility(View.GONE);
            groupPostsGrid.setVisibility(View.GONE);
        }
        if (viewMode == 1) {
            allFriendsGrid.setVisibility(View.VISIBLE);
            allFriendsGrid.getAdapter().notifyDataSetChanged();
            allPostsGrid.setVisibility(View.GONE);
            groupPostsGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView and before loadCachedData. The cache restore calls
     * setLoadState, addPosts and refreshFriendList, which touch these views and adapters.
     */
    private void initViews() {
        allPostsGrid = findViewById(R.id.grid_all_posts);
        allPostsGrid.setLayoutManager(new GridLayoutManager(this, 2));  // Grid
        allPostsGrid.setHasFixedSize(true);
        allPostsGrid.setAdapter(new PostAdapter(this, allPosts));
        allFriendsGrid = findViewById(R.id.grid_all_friends);
        allFriendsGrid.setLayoutManager(new GridLayoutManager(this, 2));  // Grid
        allFriendsGrid.setHasFixedSize(true);
        allFriendsGrid.setAdapter(new FriendAdapter(this, friends));
        groupPostsGrid = findViewById(R.id.grid_group_posts);
        groupPostsGrid.setLayoutManager(new GridLayoutManager(this, 2));  // Grid
        groupPostsGrid.setHasFixedSize(true);
        groupPostsGrid.setAdapter(new PostAdapter(this, groupPosts));
        loadingStatus = findViewById(R.id.loading_status);
        loadMoreButton = findViewById(R.id.loadmore_btn);
        stopLoadButton = findViewById(R.id.stopload_btn);
        reloadButton = findViewById(R.id.reload_btn);
        loadingIndicator = findViewById(R.id.loading_indicator);
        loadMoreButton.setOnClickListener(loadMoreListener);
        stopLoadButton.setOnClickListener(stopLoadListener);
        reloadButton.setOnClickListener(reloadListener);
        findViewById(R.id.back).setOnClickListener(new NewFriendPostsCloseListener(this));
        findViewById(R.id.reg).setOnClickListener(new OpenManageFollowingListener(this));
        showButton = findViewById(R.id.show);
        showButton.setOnClickListener(new ShowButtonListener(this));
        // The button that opens the following list appears only once a complete get_new_posts
        // reply has stored the following-friends flag.
        if (FbUtils.hasPreference(activityContext, session.getFollowingFriendsExistKey())) {
            findViewById(R.id.reg).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.reg).setVisibility(View.GONE);
        }
        AdManager.getInstance().loadBanner(this);
    }

    /**
     * Requests, in order, the post doc id, the friend list and then the new posts.
     */
    final void fetchPosts() {
        // Drops a timeout left from an earlier doc id request, so it cannot fire during the new
        // step.
        timeoutHandler.removeCallbacksAndMessages(null);

        // Step one runs while no post doc id is stored. Its reply is saved under getPostDocIdKey,
        // so the next call skips this branch.
        if (!FbUtils.hasPreference(this, session.getPostDocIdKey())) {
            // get the post_doc_id
            try {
                JSONObject data = new JSONObject();
                data.put("me_user_data", session.userData);
                // The new id is set before loadPage, so every broadcast for this request matches
                // it.
                requestId = UUID.randomUUID().toString();
                session.loadPage(requestId, "get_post_doc_id", data);
                setLoadState("loading");
                // Fires TimeoutRunnable after 20 s unless the doc id or an error reply cancels it
                // first.
                timeoutHandler.postDelayed(new TimeoutRunnable(this), 20000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!FbUtils.hasPreference(this, session.getFriendsKey())) {
            //get the friend list
            JSONObject data = new JSONObject();
            // A JSONException here only leaves user_data out; the request is still sent.
            try {
                data.put("user_data", session.userData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestId = UUID.randomUUID().toString();
            session.loadPage(requestId, "get_friends", data);

            setLoadState("loading");
        } else {
            try {
                JSONObject data = new JSONObject();
                // The full friend list is used only when nothing is followed yet. For example, a
                // stored list of 1000 friends yields the first 400. A non-empty list, taken from
                // the cache, vcReceiver or an earlier reply, is sent as it stands, including each
                // friend's status.
                if (followingFriends.size() == 0) {
                    JSONArray friends = new JSONArray(FbUtils.loadString(this, session.getFriendsKey(), null));

                    for (int i = 0; i < friends.length(); i++) {
                        if (i >= 400) break;
                        JSONObject friend = friends.getJSONObject(i);
                        this.followingFriends.add(friend);
                    }
                }

                // Parsing the string form builds a separate JSONArray, so the request holds a
                // snapshot of the list rather than the live objects.
                data.put("following_friends", new JSONArray(followingFriends.toString()));
                // Stays true until a complete reply has saved the following-friends flag.
                boolean isFirstFetch = !FbUtils.hasPreference(activityContext, session.getFollowingFriendsExistKey()) ? true : false;
                data.put("needGetFollowingFriend", isFirstFetch);
                data.put("me_user_data", session.userData);
                // The stored doc id is the raw reply text. If it does not parse as a JSON object,
                // the catch below runs, nothing is sent and the load state is unchanged.
                data.put("post_doc_id", new JSONObject(FbUtils.loadString(this, session.getPostDocIdKey(), null)));
                requestId = UUID.randomUUID().toString();
                session.loadPage(requestId, "get_new_posts", data);
                setLoadState("loading");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the followed friends and cached posts. When posts are cached, it derives the state
     * from friend statuses instead of fetching; otherwise it starts the fetch chain. Malformed
     * cached JSON throws, and onCreate swallows it.
     */
    private void loadCachedData() throws JSONException {
        if (FbUtils.hasPreference(this, session.getFollowingFriendsKey())) {
            JSONArray savedFriends = new JSONArray(FbUtils.loadString(this, session.getFollowingFriendsKey(), null));
            for (int i = 0; i < savedFriends.length(); i++) {
                this.followingFriends.add(savedFriends.getJSONObject(i));
            }
            refreshFriendList();
        }
        savedDocKey = session.getFollowingFriendPostsKey();
        if (FbUtils.hasPreference(this, savedDocKey)) {
            JSONArray savedPosts = new JSONArray(FbUtils.loadString(activityContext, savedDocKey, null));
            addPosts(savedPosts);
            // Complete only when every followed friend has status "loaded", and an empty list also
            // counts as complete. For example, three friends where one is still "loading" give the
            // error state, which shows the load more and reload buttons.
            boolean isComplete = true;
            for (int i = 0; i < followingFriends.size(); i++) {
                JSONObject friend = followingFriends.get(i);
                if (!friend.has("status") || !friend.getString("status").equals("loaded")) {
                    isComplete = false;
                    break;
                }
            }
            if (isComplete) setLoadState("complete");
            else setLoadState("error");
        } else {
            fetchPosts();
        }
    }

    /**
     * The friends grid holds only followed friends with count_posts above 0, sorted by
     * NewFriendPostsDateComparator. Its entries are the same JSONObject instances as in followingFriends.
     */
    private void refreshFriendList() throws JSONException {
        // Rebuilds from scratch, so a friend whose count_posts dropped to 0 leaves the grid on the
        // next rebuild.
        friends.clear();
        for (int i = 0; i < followingFriends.size(); i++) {
            JSONObject friend = followingFriends.get(i);
            if (friend.has("count_posts") && friend.getInt("count_posts") > 0)
                friends.add(followingFriends.get(i));
        }

        Collections.sort(friends, new NewFriendPostsDateComparator(this));
        // Modes 1 and 2 both show the friends grid; in mode 0 toggleViewMode notifies it when it
        // is revealed.
        if (viewMode == 1 || viewMode == 2)
            allFriendsGrid.getAdapter().notifyDataSetChanged();
    }

    /**
     * Used after an error_doc_id reply; it runs NewFriendPostsFetchTask on the main looper 300 ms
     * later.
     */
    public void reloadAfterDelay() {
        new Handler(Looper.getMainLooper()).postDelayed(new NewFriendPostsFetchTask(this), 300);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the friends view. Only from the posts view does it abandon the
        // request, by replacing requestId and clearing the page, and close.
        if (viewMode != 0) toggleViewMode();
        else {
            requestId = UUID.randomUUID().toString();
            session.clearPage();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;

        // The receivers stay registered while paused, so replies keep updating the lists in the
        // background until onDestroy unregisters them.
        LocalBroadcastManager.getInstance(this).registerReceiver(webMessageReceiver, new IntentFilter("web-to-vc"));
        LocalBroadcastManager.getInstance(this).registerReceiver(vcReceiver, new IntentFilter("vc-to-vc"));

        setContentView(R.layout.activity_new_friend_posts);
        initViews();
        // Any failure while restoring the cache is swallowed, leaving whatever was loaded before
        // the error on screen.
        try {
            loadCachedData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdManager.getInstance().loadBanner(this);
    }

    @Override
    public void onDestroy() {
        AdManager.getInstance().removeBanner(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(webMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vcReceiver);
        // Keeps the doc id timeout from running after the activity is gone.
        timeoutHandler.removeCallbacksAndMessages(null);
        isResumed = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanners(this);
        isResumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        AdManager.getInstance().showInterstitial();
        AdManager.getInstance().resumeBanners(this);
    }

    /**
     * Same debounce as schedulePostsSave on its own handler. A call with 0 replaces a pending 1000
     * ms save, so the list is written at once.
     */
    private void scheduleFriendsSave(int milis) {
        friendsHandler.removeCallbacksAndMessages(null);
        friendsHandler.postDelayed(new NewFriendPostsListWriter(this), milis);
    }

    /**
     * Reloads the followed friends and fetches their posts again when the list was updated.
     */
    BroadcastReceiver vcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent when the following list was changed elsewhere, and handled even while paused.
            if (intent.getAction().equals("vc-to-vc")) {
                String method = intent.getStringExtra("method");
                if (method.equals("update_following_friends")) {
                    // Abandons the running request before starting over, so its remaining replies
                    // are ignored.
                    requestId = UUID.randomUUID().toString();
                    session.clearPage();
                    try {
                        // Cleared first so the list matches what is stored. Any exception is
                        // swallowed, which can leave the list empty and no fetch started.
                        followingFriends.clear();
                        JSONArray friends = new JSONArray(FbUtils.loadString(activityContext, session.getFollowingFriendsKey(), null));
                        for (int i = 0; i < friends.length(); i++) {
                            NewFriendPostsActivity.this.followingFriends.add(friends.getJSONObject(i));
                        }
                        fetchPosts();
                    } catch (Exception e) {

                    }
                }
            }
        }
    };
    /**
     * Handles every reply of the session. load_msg is "loading" for progress, "error" or
     * "error_doc_id" for failures, and otherwise carries a final state such as "complete".
     */
    BroadcastReceiver webMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("web-to-vc")) {
                String receivedRequestId = intent.getStringExtra("request_id");
                String method = intent.getStringExtra("method");

                // Replies for any other request id, including abandoned ones, fall through without
                // effect.
                if (requestId.equals(receivedRequestId)) {
                    String loadMsg = intent.getStringExtra("load_msg");
                    // Only progress messages keep the id alive. Any other message ends the
                    // request, so later broadcasts for it are ignored.
                    if (!loadMsg.equals("loading")) requestId = UUID.randomUUID().toString();

                    if (loadMsg.equals("error")) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                        setLoadState("error");
                        if (isResumed) {
                            Toast.makeText(activityContext, "Network error", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    } else if (loadMsg.equals("error_doc_id")) {
                        reloadAfterDelay();
                        return;
                    }
                    String loadData = intent.getStringExtra("load_data");
                    // The request id has already been rotated here unless the message was
                    // "loading".
                    if (loadData == null) {
                        setLoadState("error");
                        return;
                    }

                    if (method.equals("get_new_posts")) {
                        try {
                            JSONObject returnData = new JSONObject(loadData);
                            // Values other than loading, error and complete are stored by
                            // setLoadState without touching the views.
                            setLoadState(loadMsg);
                            if (loadMsg.equals("loading") && returnData.has("percent")) {
                                // For example, a percent of 42 shows "Loading...42%"; "%%" in the
                                // format is a literal percent sign.
                                int percent = returnData.getInt("percent");
                                loadingStatus.setText(String.format("Loading...%s%%", percent));
                            }
                            if (returnData.has("posts")) {
                                addPosts(returnData.getJSONArray("posts"));
                                // Batches arriving less than a second apart collapse into one
                                // save, because schedulePostsSave cancels the one already
                                // pending.
                                schedulePostsSave(1000);
                            }
                            if (returnData.has("friends")) {
                                mergeFriends(returnData.getJSONArray("friends"));
                                scheduleFriendsSave(1000);
                            }

                            // The final reply replaces the whole following list with the list from
                            // the server.
                            if (loadMsg.equals("complete") && returnData.has("following_friends")) {
                                JSONArray followingFriends = returnData.getJSONArray("following_friends");
                                ArrayList<String> friendIds = new ArrayList<>();
                                NewFriendPostsActivity.this.followingFriends.clear();
                                for (int i = 0; i < followingFriends.length(); i++) {
                                    NewFriendPostsActivity.this.followingFriends.add(followingFriends.getJSONObject(i));
                                    friendIds.add(followingFriends.getJSONObject(i).getString("user_id"));
                                }
                                // Rebuilds the friends grid from the new list. The flag saved
                                // below makes later fetches send needGetFollowingFriend false.
                                refreshFriendList();
                                findViewById(R.id.reg).setVisibility(View.VISIBLE);
                                FbUtils.saveBoolean(activityContext, session.getFollowingFriendsExistKey(), true);
                                scheduleFriendsSave(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (method.equals("get_post_doc_id")) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                        hasPostDoc = true;
                        // The doc id must be saved before fetchPosts, or fetchPosts would request
                        // it again.
                        FbUtils.saveString(activityContext, session.getPostDocIdKey(), loadData);
                        fetchPosts();
                    }
                    if (method.equals("get_friends")) {
                        // Same order as above: fetchPosts then skips to the get_new_posts step.
                        FbUtils.saveString(activityContext, session.getFriendsKey(), loadData);
                        fetchPosts();
                    }
                }
            }
        }
    };

    /**
     * Takes a timestamp in Unix seconds. The thresholds are strict, so exactly 3600 s gives "60
     * mins", 90000 s gives "1 day" and 172800 s gives "2 days". A time in the future gives a
     * negative age and shows "Just now".
     */
    private String timeAgo(int timestamp) {
        long now = System.currentTimeMillis() / 1000L;
        int ago = (int) (now - timestamp);

        String timeAgo = "";
        if (ago > 86400) {
            int days = ago / 86400;
            if (days <= 1) timeAgo = days + " day";
            else timeAgo = days + " days";
        } else if (ago > 3600) {
            int hours = ago / 3600;
            if (hours <= 1) timeAgo = hours + " hr";
            else timeAgo = hours + " hrs";
        } else if (ago > 60) {
            int minutes = ago / 60;
            if (minutes <= 1) timeAgo = minutes + " min";
            else timeAgo = minutes + " mins";
        } else {
            timeAgo = "Just now";
        }
        return timeAgo;
    }

    private void addPosts(JSONArray savedPosts) throws JSONException {
        // An empty batch skips the sort and the notify.
        if (savedPosts.length() == 0) return;
        for (int i = 0; i < savedPosts.length(); i++) {
            JSONObject post = savedPosts.getJSONObject(i);
            allPosts.add(post);
        }
        // The whole list is re-sorted after each batch, so new posts land in order among the
        // cached ones.
        Collections.sort(allPosts, new NewFriendPostsDateComparator(this));
        if (viewMode == 0) allPostsGrid.getAdapter().notifyDataSetChanged();
    }

    /**
     * Matches incoming friends by user_id. A match is replaced in place, keeping its position, and
     * an unknown friend is appended. Each incoming friend is found by a linear scan of
     * followingFriends.
     */
    private void mergeFriends(JSONArray friends) throws JSONException {
        boolean needUpdateFriend = false;
        for (int i = 0; i < friends.length(); i++) {
            JSONObject currentFriend = friends.getJSONObject(i);
            String userId = currentFriend.getString("user_id");
            int index = -1;
            for (int j = 0; j < followingFriends.size(); j++) {
                if (followingFriends.get(j).getString("user_id").equals(userId)) {
                    index = j;
                    break;
                }
            }
            if (index > -1) {
                followingFriends.set(index, currentFriend);
            } else followingFriends.add(currentFriend);

            if (currentFriend.has("count_posts") && currentFriend.getInt("count_posts") > 0)
                needUpdateFriend = true;
        }
        // The friends grid is rebuilt only when at least one incoming friend has posts; otherwise
        // it keeps its current entries.
        if (needUpdateFriend) {
            refreshFriendList();
        }
    }

    void setLoadState(String nextState) {
        // Repeating the current state is a no-op, so later "loading" replies do not reset the
        // percent text.
        if (nextState.equals(loadState)) return;
        loadState = nextState;
        if (loadState.equals("loading")) {
            loadingStatus.setText("Loading...");
            loadingStatus.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
            stopLoadButton.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
        } else if (loadState.equals("error")) {
            loadingStatus.setVisibility(View.INVISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            stopLoadButton.setVisibility(View.GONE);
            // Error shows load more and reload, so the user can resume or restart.
            loadMoreButton.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
        } else if (loadState.equals("complete")) {
            loadingStatus.setText("Complete");
            loadingStatus.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            stopLoadButton.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recursively collects every non-null value stored under the given key.
     */
    public void collectValues(Object node, String keyword, ArrayList<Object> listResult) throws JSONException {
        // Walks the tree depth-first: arrays in index order and objects in the order names()
        // returns. A matching value is added before its own contents are searched, so an outer
        // match comes before any match nested inside it. For example, {"x":{"media":{"media":1}}}
        // yields the outer media object and then 1.
        if (node instanceof JSONArray) {
            JSONArray listChildren = (JSONArray) node;
            for (int i = 0; i < listChildren.length(); i++) {
                collectValues(listChildren.get(i), keyword, listResult);
            }
        } else if (node instanceof JSONObject) {
            JSONObject children = (JSONObject) node;
            // names() is null for an empty object
            if (children.names() == null) return;
            for (int i = 0; i < children.names().length(); i++) {
                String key = children.names().getString(i);
                // Null values are neither collected nor searched.
                if (!children.isNull(key)) {
                    Object value = children.get(key);
                    if (key.equals(keyword)) {
                        listResult.add(value);
                    }
                    if (value instanceof JSONArray || value instanceof JSONObject) {
                        collectValues(value, keyword, listResult);
                    }
                }
            }
        }
    }

    /**
     * Binds one post JSON per cell. It reads the first actor, creation_time, title or name,
     * user_id, the first media and feedback found, and the last message and attachments found.
     */
    public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {
        NewFriendPostsActivity activity = NewFriendPostsActivity.this;
        Context context;
        LayoutInflater inflater;
        ArrayList<JSONObject> items;

        public PostAdapter(Context activityContext, ArrayList<JSONObject> items) {
            this.context = activityContext;
            this.inflater = LayoutInflater.from(this.context);
            this.items = items;
        }

        @Override
        public void onBindViewHolder(PostViewHolder holder, int position) {
            try {
                JSONObject data = items.get(position);

                // The first actor is taken as the author; the avatar comes from the Graph picture
                // URL, shaped by AvatarTransform.
                String authorId = data.getJSONArray("actors").getJSONObject(0).getString("id");
                String avatarUrl = String.format("https://graph.facebook.com/%s/picture?type=normal", authorId);
                RequestCreator builder = Picasso.get().load(avatarUrl);
                AvatarTransform transform = new AvatarTransform();
                builder.transform(transform);
                builder.into(holder.avatar);

                // get Image
                ArrayList<Object> listMediaResult = new ArrayList<>();
                collectValues(data, "media", listMediaResult);
                int overlayColor = Color.WHITE;
                // An image is shown only when the first media found has a non-null image. Text
                // over the image is white, with shadows for contrast, and it is black on a blank
                // card.
                if (listMediaResult.size() != 0 && !((JSONObject) listMediaResult.get(0)).isNull("image")) {
                    holder.image.setVisibility(View.VISIBLE);
                    JSONObject imageObject = (JSONObject) listMediaResult.get(0);
                    Picasso.get().load(imageObject.getJSONObject("image").getString("uri")).into(holder.image);
                    holder.topShadow.setVisibility(View.VISIBLE);
                    holder.bottomShadow.setVisibility(View.VISIBLE);
                    overlayColor = Color.WHITE;
                } else {
                    holder.image.setVisibility(View.INVISIBLE);
                    holder.topShadow.setVisibility(View.INVISIBLE);
                    holder.bottomShadow.setVisibility(View.INVISIBLE);
                    overlayColor = Color.BLACK;
                }
                holder.ago.setTextColor(overlayColor);
                int creationTime = data.getInt("creation_time");
                String timeAgo = timeAgo(creationTime);
                holder.ago.setText(timeAgo);
                holder.title.setTextColor(overlayColor);

                // A title object carries text plus bold ranges. Without one, the post's name is
                // shown entirely in bold.
                if (!data.isNull("title")) {
                    // Set the value
                    JSONObject story = data.getJSONObject("title");
                    setBoldRanges(holder.title, story);
                } else {
                    String title = data.getString("name");
                    Spannable wordtoSpan = new SpannableString(title);
                    wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.title.setText(wordtoSpan);
                }

                // The tagged mark shows when the first actor is not the post's user_id.
                if (authorId.equals(data.getString("user_id"))) holder.tagged.setVisibility(View.GONE);
                else holder.tagged.setVisibility(View.VISIBLE);

                holder.likeCount.setTextColor(overlayColor);
                ArrayList<Object> feedbackResultList = new ArrayList<>();
                collectValues(data, "feedback", feedbackResultList);
                // The count is read as a string, and both "0" and a post with no feedback hide the
                // like icon.
                String countLikes = "0";
                if (feedbackResultList.size() > 0) {
                    JSONObject feedback = (JSONObject) feedbackResultList.get(0);
                    countLikes = feedback.getString("reaction_count_reduced");
                }
                if (countLikes.equals("0")) {
                    holder.likeIcon.setVisibility(View.GONE);
                    holder.likeCount.setText("");
                } else {
                    holder.likeIcon.setVisibility(View.VISIBLE);
                    holder.likeIcon.setColorFilter(overlayColor);
                    holder.likeCount.setText(countLikes);
                }

                holder.message.setTextColor(overlayColor);
                ArrayList<Object> messageList = new ArrayList<>();
                collectValues(data, "message", messageList);
                if (messageList.size() == 0) {
                    holder.message.setText("");
                } else {
                    JSONObject textMessage = (JSONObject) messageList.get(messageList.size() - 1);
                    // Set the value
                    setBoldRanges(holder.message, textMessage);
                }
                // Reset before deciding, because recycled holders keep the icons of the post they
                // showed before.
                holder.videoIcon.setVisibility(View.INVISIBLE);
                holder.photoCount.setVisibility(View.INVISIBLE);
                ArrayList<Object> listAttachmentsResult = new ArrayList<>();
                collectValues(data, "attachments", listAttachmentsResult);
                if (listAttachmentsResult.size() > 0) {
                    // Uses the last attachments array found and decides by its first attachment's
                    // target type. For example, an all_subattachments count of 4 shows "+3".
                    JSONArray attachments = (JSONArray) listAttachmentsResult.get(listAttachmentsResult.size() - 1);
                    if (attachments.length() > 0 && (!attachments.getJSONObject(0).isNull("target"))) {
                        JSONObject media = attachments.getJSONObject(0).getJSONObject("target");
                        if (media != null) {
                            String typename = media.getString("__typename");
                            if (typename.equals("Video") || typename.equals("ProfilePicAttachmentMedia")) {
                                holder.videoIcon.setVisibility(View.VISIBLE);
                            } else {

                                ArrayList<Object> listAllAttachments = new ArrayList<>();
                                collectValues(attachments, "all_subattachments", listAllAttachments);
                                if (listAllAttachments.size() > 0) {
                                    JSONObject allAttachments = (JSONObject) listAllAttachments.get(0);
                                    int count = allAttachments.getInt("count");
                                    if (count > 1) {
                                        holder.photoCount.setVisibility(View.VISIBLE);
                                        holder.photoCount.setText("+" + (count - 1));
                                    }
                                }
                            }
                        }
                    }
                }
                holder.itemView.setOnClickListener(new FeedbackClickListener(this, position));
            } catch (JSONException e) {
                FbUtils.consume(position + "=error=>>>" + e.getMessage());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_expand_new_post, parent, false);
            return new PostViewHolder(v);
        }

        /**
         * Applies bold over [offset, offset + length) for each range. For example, offset 0 and
         * length 5 bold the first five characters.
         */
        private void setBoldRanges(TextView textView, JSONObject defaultText) throws JSONException {
            // Get array of offset, length..
            JSONArray listRanges = defaultText.getJSONArray("ranges");
            String message = defaultText.getString("text");
            Spannable wordtoSpan = new SpannableString(message);

            for (int i = 0; i < listRanges.length(); i++) {
                JSONObject range = listRanges.getJSONObject(i);
                wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), range.getInt("offset"), range.getInt("offset") + range.getInt("length"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(wordtoSpan);
        }

        /**
         * Looks each child view up once per holder, so binding does no repeated findViewById
         * calls.
         */
        public class PostViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ImageView avatar, videoIcon, likeIcon;
            TextView title, ago, likeCount, photoCount, message;
            ImageView tagged;
            View topShadow, bottomShadow;

            public PostViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.img);
                avatar = itemView.findViewById(R.id.avatar);
                videoIcon = itemView.findViewById(R.id.icon_video);
                likeIcon = itemView.findViewById(R.id.icon_like);
                title = itemView.findViewById(R.id.title);
                ago = itemView.findViewById(R.id.ago);
                likeCount = itemView.findViewById(R.id.count_like);
                photoCount = itemView.findViewById(R.id.count_photo);
                message = itemView.findViewById(R.id.message);
                tagged = itemView.findViewById(R.id.tagged);
                topShadow = itemView.findViewById(R.id.top_shadow);
                bottomShadow = itemView.findViewById(R.id.bottom_shadow);
            }
        }
    }

    /**
     * Binds the friends list, whose entries are the same objects held in followingFriends.
     */
    public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendViewHolder> {
        NewFriendPostsActivity activity = NewFriendPostsActivity.this;
        Context context;
        ArrayList<JSONObject> items;
        LayoutInflater inflater;

        public FriendAdapter(Context activityContext, ArrayList<JSONObject> items) {
            this.context = activityContext;
            this.items = items;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public void onBindViewHolder(FriendViewHolder holder, int position) {
            try {
                JSONObject data = items.get(position);

                String avatarUrl = String.format("https://graph.facebook.com/%s/picture?type=normal", data.getString("user_id"));
                RequestCreator builder = Picasso.get().load(avatarUrl);
                AvatarTransform transform = new AvatarTransform();
                builder.transform(transform);
                builder.into(holder.avatar);

                holder.name.setText(data.getString("name"));

                // For example, 3 posts with a creation_time two hours ago show "3 posts · 2 hrs",
                // and a count of 1 shows "1 post".
                int countPosts = data.getInt("count_posts");
                String timeAgo = timeAgo(data.getInt("creation_time"));
                holder.info.setText(countPosts + " " + (countPosts > 1 ? "posts" : "post") + " \u00b7 " + timeAgo);

                // The listener gets the adapter and the position, and the friend is read from
                // items at that position.
                holder.itemView.setOnClickListener(new FriendFilterClickListener(this, position));
            } catch (JSONException e) {
                FbUtils.consume(position + "=error=>>>" + e.getMessage());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_collapse_new_post, parent, false);
            return new FriendViewHolder(v);
        }

        /**
         * Looks the name, avatar and info views up once per holder.
         */
        public class FriendViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView avatar;
            TextView info;

            public FriendViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                avatar = itemView.findViewById(R.id.avatar);
                info = itemView.findViewById(R.id.info);
            }
        }
    }
}
