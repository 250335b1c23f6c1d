/*
 * Shows a three-column grid of the photos or videos the user liked; the "type" extra picks which
 * ("liked_photo" or otherwise video). On create, the grid is filled from a saved JSON entry under
 * apiClient.getLikedKey(type), or, when there is none, pages are requested from the shared
 * WebSessionManager. Replies arrive as local "web-to-vc" broadcasts and are accepted only when
 * their request_id equals requestId. Each "get_liked" batch is appended to items, sorted, recorded
 * in cachedData and saved three seconds after the last batch. openVideo asks for "get_video_url"
 * behind a loading dialog and starts VideoPlayerActivity with the returned address.
 */
package com.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.WebSessionManager;
import com.squareup.picasso.Picasso;
import com.utils.AdManager;
import com.utils.FbUtils;
import com.fb.analyzer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photo_Or_Video_You_Liked_Activity extends AppCompatActivity {
    Button loadMoreButton;
    ProgressBar loadingIndicator;
    Handler handler;
    TextView loadingStatus;
    RecyclerView gridView;
    Context context;
    /**
     * Preference key for this type's saved results; it is set in loadCachedOrFetch.
     */
    String cacheKey;
    /**
     * True only between onResume and onPause. It decides whether the network-error toast is shown.
     */
    private boolean resumed;
    /**
     * Only broadcasts carrying this id are handled. It is replaced with a new random id whenever a
     * request finishes or is abandoned, so later replies to the old id are dropped.
     */
    String requestId;
    /**
     * Holds the JSON restored from cacheKey, plus the latest "load_msg" and the "request" value
     * that loadData sends back with the next "get_liked" call.
     */
    JSONObject cachedData;
    String type;
    ArrayList<JSONObject> items;
    Dialog dialog;
    TextView countText;
    ImageView countIcon;
    /**
     * The last state applied by setLoadState. It starts empty, so the first call with any of the
     * three states always updates the views.
     */
    String loadState;
    WebSessionManager apiClient;
    ImageView reloadButton;
    ImageView stopLoadButton;
    View.OnClickListener loadMoreListener;
    View.OnClickListener reloadListener;
    View.OnClickListener stopListener;

    public Photo_Or_Video_You_Liked_Activity() {
        apiClient = WebSessionManager.getInstance();
        requestId = UUID.randomUUID().toString();
        loadState = "";
        items = new ArrayList<>();
        cachedData = new JSONObject();
        handler = new Handler();
        loadMoreListener = new LikedLoadMoreClickListener(this);
        reloadListener = new RefreshClickListener(this);
        stopListener = new LikedStopClickListener(this);
        // Created in the constructor and registered in onCreate. It reads the outer fields at
        // delivery time, so it always compares against the current requestId.
        responseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                if (!intent.getAction().equals("web-to-vc")) {
                    return;
                }
                String receivedRequestId = intent.getStringExtra("request_id");
                String method = intent.getStringExtra("method");
                // Only responses to the pending request are handled
                if (requestId.equals(receivedRequestId)) {
                    FbUtils.consume("receive REQUEST_ID===>>>>" + requestId);
                    String loadMsg = intent.getStringExtra("load_msg");
                    // A final message ("complete" or "error") retires the id, so later broadcasts
                    // for it are ignored. "loading" keeps the id live for further batches.
                    if (!loadMsg.equals("loading")) {
                        requestId = UUID.randomUUID().toString();
                    }
                    if (method.equals("get_video_url")) {
                        // A failed or empty video lookup only closes the loading dialog and leaves
                        // the grid state untouched.
                        if (loadMsg.equals("error") || intent.getStringExtra("load_data") == null) {
                            if (dialog != null) {
                                dialog.dismiss();
                                return;
                            }
                            return;
                        }
                    }
                    // For any other method, an error switches to the retry controls. The toast
                    // appears only while the activity is resumed.
                    if (loadMsg.equals("error")) {
                        setLoadState("error");
                        if (resumed) {
                            Toast.makeText(Photo_Or_Video_You_Liked_Activity.this.context, "Network error", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    }
                    String loadData = intent.getStringExtra("load_data");
                    // A non-error message without data is treated as an error, so the user can
                    // retry.
                    if (loadData == null) {
                        setLoadState("error");
                        return;
                    }
                    if (method.equals("get_liked")) {
                        try {
                            JSONObject obj = new JSONObject(loadData);
                            // A batch with load_msg "loading" and percent 40 shows
                            // "Loading...40%". A "complete" batch shows "Complete" and keeps the
                            // reload button.
                            setLoadState(loadMsg);
                            cachedData.put("load_msg", loadMsg);
                            appendItems(obj.getJSONArray("data"));
                            if (obj.has("request")) {
                                cachedData.put("request", obj.get("request"));
                            }
                            if (loadMsg.equals("loading") && obj.has("percent")) {
                                loadingStatus.setText(String.format("Loading...%s%%", obj.getInt("percent")));
                            }
                            // Each batch restarts the save timer, so a burst of batches leads to a
                            // single save three seconds after the last one.
                            scheduleSave();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The get_liked path ends here. Only get_video_url continues to open the
                    // player.
                    if (!method.equals("get_video_url")) {
                        return;
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String videoData = intent.getStringExtra("load_data");
                    if (videoData != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(videoData);
                            // A reply without "video_url" only closes the dialog, and no player is
                            // started.
                            if (jsonObject.has("video_url")) {
                                String videoUrl = jsonObject.getString("video_url");
                                Intent playerIntent = new Intent(Photo_Or_Video_You_Liked_Activity.this, VideoPlayerActivity.class);
                                playerIntent.putExtra("src", videoUrl);
                                startActivity(playerIntent);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        };
    }
    
    /**
     * Must run before loadCachedOrFetch, because appendItems and setLoadState write to the views
     * bound here. The title, count icon and thumbnail field all follow "type".
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(type.equals("liked_photo") ? "What photos did you like?" : "What videos did you like?");
        loadingStatus = findViewById(R.id.loading_status);
        loadMoreButton = findViewById(R.id.loadmore_btn);
        stopLoadButton = findViewById(R.id.stopload_btn);
        reloadButton = findViewById(R.id.reload_btn);
        loadingIndicator = findViewById(R.id.loading_indicator);
        loadMoreButton.setOnClickListener(loadMoreListener);
        stopLoadButton.setOnClickListener(stopListener);
        reloadButton.setOnClickListener(reloadListener);
        countText = findViewById(R.id.count);
        countIcon = findViewById(R.id.icon_count);
        gridView = findViewById(R.id.grid);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        gridView.setHasFixedSize(true);
        gridView.setAdapter(new LikedAdapter(context));
        findViewById(R.id.back).setOnClickListener(new FinishClickListener(this));
        countIcon.setVisibility(View.VISIBLE);
        countIcon.setImageResource(type.equals("liked_photo") ? R.drawable.outline_photo_library_black_18 : R.drawable.outline_video_library_black_18);
        countText.setVisibility(View.VISIBLE);
        countText.setText("0");
    }
    
    // Requests the friend list first, then the liked items
    final void loadData() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_data", apiClient.userData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each loadPage call gets a fresh id, and requestId keeps only the most recent one.
        requestId = UUID.randomUUID().toString();
        apiClient.loadPage(requestId, "get_friends", params);
        setLoadState("loading");

        JSONObject likedParams = new JSONObject();
        try {
            likedParams.put("me_user_data", apiClient.userData);
            likedParams.put("type", type);
            // Passes back the "request" value from the last saved or received batch, if there was
            // one, with the next load.
            if (cachedData.has("request")) {
                likedParams.put("request", cachedData.get("request"));
            }
            requestId = UUID.randomUUID().toString();
            apiClient.loadPage(requestId, "get_liked", likedParams);
            setLoadState("loading");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private void scheduleSave() {
        // Removing every pending callback means only the newest SaveDataTask runs, 3000 ms after
        // the most recent call.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new SaveDataTask(this), 3000L);
    }
    
    /**
     * If a cache exists, its items are shown at once. A saved "complete" stays final, and any
     * other saved state shows the retry controls instead of loading again automatically. Without a
     * cache, it fetches through loadData. It throws when the saved JSON lacks "data" or
     * "load_msg".
     */
    private void loadCachedOrFetch() throws JSONException {
        cacheKey = apiClient.getLikedKey(type);
        if (FbUtils.hasPreference(this, cacheKey)) {
            cachedData = new JSONObject(FbUtils.loadString(context, cacheKey, null));
            appendItems(cachedData.getJSONArray("data"));
            String loadMsg = cachedData.getString("load_msg");
            if (loadMsg.equals("complete")) {
                setLoadState(loadMsg);
                return;
            } else {
                setLoadState("error");
                return;
            }
        }
        loadData();
    }
    
    @Override
    public void onBackPressed() {
        // Clears the shared session's page before the activity closes, the same call the stop
        // listener path uses.
        apiClient.clearPage();
        super.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liked);
        context = this;
        type = getIntent().getStringExtra("type");
        // Registered before initViews and the first load, so replies to requests started in this
        // method can be received. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(responseReceiver, new IntentFilter("web-to-vc"));
        initViews();
        try {
            loadCachedOrFetch();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdManager.getInstance().loadBanner(this);
    }
    
    @Override
    public void onDestroy() {
        AdManager.getInstance().removeBanner(this);
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(responseReceiver);
        resumed = false;
    }
    
    @Override
    public void onPause() {
        AdManager.getInstance().pauseBanners(this);
        super.onPause();
        resumed = false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().resumeBanners(this);
        resumed = true;
    }
    
    /**
     * Appends the batch and re-sorts the whole list with IndexComparator, so older and newer
     * batches interleave by that order. For example, 12 cached items plus a batch of 6 show "18"
     * in the counter. It throws at the first entry that is not an object; entries added before
     * that stay in the list.
     */
    private void appendItems(JSONArray newItems) throws JSONException {
        for (int i = 0; i < newItems.length(); i++) {
            items.add(newItems.getJSONObject(i));
        }
        Collections.sort(items, new IndexComparator(this));
        countText.setText(""+items.size());
        gridView.getAdapter().notifyDataSetChanged();
    }
    
    // Shows the controls that match the given loading state
    void setLoadState(String state) {
        // Repeating the current state changes nothing. Any string other than the three known
        // states is stored in loadState but leaves the views as they were.
        if (state.equals(loadState)) {
            return;
        }
        loadState = state;
        if (state.equals("loading")) {
            loadingStatus.setText("Loading...");
            loadingStatus.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
            stopLoadButton.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
        } else if (state.equals("error")) {
            loadingStatus.setVisibility(View.INVISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            stopLoadButton.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
        } else if (state.equals("complete")) {
            loadingStatus.setText("Complete");
            loadingStatus.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            stopLoadButton.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
        }
    }
    
    public void openVideo(JSONObject obj) {
        // The dialog is kept in a field so the receiver can dismiss it when the reply arrives.
        dialog = FbUtils.showLoadingDialog(this);
        requestId = UUID.randomUUID().toString();
        // The new requestId abandons any running liked load, so the controls switch to the retry
        // state straight away.
        setLoadState("error");
        WebSessionManager.getInstance().loadPage(requestId, "get_video_url", obj);
    }
    
    /**
     * Binds each entry of the activity's items list. It reads items and type from the outer
     * activity, so notifyDataSetChanged in appendItems is enough to show new data.
     */
    public class LikedAdapter extends RecyclerView.Adapter<LikedAdapter.LikedViewHolder> {
        Photo_Or_Video_You_Liked_Activity activity = Photo_Or_Video_You_Liked_Activity.this;
        Context context;
        LayoutInflater inflater;
        
        public LikedAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }
        
        @Override
        public void onBindViewHolder(LikedViewHolder holder, int position) {
            try {
                JSONObject item = items.get(position);
                // Photos load their "sd_src" image and hide the play icon. Videos load "thumb" and
                // show the icon.
                if (type.equals("liked_photo")) {
                    Picasso.get().load(item.getString("sd_src")).into(holder.thumbnail);
                    holder.videoIcon.setVisibility(View.GONE);
                } else {
                    Picasso.get().load(item.getString("thumb")).into(holder.thumbnail);
                    holder.videoIcon.setVisibility(View.VISIBLE);
                }
                // Each item must carry a "friend" object with "name". Otherwise the JSONException
                // leaves this recycled row showing its previous contents.
                JSONObject friend = item.getJSONObject("friend");
                holder.nameText.setText(friend.getString("name"));
                holder.timeText.setText(item.getString("time"));
                WebSessionManager.getInstance().loadProfilePicture(friend, holder.avatar);
                // The listener is bound to this position at bind time and is replaced on every
                // rebind.
                holder.itemView.setOnClickListener(new ItemClickListener(this, position));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public int getItemCount() {
            return items.size();
        }
        
        @Override
        public LikedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_liked, parent, false);
            return new LikedViewHolder(itemView);
        }
        
        public class LikedViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ImageView avatar;
            ImageView videoIcon;
            TextView nameText;
            TextView timeText;
            
            public LikedViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.img);
                avatar = itemView.findViewById(R.id.avatar);
                videoIcon = itemView.findViewById(R.id.icon_video);
                nameText = itemView.findViewById(R.id.name);
                timeText = itemView.findViewById(R.id.time);
            }
        }
    }
    /**
     * Assigned in the constructor. The field must be set before onCreate registers it.
     */
    BroadcastReceiver responseReceiver;
}
