/*
 * Ranks the people who reacted to or commented on a user's posts, loading in two phases through
 * WebSessionManager. First, requestNextPage asks for "get_posts" pages and returns the stored
 * "all_ranges" cursor, and responseReceiver merges each page into posts. When posts finish,
 * buildTopPostRequest turns the top posts into "id-count" entries. The second phase then queries
 * "get_post_liker" or "get_post_commenter" and merges the answers into likers, which also backs
 * the adapter. Each reply is matched against the latest random requestId, so replies to older
 * requests are dropped. loadCachedData restores or resumes either phase from the cacheKey and
 * postsKey preferences, which are saved through debounced save tasks.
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
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.UserListAdapter;
import com.app.WebSessionManager;
import com.fb.analyzer.R;
import com.utils.AdManager;
import com.utils.FbUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Who_Liked_Or_Commented_You_Activity extends AppCompatActivity {
    TextView loadingStatus;
    Button loadMoreButton;
    ImageView stopLoadButton;
    ImageView reloadButton;
    ProgressBar loadingIndicator;
    boolean isLiker;
    RecyclerView recyclerView;
    UserListAdapter adapter;
    Context context;
    ImageView avatarView;
    WebSessionManager bridge = WebSessionManager.getInstance();
    /**
     * Only broadcast replies carrying this id are handled. It gets a fresh UUID on each request
     * and again once a reply is not "loading", so later replies to the old request are ignored.
     */
    String requestId = UUID.randomUUID().toString();
    String currentState = "";
    JSONObject userData;
    /**
     * Merged people, sorted by CountComparator and capped at 3000 during merges and at 1000 on
     * completion; the adapter shares this list.
     */
    ArrayList<JSONObject> likers = new ArrayList<>();
    /**
     * Unique posts keyed by "id", re-sorted with IdComparator after each merge.
     */
    ArrayList<JSONObject> posts = new ArrayList<>();
    /**
     * Holds the posts-phase cursor under "request" and the phase end under "load_msg"; when
     * restored from cache it also carries "posts".
     */
    JSONObject postsRequest = new JSONObject();
    /**
     * Holds the remaining "id-count" list under "request", the number of queried posts under
     * "count_post" and "load_msg"; a cached copy also carries "friends".
     */
    JSONObject likersRequest = new JSONObject();
    SearchView searchView;
    private boolean resumed;
    /**
     * Posts and likers use separate handlers, so each debounced save cancels only its own pending
     * task.
     */
    Handler postsHandler = new Handler();
    Handler likersHandler = new Handler();
    String countField;
    String cacheKey;
    boolean postsComplete;
    String postsKey;
    /**
     * Caps how many posts feed the ranking, and is set to the final post count when posts finish;
     * it is also part of the progress total.
     */
    int postsLimit = 200;
    /**
     * Caps how many posts are queried for likers, and is set to the built request length; it is
     * also part of the progress total.
     */
    int likersLimit = 100;
    /**
     * Weights each post as 1/divToAvg and each finished liker-phase entry as 1. divToAvg is 10 by
     * default and 5 when "typeUser" is 1. Example with the defaults: total is 200/10 + 100 = 120;
     * with 60 posts and 30 of 100 entries consumed, loaded is 6 + 30 = 36, shown as 30%.
     */
    private void updateLoadingPercent(){
        try {
            float divToAvg = 10;
            if(userData.has("typeUser")){
                int typeUser = userData.getInt("typeUser");
                if(typeUser == 1){
                    divToAvg = 5;
                }
            }
            float total = (float)postsLimit * 1/divToAvg + likersLimit;
            float loaded = (float)posts.size() / divToAvg;
            if(likersRequest.has("request")) {
                JSONArray likerReq = likersRequest.getJSONArray("request");
                // Entries still in the request are not done yet, so the finished count is
                // likersLimit minus the list length.
                loaded += likersLimit - likerReq.length();
            }
            int percent = (int)(loaded * 100.0 / total);
            loadingStatus.setText(String.format("Loading...%s%%", percent));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    View.OnClickListener loadMoreListener = new LikersLoadMoreListener(this);
    View.OnClickListener reloadListener = new RefreshListener(this);
    View.OnClickListener stopListener = new LikersStopListener(this);
    /**
     * Takes at most postsLimit posts in list order and sorts them with FieldComparator. It then
     * walks at most likersLimit of them, keeping those whose countField value is positive as
     * "id-count". For example, post 123 with 7 reactions becomes "123-7". Zero-count posts still
     * use up one of the likersLimit slots, and the result can be empty.
     */
    private JSONArray buildTopPostRequest() throws JSONException {
        ArrayList<JSONObject> topPosts = new ArrayList<>();
        for(int i=0;i < posts.size() && i < postsLimit; i++){
            topPosts.add(posts.get(i));
        }
        Collections.sort(topPosts, new FieldComparator(this));
        JSONArray result = new JSONArray();
        for(int i=0;i < topPosts.size() && i < likersLimit; i++){
            JSONObject post = topPosts.get(i);
            int count = post.getInt(countField);
            if(count > 0){
                result.put(String.format("%s-%s",post.getString("id"),count));
            }
        }
        return result;
    }
    /**
     * The title depends on isLiker, so onCreate sets isLiker before calling this.
     */
    private void initViews() {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(isLiker ? "Top Likers" : "Top Commenters");
        loadingStatus = findViewById(R.id.loading_status);
        loadMoreButton = findViewById(R.id.loadmore_btn);
        stopLoadButton = findViewById(R.id.stopload_btn);
        reloadButton = findViewById(R.id.reload_btn);
        loadingIndicator = findViewById(R.id.loading_indicator);
        loadMoreButton.setOnClickListener(loadMoreListener);
        stopLoadButton.setOnClickListener(stopListener);
        reloadButton.setOnClickListener(reloadListener);
        avatarView = findViewById(R.id.avatar);
        this.searchView = findViewById(R.id.search);
        this.recyclerView = findViewById(R.id.grid);
        searchView.setOnClickListener(new SearchIconClickListener(this));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        findViewById(R.id.back).setOnClickListener(new CloseListener(this));
        AdManager.getInstance().loadBanner(this);
    }
    /**
     * postsComplete selects the phase. The stored cursor is sent back when present, so it is
     * absent on the first request of each phase. A new requestId makes any earlier request's
     * replies ignored.
     */
    final void requestNextPage(){
        try {
            // The loading layout is set before sending, so the stop button shows while the reply
            // is pending.
            setLoadState("loading");
            JSONObject params = new JSONObject();
            params.put("user_data",userData);
            params.put("me_user_data",bridge.userData);
            params.put("isLiker", isLiker);
            if(postsComplete) {
                if(likersRequest.has("request"))
                    params.put("request", likersRequest.get("request"));
                this.requestId = UUID.randomUUID().toString();
                bridge.loadPage(this.requestId, isLiker ? "get_post_liker" : "get_post_commenter", params);
            }
            else {
                if(postsRequest.has("request"))
                    params.put("request", postsRequest.get("request"));
                this.requestId = UUID.randomUUID().toString();
                bridge.loadPage(this.requestId,"get_posts", params);
            }
        }
        catch (Exception e){}
    }
    /**
     * Handles "web-to-vc" local broadcasts only when they carry the current requestId. Any
     * "load_msg" other than "loading" ends the request. An error shows the error layout, plus a
     * toast only while resumed.
     */
    BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("web-to-vc")) {
                String requestId = intent.getStringExtra("request_id");
                String method = intent.getStringExtra("method");
                if(Who_Liked_Or_Commented_You_Activity.this.requestId.equals(requestId)) {
                    String loadState = intent.getStringExtra("load_msg");
                    if(!loadState.equals("loading")) {
                        Who_Liked_Or_Commented_You_Activity.this.requestId = UUID.randomUUID().toString();
                    }
                    if(loadState.equals("error")) {
                        setLoadState("error");
                        if(resumed) {
                            Toast.makeText(Who_Liked_Or_Commented_You_Activity.this.context, "Network error", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    String json = intent.getStringExtra("load_data");
                    // A reply without a payload is shown as an error.
                    if(json == null){
                        setLoadState("error");
                        return;
                    }
                    try {
                        JSONObject data = new JSONObject(json);
                        if (method.equals("get_posts")) {
                            JSONArray postsData = data.getJSONArray("posts");
                            mergePosts(postsData, false);
                            // "all_ranges" is the cursor sent with the next get_posts request.
                            JSONArray request = data.getJSONArray("all_ranges");
                            postsRequest.put("request",request);
                            // The posts phase ends when the server says complete or the post count
                            // passes postsLimit. postsLimit then becomes the real count, so every
                            // post is ranked; for example, 230 posts after a page with the default
                            // 200 sets postsLimit to 230.
                            if(loadState.equals("complete") || posts.size() > postsLimit) {
                                postsLimit = posts.size();
                                postsRequest.put("load_msg","complete");
                                postsComplete = true;
                                // Rotates requestId so further replies to the posts request are
                                // dropped; requestNextPage then issues its own id.
                                Who_Liked_Or_Commented_You_Activity.this.requestId = UUID.randomUUID().toString();
                                JSONArray likerRequest = buildTopPostRequest();
                                likersLimit = likerRequest.length();
                                likersRequest.put("request", likerRequest);
                                likersRequest.put("count_post", likerRequest.length());
                                // If no post has a positive count there is nothing to query, so
                                // loading ends without a liker phase.
                                if(likerRequest.length() == 0)
                                    setLoadState("complete");
                                else
                                    requestNextPage();
                            }
                            else {
                                setLoadState(loadState);
                                if(loadState.equals("loading"))
                                    updateLoadingPercent();
                            }
                            // Posts are saved, debounced, after every posts reply, including
                            // partial ones.
                            schedulePostsSave();
                        }
                        if (method.equals("get_post_liker") || method.equals("get_post_commenter")) {
                            JSONArray friends = data.getJSONArray("friends");
                            mergeLikers(friends);
                            // When present, the returned pending id list replaces the stored one
                            // and drives updateLoadingPercent.
                            if(data.has("all_id_count")) {
                                JSONArray request = data.getJSONArray("all_id_count");
                                likersRequest.put("request", request);
                            }
                            likersRequest.put("load_msg", loadState);
                            setLoadState(loadState);
                            if(loadState.equals("loading"))
                                updateLoadingPercent();
                            if (loadState.equals("complete")) {
                                // The finished list keeps only its first 1000 entries in
                                // CountComparator order.
                                while (likers.size() > 1000) {
                                    likers.remove(likers.size() - 1);
                                }
                                // "count_post", the number of posts queried, is passed to the
                                // adapter as its total.
                                adapter.setTotalCount(likersRequest.getInt("count_post"));
                                adapter.applyFilter();
                                // Likers are saved only once complete, unlike posts, which are
                                // saved after every page.
                                scheduleLikersSave();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Debounce: each call cancels the pending save and reposts it 3 seconds out, so a burst of
     * replies leads to one save.
     */
    private void scheduleLikersSave(){
        this.likersHandler.removeCallbacksAndMessages(null);
        this.likersHandler.postDelayed(new SaveFriendsTask(this), 3000);
    }
    private void schedulePostsSave(){
        this.postsHandler.removeCallbacksAndMessages(null);
        this.postsHandler.postDelayed(new SavePostsTask(this), 3000);
    }
    /**
     * Builds the adapter on the shared likers list, then restores state from preferences. A
     * complete likers cache is shown and no request is sent. Otherwise cached posts are merged,
     * and if they were complete the liker request is rebuilt, so requestNextPage resumes in the
     * liker phase. Malformed JSON throws JSONException, which onCreate catches.
     */
    private void loadCachedData() throws JSONException {
        String userDataText = getIntent().getStringExtra("user_data");
        userData = new JSONObject(userDataText);
        adapter = new UserListAdapter(context, userData, likers, getIntent().getStringExtra("type"));
        this.recyclerView.setAdapter(adapter);
        bridge.loadProfilePicture(userData, avatarView);
        cacheKey = bridge.getBestFriendsKey(userData, isLiker);
        // The posts cache key is the likers key with "-posts" appended.
        postsKey = String.format("%s-posts",cacheKey);
        if(FbUtils.hasPreference(this,cacheKey)){
            String data = FbUtils.loadString(context,cacheKey,null);
            likersRequest = new JSONObject(data);
            String status = likersRequest.getString("load_msg");
            // Only a complete likers cache is reused; a partial one is removed, so the liker phase
            // runs again from the posts data.
            if(status.equals("complete")) {
                JSONArray friends = likersRequest.getJSONArray("friends");
                mergeLikers(friends);
                this.setLoadState(status);
                this.adapter.setTotalCount(this.likersRequest.getInt("count_post"));
                this.adapter.applyFilter();
                return;
            }
            else
                FbUtils.removePreference(context, cacheKey);
        }
        if(FbUtils.hasPreference(this, postsKey)){
            String data = FbUtils.loadString(context, postsKey, null);
            postsRequest = new JSONObject(data);
            JSONArray posts = postsRequest.getJSONArray("posts");
            mergePosts(posts, true);
            if(postsRequest.has("load_msg") && postsRequest.getString("load_msg").equals("complete")) {
                postsComplete = true;
                // Cached complete posts set postsLimit to their count, the same as the live
                // completion path.
                postsLimit = this.posts.size();
                JSONArray likerRequest = buildTopPostRequest();
                likersLimit = likerRequest.length();
                likersRequest.put("request", likerRequest);
                likersRequest.put("count_post", likerRequest.length());
            }
        }
        requestNextPage();
    }
    /**
     * Clears the bridge's page before the default back handling.
     */
    public void onBackPressed() {
        bridge.clearPage();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Defaults to likers when the extra is absent; countField names the post count that ranks
        // posts.
        isLiker = getIntent().getBooleanExtra("isLiker",true);
        countField = isLiker ? "reaction_count" : "comment_count";

        // Registered before loadCachedData, which can send the first request; it is unregistered
        // in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(responseReceiver, new IntentFilter("web-to-vc"));
        setContentView(R.layout.activity_fans);
        initViews();

        try {
            loadCachedData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy(){
        // resumed gates the network-error toast, so no toast appears while paused or destroyed.
        this.resumed = false;
        AdManager.getInstance().removeBanner(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(responseReceiver);
        super.onDestroy();
    }
    @Override
    public void onPause() {
        this.resumed = false;
        AdManager.getInstance().pauseBanners(this);
        super.onPause();
    }
    @Override
    public void onResume() {
        this.resumed = true;
        AdManager.getInstance().showInterstitial();
        AdManager.getInstance().resumeBanners(this);
        super.onResume();
    }
    /**
     * Matches people by "url". A repeat, whether already in the list or earlier in the same batch,
     * adds 1 to that entry's "count"; a new url is appended. Example: an existing A with count 2
     * and a batch [A, B] give A count 3 and a new B. keys stays index-aligned with likers only
     * until the sort, so the sort and the 3000 cap come after the loop.
     */
    private void mergeLikers(JSONArray friends) throws JSONException {
        ArrayList<String> keys = new ArrayList<>();
        for(int i=0;i<this.likers.size();i++){
            JSONObject data = this.likers.get(i);
            keys.add(data.getString("url"));
        }
        for (int i = 0; i < friends.length(); i++) {
            JSONObject liker = friends.getJSONObject(i);
            String key = liker.getString("url");
            int idx = keys.indexOf(key);
            if(idx > -1){
                JSONObject data = this.likers.get(idx);
                data.put("count", data.getInt("count") + 1);
            }
            else{
                keys.add(key);
                this.likers.add(liker);
            }
        }
        Collections.sort(this.likers, new CountComparator(this));
        while (this.likers.size() > 3000){
            this.likers.remove(this.likers.size() - 1);
        }
        keys.clear();
    }
    /**
     * Appends only posts whose "id" is not yet present; keys grows during the loop, so duplicates
     * within one batch are dropped too.
     */
    private void mergePosts(JSONArray posts, boolean fromCache) throws JSONException {
        ArrayList<String> keys = new ArrayList<>();
        for(int i=0;i<this.posts.size();i++){
            JSONObject data = this.posts.get(i);
            keys.add(data.getString("id"));
        }
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            String key = post.getString("id");
            if (!keys.contains(key)) {
                keys.add(key);
                this.posts.add(post);
            }
        }
        Collections.sort(this.posts, new IdComparator(this));
    }


    /**
     * Repeating the current state does nothing. Only "loading", "error" and "complete" change the
     * layout; any other value just updates currentState. Loading shows the stop button, error
     * shows load-more and reload, and complete shows only reload.
     */
    void setLoadState(String state) {
        if (state.equals(this.currentState))
            return;
        this.currentState = state;
        if (state.equals("loading")) {
            this.loadingStatus.setText("Loading...");
            this.loadingStatus.setVisibility(View.VISIBLE);
            this.loadingIndicator.setVisibility(View.VISIBLE);
            this.stopLoadButton.setVisibility(View.VISIBLE);
            this.loadMoreButton.setVisibility(View.GONE);
            this.reloadButton.setVisibility(View.GONE);
        } else if (state.equals("error")) {
            this.loadingStatus.setVisibility(View.INVISIBLE);
            this.loadingIndicator.setVisibility(View.GONE);
            this.stopLoadButton.setVisibility(View.GONE);
            this.loadMoreButton.setVisibility(View.VISIBLE);
            this.reloadButton.setVisibility(View.VISIBLE);
        } else if (state.equals("complete")) {
            this.loadingStatus.setText("Complete");
            this.loadingStatus.setVisibility(View.VISIBLE);
            this.loadingIndicator.setVisibility(View.GONE);
            this.stopLoadButton.setVisibility(View.GONE);
            this.loadMoreButton.setVisibility(View.GONE);
            this.reloadButton.setVisibility(View.VISIBLE);
        }
    }
}
