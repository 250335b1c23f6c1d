/*
 * Lists a user's posts in a vertical RecyclerView, sorted by TopPostReactionComparator and capped
 * at 500, with post, reaction and comment totals and a search box wired to its own listeners.
 * Startup reads user_data from the intent. It then either restores a cached response stored under
 * the session's posts key or issues a get_posts page load tagged with a fresh request id. Matching
 * broadcasts feed addPosts, update the load state and progress percentage, and postpone a save
 * task. The click, query and back listeners and the save task are handed this activity and use its
 * package-visible fields and methods.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.PostAdapter;
import com.app.WebSessionManager;
import com.fb.analyzer.R;
import com.utils.AdManager;
import com.utils.FbUtils;

public class TopPostActivity extends AppCompatActivity {
    /**
     * These totals are shown in the header. They are restored from the cache, then increased by
     * each post added from the network; likeTotal sums reaction_count.
     */
    int postCount;
    int likeTotal;
    int commentTotal;

    String cacheKey;

    SearchView searchView;
    Button loadMoreButton;
    ImageView stopLoadButton;
    ImageView reloadButton;
    TextView loadingStatus;
    ProgressBar loadingIndicator;
    RecyclerView gridView;

    TextView countCommentsView;
    TextView countLikesView;
    TextView countPostsView;
    ImageView avatarView;

    JSONObject userData;
    /**
     * Its request entry holds the all_ranges array from the latest response, which requestPosts
     * sends back. load_msg records how that response ended.
     */
    JSONObject lastResponse;

    WebSessionManager apiSession;
    Handler handler;

    /**
     * Only broadcasts carrying this id are handled. It changes when a request starts and when a
     * final, non-loading message arrives.
     */
    String requestId;
    private boolean resumed;

    Context context;
    /**
     * Starts empty, so the first state set always applies.
     */
    String loadState;

    ArrayList<JSONObject> posts;
    /**
     * Runs parallel to posts but is never trimmed, so an id dropped by the 500 cap keeps that post
     * from returning.
     */
    ArrayList<String> seenPostIds;
    /**
     * Kept as a field because addPosts refreshes the list through it.
     */
    PostAdapter postAdapter;



    public TopPostActivity() {
        this.apiSession = WebSessionManager.getInstance();
        this.requestId = UUID.randomUUID().toString();
        this.loadState = "";
        this.posts = new ArrayList<>();
        this.seenPostIds = new ArrayList<>();
        this.lastResponse = new JSONObject();
        // Bound to the thread that constructs the activity and used only for the delayed save.
        this.handler = new Handler();
    }

    @Override
    public void onBackPressed() {
        apiSession.clearPage();
        super.onBackPressed();
    }

    View.OnClickListener loadMoreListener = new TopPostLoadMoreClickListener(this);

    View.OnClickListener reloadListener = new TopPostResetClickListener(this);

    View.OnClickListener stopLoadListener = new TopPostStopListener(this);

    BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (action.equals("web-to-vc")) {
                String requestedId = intent.getStringExtra("request_id");
                String method = intent.getStringExtra("method");
                // Only handle responses to the request that is currently pending
                if (requestId.equals(requestedId)) {
                    String loadMsg = intent.getStringExtra("load_msg");
                    // Partial results arrive with load_msg loading under the same id. Keeping the
                    // id open lets each one merge, while any final message closes it.
                    if (!loadMsg.equals("loading")) {
                        requestId = UUID.randomUUID().toString();
                    }
                    if (loadMsg.equals("error")) {
                        setLoadState("error");
                        // Only the toast depends on being resumed; the buttons switch to the error
                        // layout either way.
                        if (resumed) {
                            Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    String load = intent.getStringExtra("load_data");
                    // A missing payload on a non-error message falls back to the error state.
                    if (load == null) {
                        setLoadState("error");
                        return;
                    }

                    if (method.equals("get_posts")) {
                        try {
                            JSONObject data = new JSONObject(load);
                            setLoadState(loadMsg);
                            addPosts(data.getJSONArray("posts"), false);
                            // The all_ranges array, not a request field, is stored as the request
                            // value, and it is what the next requestPosts call sends.
                            JSONArray allRangesArray = data.getJSONArray("all_ranges");
                            lastResponse.put("request", allRangesArray);
                            lastResponse.put("load_msg", loadMsg);
                            // Runs after setLoadState, so the percentage replaces the Loading...
                            // text. Because setLoadState skips a repeated loading state, later
                            // partial responses only update this text. Example: percent 42 shows
                            // Loading...42%.
                            if(loadMsg.equals("loading") && data.has("percent")){
                                int percent = data.getInt("percent");
                                loadingStatus.setText(String.format("Loading...%s%%", percent));
                            }
                            scheduleSave();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Wires the load buttons, the search view listeners and a vertical LinearLayoutManager, and
     * gives the adapter the live posts list. It has to run before loadInitialData, whose addPosts
     * and setLoadState calls use these views and postAdapter.
     */
    private void initViews() {
        loadingStatus = findViewById(R.id.loading_status);
        loadMoreButton = findViewById(R.id.loadmore_btn);
        stopLoadButton = findViewById(R.id.stopload_btn);
        reloadButton = findViewById(R.id.reload_btn);
        loadingIndicator = findViewById(R.id.loading_indicator);

        loadMoreButton.setOnClickListener(loadMoreListener);
        stopLoadButton.setOnClickListener(stopLoadListener);
        reloadButton.setOnClickListener(reloadListener);

        countCommentsView = findViewById(R.id.count_comments);
        countLikesView = findViewById(R.id.count_likes);
        countPostsView = findViewById(R.id.count_posts);

        avatarView = findViewById(R.id.avatar);
        searchView = findViewById(R.id.search);

        searchView.setOnClickListener(new TopPostSearchClickListener(this));
        searchView.setOnQueryTextListener(new TopPostQueryListener(this));

        postAdapter = new PostAdapter(this, posts);

        gridView = findViewById(R.id.grid);
        gridView.setAdapter(postAdapter);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        gridView.setLayoutManager(layoutManager);

        findViewById(R.id.back).setOnClickListener(new TopPostBackClickListener(this));
    }

    /**
     * Builds params from the target user, the session's own user data and any saved all_ranges. A
     * new id is assigned before loadPage so late replies to an earlier request fail the receiver's
     * id check. The view then switches to loading.
     */
    final void requestPosts() {
        try {
            JSONObject params = new JSONObject();
            params.put("user_data", userData);
            params.put("me_user_data", apiSession.userData);
            if(lastResponse.has("request")){
                params.put("request", lastResponse.get("request"));
            }
            requestId = UUID.randomUUID().toString();
            apiSession.loadPage(requestId, "get_posts", params);
            setLoadState("loading");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void scheduleSave() {
        // Dropping the pending task first means responses less than 3000 ms apart run
        // TopPostSaveTask only once, 3000 ms after the last.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new TopPostSaveTask(this), 3000);
    }

    /**
     * A cached entry restores totals, posts and load state without a network call; only a missing
     * entry starts requestPosts. The avatar load runs in both paths.
     */
    private void loadInitialData() throws JSONException {
        userData = new JSONObject(getIntent().getStringExtra("user_data"));

        cacheKey = apiSession.getPostsKey(userData);
        if (FbUtils.hasPreference(this, cacheKey)) {
            lastResponse = new JSONObject(FbUtils.loadString(context, cacheKey, null));
            commentTotal = lastResponse.getInt("count_comments");
            likeTotal = lastResponse.getInt("count_likes");
            postCount = lastResponse.getInt("count_posts");
            addPosts(lastResponse.getJSONArray("posts"), true);
            String loadMsg = lastResponse.getString("load_msg");
            // Any stored load_msg other than complete, including loading, is shown as error so the
            // user can continue with load more.
            if(loadMsg.equals("complete")){
                setLoadState(loadMsg);
            } else {
                setLoadState("error");
            }
        } else {
            requestPosts();
        }
        apiSession.loadProfilePicture(userData, avatarView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The receiver is registered before the layout and data load because loadInitialData may
        // already start a request whose replies arrive by broadcast.
        LocalBroadcastManager.getInstance(this).registerReceiver(responseReceiver, new IntentFilter("web-to-vc"));
        setContentView(R.layout.activity_post);
        initViews();
        try {
            loadInitialData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdManager.getInstance().loadBanner(this);
    }

    @Override
    public void onDestroy() {
        AdManager.getInstance().removeBanner(this);
        // Unregistering before super.onDestroy keeps replies to a request that is still running
        // from touching this activity's views afterwards.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(responseReceiver);
        this.resumed = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanners(this);
        // With resumed false, later network errors update the buttons silently.
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An interstitial is requested on every resume, not just the first.
        resumed = true;
        AdManager.getInstance().showInterstitial();
        AdManager.getInstance().resumeBanners(this);
    }

    /**
     * Dedupes by the id field, counts only network posts, then sorts, trims and refreshes the
     * header and adapter. Example: with 500 posts held, a network batch of 3 new ids gives 503
     * entries, postCount rises by 3 and likeTotal by their reaction_count sum. After sorting, the
     * last 3 are dropped.
     */
    private void addPosts(JSONArray newPosts, boolean fromStorage) throws JSONException {
        // Returns before sorting or touching the views when the batch is empty.
        if (newPosts.length() == 0) {
            return;
        }
        for (int i = 0; i < newPosts.length(); i++) {
            JSONObject post = newPosts.getJSONObject(i);
            String postId = post.getString("id");
            if (!seenPostIds.contains(postId)) {
                seenPostIds.add(postId);
                posts.add(post);
                // Cached totals are already stored, only count newly loaded posts
                if (!fromStorage) {
                    postCount++;
                    likeTotal += post.getInt("reaction_count");
                    commentTotal += post.getInt("comment_count");
                }
            }
        }
        Collections.sort(posts, new TopPostReactionComparator(this));
        // Keep only the top 500 entries
        while (posts.size() > 500) {
            posts.remove(posts.size() - 1);
        }
        // Reaction sums are shown in the likes view.
        countLikesView.setText(FbUtils.formatCount(likeTotal));
        countCommentsView.setText(FbUtils.formatCount(commentTotal));
        countPostsView.setText(FbUtils.formatCount(postCount));
        // Refreshes the list through the adapter's filterItems instead of a plain data-set
        // notification.
        postAdapter.filterItems();
    }

    /**
     * A repeated state returns at once, so the views keep any text set since, such as the
     * percentage. Loading shows the spinner and stop control. Error hides the status text and
     * offers load more and reload. Complete shows Complete and reload only. Other values are
     * stored without changing any views.
     */
    void setLoadState(String newState) {
        if(newState.equals(loadState))
            return;
        loadState = newState;
        if(newState.equals("loading")) {
            loadingStatus.setText("Loading...");
            loadingStatus.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
            stopLoadButton.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
        } else if(newState.equals("error")) {
            loadingStatus.setVisibility(View.INVISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            stopLoadButton.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
        } else if(newState.equals("complete")) {
            loadingStatus.setText("Complete");
            loadingStatus.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            stopLoadButton.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
        }
    }
}
