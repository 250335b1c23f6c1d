/*
 * Shows a user's videos in a three-column grid with total views, reactions and video count, filled
 * from a saved preference or from paged requests sent through WebSessionManager.loadPage. Replies
 * come back as local "web-to-vc" broadcasts, and the receiver acts only on the one whose
 * request_id matches requestId; every request first takes a new id, so older replies are ignored.
 * Paging alternates: a get_list_of_video reply triggers get_video_reactions for those videos, and
 * that reply appends them and asks for the next list page, until a reply says complete. pageData
 * keeps the cursor and last load_msg for the delayed TopVideoListSaveTask, and setLoadState
 * switches the button layout.
 */
package com.activity;

import android.app.Dialog;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VideoAdapter;
import com.app.WebSessionManager;
import com.utils.AdManager;
import com.utils.FbUtils;
import com.fb.analyzer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopVideoActivity extends AppCompatActivity {
    Button loadMoreButton;
    ImageView stopLoadButton;
    TextView reactionCountView;
    TextView viewCountView;
    TextView videoCountView;
    TextView loadingStatus;
    ImageView reloadButton;
    RecyclerView gridView;
    Dialog urlDialog;
    ImageView avatarView;
    ProgressBar loadingIndicator;
    /**
     * True only between onResume and the next onPause or onDestroy; the network-error toast
     * appears only while this is set.
     */
    private boolean resumed;
    WebSessionManager apiClient = WebSessionManager.getInstance();
    /**
     * The one request whose broadcast replies are acted on. It gets a fresh UUID before each new
     * request and after every reply other than "loading", so late replies to finished or abandoned
     * requests fail the match and are dropped.
     */
    public String requestId = UUID.randomUUID().toString();
    /**
     * Last state given to setLoadState; it starts empty so the first real state always updates the
     * views.
     */
    String state = "";
    String cacheKey;
    JSONObject userData;
    Context activityContext;
    /**
     * Shown list, handed by reference to VideoAdapter, so it is changed in place and never
     * replaced; videoIds holds each entry's video_id for duplicate checks.
     */
    ArrayList<JSONObject> videos = new ArrayList<>();
    ArrayList<String> videoIds = new ArrayList<>();
    /**
     * Holds the paging cursor under "request" and the last load_msg; requestVideoList resumes from
     * this cursor, and loadInitialData rebuilds it from the saved preference.
     */
    JSONObject pageData = new JSONObject();
    /**
     * Created along with the activity, so the debounced save runs on the thread that created the
     * activity.
     */
    Handler handler = new Handler();

    View.OnClickListener loadMoreListener = new TopVideoLoadMoreListener(this);
    View.OnClickListener reloadListener = new TopVideoResetListener(this);
    View.OnClickListener stopLoadListener = new TopVideoStopLoadListener(this);

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("web-to-vc")) {
                String receivedId = intent.getStringExtra("request_id");
                String method = intent.getStringExtra("method");
                if (TopVideoActivity.this.requestId.equals(receivedId)) {
                    String msg = intent.getStringExtra("load_msg");
                    // A complete or error reply retires the id. A loading reply keeps it, though
                    // the chaining branches below issue a new id anyway.
                    if (!msg.equals("loading")) TopVideoActivity.this.requestId = UUID.randomUUID().toString();

                    // A failed URL lookup only closes the wait dialog and leaves the list state
                    // and toast alone.
                    if (method.equals("get_video_url") && (msg.equals("error") || intent.getStringExtra("load_data") == null)) {
                        if (urlDialog != null) urlDialog.dismiss();
                        return;
                    }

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
                        JSONObject json = new JSONObject(data);
                        // A list page is not shown yet: on loading, its videos and cursor go to
                        // get_video_reactions, and that reply is what adds them to the grid.
                        if (method.equals("get_list_of_video")) {
                            setLoadState(msg);
                            if (msg.equals("complete")) {
                                pageData.put("load_msg", msg);
                                scheduleSave();
                            } else if (msg.equals("loading")) {
                                JSONObject params = new JSONObject();
                                params.put("user_data", userData);
                                params.put("me_user_data", apiClient.userData);
                                params.put("request", json.get("request"));
                                params.put("videos", json.getJSONArray("videos"));
                                requestId = UUID.randomUUID().toString();
                                apiClient.loadPage(requestId, "get_video_reactions", params);
                            }
                        }
                        // Second half of the loop: the videos are appended, the cursor is kept in
                        // pageData, and the next get_list_of_video page is requested with it.
                        // Example: list page 1 → reactions page 1 (append, save) → list page 2 → …
                        // until either reply says complete.
                        if (method.equals("get_video_reactions")) {
                            setLoadState(msg);
                            if (msg.equals("complete")) {
                                pageData.put("load_msg", msg);
                                scheduleSave();
                            } else if (msg.equals("loading")) {
                                appendVideos(json.getJSONArray("videos"));
                                JSONObject params = new JSONObject();
                                params.put("user_data", userData);
                                params.put("me_user_data", apiClient.userData);
                                params.put("request", json.get("request"));
                                pageData.put("request", json.get("request"));
                                pageData.put("load_msg", msg);
                                requestId = UUID.randomUUID().toString();
                                apiClient.loadPage(requestId, "get_list_of_video", params);
                                scheduleSave();
                            }
                        }
                        // The dialog closes on any URL reply; the player opens only when the reply
                        // has video_url, passed to VideoPlayerActivity as the "src" extra.
                        if (method.equals("get_video_url")) {
                            if (urlDialog != null) urlDialog.dismiss();
                            if (json.has("video_url")) {
                                String url = json.getString("video_url");
                                Intent playerIntent = new Intent(TopVideoActivity.this, VideoPlayerActivity.class);
                                playerIntent.putExtra("src", url);
                                startActivity(playerIntent);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged, and the load state stays as it was
                        // last set.
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Must run after setContentView and after activityContext is set, because the adapter is built
     * here with that context and the videos list.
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
        reactionCountView = findViewById(R.id.count_reations);
        viewCountView = findViewById(R.id.count_views);
        videoCountView = findViewById(R.id.count_videos);
        avatarView = findViewById(R.id.avatar);
        gridView = findViewById(R.id.grid);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        gridView.setHasFixedSize(true);
        gridView.setAdapter(new VideoAdapter(activityContext, videos));
        findViewById(R.id.back).setOnClickListener(new TopVideoBackListener(this));
    }

    /**
     * Sends the next list request with pageData's cursor when there is one, so load-more continues
     * from the last saved page instead of the first. The new requestId makes any reply still
     * pending be ignored.
     */
    final void requestVideoList() {
        try {
            JSONObject params = new JSONObject();
            params.put("user_data", userData);
            params.put("me_user_data", apiClient.userData);
            if (pageData.has("request")) {
                params.put("request", pageData.get("request"));
            }
            requestId = UUID.randomUUID().toString();
            apiClient.loadPage(requestId, "get_list_of_video", params);
            setLoadState("loading");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops any pending callback first, so only one TopVideoListSaveTask is ever queued. Each call
     * pushes it back to 3000 ms from now.
     */
    private void scheduleSave() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new TopVideoListSaveTask(this), 3000);
    }

    /**
     * Needs the "user_data" extra as JSON. With a saved entry, the saved videos are shown and no
     * request is sent: the state becomes complete if the save says so, otherwise error, which
     * offers load-more and reload. Without one, listing starts at once.
     */
    private void loadInitialData() throws JSONException {
        userData = new JSONObject(getIntent().getStringExtra("user_data"));
        cacheKey = apiClient.getVideosKey(userData);
        if (FbUtils.hasPreference(this, cacheKey)) {
            pageData = new JSONObject(FbUtils.loadString(activityContext, cacheKey, null));
            appendVideos(pageData.getJSONArray("videos"));
            String msg = pageData.getString("load_msg");
            if (msg.equals("complete")) {
                setLoadState(msg);
            } else {
                setLoadState("error");
            }
        } else {
            requestVideoList();
        }
        apiClient.loadProfilePicture(userData, avatarView);
    }

    @Override
    public void onBackPressed() {
        // Only the system back path clears the shared client's page here; the on-screen back view
        // has its own listener.
        apiClient.clearPage();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        // Registered before loadInitialData can send the first request.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("web-to-vc"));
        setContentView(R.layout.activity_video);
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
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (urlDialog != null) urlDialog.dismiss();
        resumed = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanners(this);
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        AdManager.getInstance().showInterstitial();
        AdManager.getInstance().resumeBanners(this);
    }

    /**
     * Adds only ids not yet held, re-sorts the whole list with TopVideoViewCountComparator, and
     * recomputes totals over all videos, not just the new ones. Example: held A (100 views) and B
     * (50), incoming B and C (30) → only C is added, giving 180 views and 3 videos. An empty array
     * returns before the counters are touched.
     */
    private void appendVideos(JSONArray array) throws JSONException {
        if (array.length() == 0) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject video = array.getJSONObject(i);
            String id = video.getString("video_id");
            if (!videoIds.contains(id)) {
                videoIds.add(id);
                videos.add(video);
            }
        }
        Collections.sort(videos, new TopVideoViewCountComparator(this));
        int totalViews = 0;
        int totalReactions = 0;
        for (int i = 0; i < videos.size(); i++) {
            totalViews += videos.get(i).getInt("viewCount");
            totalReactions += videos.get(i).getInt("reactioncount");
        }
        viewCountView.setText(FbUtils.formatCount(totalViews));
        reactionCountView.setText(FbUtils.formatCount(totalReactions));
        videoCountView.setText(FbUtils.formatCount(videos.size()));
        // A full-data notify is used because the sort can move any item.
        gridView.getAdapter().notifyDataSetChanged();
    }

    /**
     * A call with the current state does nothing. Loading shows the status, spinner and stop
     * button; error hides the status and offers load-more and reload; complete shows "Complete"
     * and only reload. Any other value is recorded but changes no view.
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

    /**
     * The new requestId drops any list paging in flight, since its replies no longer match.
     * Setting error then shows load-more and reload so the user can resume it.
     */
    public void requestVideoUrl(JSONObject video) {
        urlDialog = FbUtils.showLoadingDialog(this);
        requestId = UUID.randomUUID().toString();
        setLoadState("error");
        WebSessionManager.getInstance().loadPage(requestId, "get_video_url", video);
    }
}
