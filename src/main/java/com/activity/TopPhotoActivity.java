/*
 * Shows a user's photos in a three-column grid, ranked by TopPhotoLikeComparator and capped at
 * 1000, with running photo, like and comment totals. On create it reads the user_data extra and
 * then does one of two things: it restores a cached response stored under a per-user key, or it
 * asks the shared web session to load photos under a fresh request id. Results come back as local
 * broadcasts. The receiver accepts only those matching the pending id, merges them through
 * addPhotos, updates the load state shown by the buttons and postpones a save task. The click
 * listeners and the save task receive this activity and act on its package-visible fields.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.PhotoAdapter;
import com.app.WebSessionManager;
import com.fb.analyzer.R;
import com.utils.AdManager;
import com.utils.FbUtils;

public class TopPhotoActivity extends AppCompatActivity {
    /**
     * These are running totals shown in the header. They are restored from the cache or summed
     * from each newly added photo, and trimming the list never reduces them.
     */
    int commentTotal;
    int likeTotal;
    int photoCount;
    String cacheKey;

    Button loadMoreButton;
    ImageView stopLoadButton;
    ImageView reloadButton;
    TextView loadingStatus;
    ProgressBar loadingIndicator;
    RecyclerView gridView;

    TextView countCommentsView;
    TextView countLikesView;
    TextView countPhotosView;
    ImageView avatarView;

    JSONObject userData;
    /**
     * Holds the latest request value and load_msg from responses. When a cache entry exists, it is
     * replaced by the stored object, which also carries the counts and photos.
     */
    JSONObject lastResponse;

    Handler handler;
    /**
     * Only broadcasts carrying this id are handled. It is replaced on each new request and
     * whenever a non-loading response arrives, so later broadcasts for the old id are dropped.
     */
    String requestId;
    private boolean resumed;

    WebSessionManager apiSession;
    Context context;
    /**
     * Takes the values "", loading, error or complete. It starts empty, so the first setLoadState
     * call always updates the views.
     */
    String loadState;

    ArrayList<JSONObject> photos;
    /**
     * Ids stay here even after their photo is trimmed from photos, so a trimmed photo is never
     * added back.
     */
    ArrayList<String> seenPhotoIds;

    @Override
    public void onBackPressed() {
        apiSession.clearPage();
        super.onBackPressed();
    }

    public TopPhotoActivity() {
        this.apiSession = WebSessionManager.getInstance();
        this.requestId = UUID.randomUUID().toString();
        this.loadState = "";
        this.photos = new ArrayList<>();
        this.seenPhotoIds = new ArrayList<>();
        this.lastResponse = new JSONObject();
        // Created with no looper argument, so it posts to the looper of the thread that constructs
        // the activity. scheduleSave uses it to run the save task later.
        this.handler = new Handler();
    }

    View.OnClickListener loadMoreListener = new TopPhotoLoadMoreClickListener(this);

    View.OnClickListener reloadListener = new TopPhotoResetClickListener(this);

    View.OnClickListener stopLoadListener = new TopPhotoStopClickListener(this);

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
                    // Keeping the id while loading lets a stream of partial results for one
                    // request through. The first non-loading message retires that id.
                    if (!loadMsg.equals("loading")) {
                        requestId = UUID.randomUUID().toString();
                    }
                    if (loadMsg.equals("error")) {
                        setLoadState("error");
                        // The toast is skipped while paused or destroyed, but the error state is
                        // still applied to the buttons.
                        if (resumed) {
                            Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    String load = intent.getStringExtra("load_data");
                    // A non-error message without load_data is treated as an error.
                    if(load == null){
                        setLoadState("error");
                        return;
                    }

                    if (method.equals("get_photos")) {
                        try {
                            JSONObject data = new JSONObject(load);
                            // The state is set before merging, so a loading response keeps the
                            // stop button visible and a complete one shows Complete.
                            setLoadState(loadMsg);
                            addPhotos(data.getJSONArray("photos"), false);
                            // Stores the request value from the response so the next requestPhotos
                            // call sends it back.
                            lastResponse.put("request", data.get("request"));
                            lastResponse.put("load_msg", loadMsg);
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
     * Must run after setContentView and before loadInitialData, because addPhotos and setLoadState
     * write to these views. The adapter wraps the same photos list, so changes to it appear after
     * notifyDataSetChanged.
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
        countPhotosView = findViewById(R.id.count_photos);

        avatarView = findViewById(R.id.avatar);
        gridView = findViewById(R.id.grid);

        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        gridView.setHasFixedSize(true);

        PhotoAdapter photoAdapter = new PhotoAdapter(context, photos);
        gridView.setAdapter(photoAdapter);

        findViewById(R.id.back).setOnClickListener(new TopPhotoBackClickListener(this));
    }

    /**
     * Sends user_data, the session's own user data and, if one was saved, the previous request
     * value. A new id is made before loadPage so the receiver ignores replies to any older
     * request.
     */
    final void requestPhotos() {
        try {
            JSONObject params = new JSONObject();
            params.put("user_data", userData);
            params.put("me_user_data", apiSession.userData);
            if(lastResponse.has("request")){
                params.put("request", lastResponse.get("request"));
            }
            requestId = UUID.randomUUID().toString();
            apiSession.loadPage(requestId, "get_photos", params);
            setLoadState("loading");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void scheduleSave() {
        // Clearing all queued work on the handler first means only the last response in a burst
        // leads to a TopPhotoSaveTask run.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new TopPhotoSaveTask(this), 3000);
    }

    /**
     * Reads user_data from the launching intent. With a cached entry it restores totals and photos
     * without recounting them; otherwise it starts a fresh request. The avatar load runs either
     * way.
     */
    private void loadInitialData() throws JSONException {
        userData = new JSONObject(getIntent().getStringExtra("user_data"));
        cacheKey = apiSession.getPhotosKey(userData);
        if (FbUtils.hasPreference(this, cacheKey)) {
            lastResponse = new JSONObject(FbUtils.loadString(context, cacheKey, null));
            commentTotal = lastResponse.getInt("count_comments");
            likeTotal = lastResponse.getInt("count_likes");
            photoCount = lastResponse.getInt("count_photos");
            addPhotos(lastResponse.getJSONArray("photos"), true);
            String loadMsg = lastResponse.getString("load_msg");
            // A cached load that did not finish is shown in the error state, which offers load
            // more and reload instead of resuming on its own.
            if(loadMsg.equals("complete")){
                setLoadState(loadMsg);
            } else {
                setLoadState("error");
            }
        } else {
            requestPhotos();
        }
        apiSession.loadProfilePicture(userData, avatarView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered before loadInitialData so broadcasts triggered by requestPhotos are not
        // missed. context is set first because initViews and the cache lookup use it.
        LocalBroadcastManager.getInstance(this).registerReceiver(responseReceiver, new IntentFilter("web-to-vc"));
        setContentView(R.layout.activity_photo);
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
        resumed = false;
        AdManager.getInstance().removeBanner(this);
        // Unregistering here stops broadcasts from reaching the views of a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(responseReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanners(this);
        // Clearing resumed suppresses the network-error toast while the activity is not in the
        // foreground.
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
     * Merges a batch, deduplicated by photo_id, then sorts and trims it. Example: 998 stored
     * photos plus a network batch of 4, where one id was already seen, adds 3 and gives 1001
     * entries. After sorting, the last one is removed, leaving 1000, while photoCount still rises
     * by 3.
     */
    private void addPhotos(JSONArray newPhotos, boolean fromStorage) throws JSONException {
        // An empty batch leaves the list, the totals and the views untouched.
        if (newPhotos.length() == 0) {
            return;
        }
        for (int i=0;i<newPhotos.length();i++){
            JSONObject photo = newPhotos.getJSONObject(i);
            String photoId = photo.getString("photo_id");
            if(!seenPhotoIds.contains(photoId)) {
                seenPhotoIds.add(photoId);
                photos.add(photo);
                // Cached totals are already stored, only count newly loaded photos
                if(!fromStorage){
                    photoCount++;
                    likeTotal += photo.getInt("like_count");
                    commentTotal += photo.getInt("comment_count");
                }
            }
        }
        Collections.sort(photos, new TopPhotoLikeComparator(this));
        // Keep only the top 1000 entries
        while(photos.size() > 1000) {
            photos.remove(photos.size() - 1);
        }
        // Header counts come from the totals, which can exceed the number of entries shown after
        // trimming.
        countLikesView.setText(FbUtils.formatCount(likeTotal));
        countCommentsView.setText(FbUtils.formatCount(commentTotal));
        countPhotosView.setText(FbUtils.formatCount(photoCount));
        gridView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Repeats of the current state are ignored, and unknown states are recorded but change no
     * views. Loading shows the status, spinner and stop button. Error hides the status and offers
     * load more and reload. Complete shows Complete with only reload.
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
