/*
 * Shows the users you liked or commented on most, ranked by how often. Opening the screen reads a
 * cached result under a key from WebSessionManager, or without one asks the session to load the
 * "get_liked" page under a fresh requestId. Replies arrive as local "web-to-vc" broadcasts, and
 * only those carrying the current requestId are used. Their entries are merged into items by
 * user_id, counted, sorted and shown, and a save runs 3 seconds after the last update.
 * setLoadState switches the loading, error and complete controls, while the buttons and search
 * view are wired to listener objects.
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
import com.utils.FbUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Who_You_Liked_Or_Commented_Activity extends AppCompatActivity {
    /**
     * Action of the local broadcasts that carry page replies to this screen; the receiver is
     * registered for it alone.
     */
    final static String EVENT_WEB_TO_VC = "web-to-vc";
    final WebSessionManager session = WebSessionManager.getInstance();
    TextView loadingStatusView;
    Button loadMoreButton;
    ImageView reloadButton, stopLoadButton;
    TextView likesCountView;
    TextView friendsCountView;
    ProgressBar loadingIndicator;
    RecyclerView recyclerView;
    ImageView avatarView;
    SearchView searchView;
    UserListAdapter adapter;
    Context context;
    String type;
    String cacheKey;
    /**
     * Id of the only request whose replies are accepted; it is replaced on each new request and
     * once a reply is final, so stale broadcasts are dropped.
     */
    String requestId = UUID.randomUUID().toString();
    /**
     * Last state given to setLoadState; it starts empty so the first real state always updates the
     * views.
     */
    String loadState = "";
    /**
     * True only between onResume and onPause, so the network-error toast appears only while the
     * screen is in front.
     */
    private boolean resumed;
    /**
     * Ranked user entries, each with a user_id and a count; this list is given to the adapter when
     * it is built.
     */
    ArrayList<JSONObject> items = new ArrayList<>();
    /**
     * Scratch list of user_id values, rebuilt from items in each addItems call so its positions
     * match items.
     */
    ArrayList<String> userIds = new ArrayList<>();
    /**
     * Latest reply state, holding its load_msg and the request value to send back; loadData
     * replaces it wholesale with the cached JSON.
     */
    JSONObject response = new JSONObject();
    /**
     * Runs the delayed save; scheduleSave empties its queue before each post.
     */
    Handler handler = new Handler();
    View.OnClickListener loadMoreListener = new WhoLikedLoadMoreClickListener(this);
    View.OnClickListener reloadListener = new WhoLikedResetClickListener(this);
    View.OnClickListener stopListener = new WhoLikedStopClickListener(this);

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals(EVENT_WEB_TO_VC)){

                String id = intent.getStringExtra("request_id");
                String method = intent.getStringExtra("method");
                // Broadcasts for any other or older request are ignored.
                if(!requestId.equals(id)) return;

                String loadMsg = intent.getStringExtra("load_msg");
                // Any final message (not "loading") retires the id, so nothing more for that
                // request is accepted.
                if(!loadMsg.equals("loading")){
                    requestId = UUID.randomUUID().toString();
                }
                if(loadMsg.equals("error")) {
                    setLoadState(loadMsg);
                    // The error state is set either way; the toast only shows while the screen is
                    // resumed.
                    if(resumed) Toast.makeText(Who_You_Liked_Or_Commented_Activity.this.context, "Network error", Toast.LENGTH_SHORT).show();
                    return;
                }

                String dataStr = intent.getStringExtra("load_data");
                // A non-error reply without data is treated as an error.
                if(dataStr == null) {
                    setLoadState("error");
                    return;
                }
                try {

                    // Replies for other methods are ignored.
                    if (method.equals("get_liked")) {

                        JSONObject data = new JSONObject(dataStr);
                        setLoadState(loadMsg);
                        response.put("load_msg", loadMsg);
                        addItems(data.getJSONArray("data"));
                        // The request value is kept so the next requestLiked sends it back.
                        if(data.has("request")) {
                            response.put("request", data.get("request"));
                        }

                        if(loadMsg.equals("loading")  && data.has("percent")){
                            int percent = data.getInt("percent");
                            // %% yields a literal percent sign: percent 42 shows "Loading...42%".
                            loadingStatusView.setText(String.format("Loading...%s%%", percent));
                        }

                        // Each accepted reply restarts the 3-second save timer.
                        scheduleSave();
                    }
                } catch (Exception e) {
                    // A malformed reply is only printed; the load state is left as it was.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Needs type and context set first: the title and label depend on whether type is
     * "who_you_liked", and the adapter is built with context, items and type.
     */
    private void initViews(){
        TextView titleView = findViewById(R.id.title);
        TextView labelView = findViewById(R.id.label);
        titleView.setText(type.equals("who_you_liked") ? "Who did you like the most?" : "Who did you comment the most?");
        labelView.setText(type.equals("who_you_liked") ? "Likes" : "Comments");
        loadingStatusView = findViewById(R.id.loading_status);
        loadMoreButton = findViewById(R.id.loadmore_btn);
        stopLoadButton = findViewById(R.id.stopload_btn);
        reloadButton = findViewById(R.id.reload_btn);
        loadingIndicator = findViewById(R.id.loading_indicator);
        loadMoreButton.setOnClickListener(loadMoreListener);
        stopLoadButton.setOnClickListener(stopListener);
        reloadButton.setOnClickListener(reloadListener);
        friendsCountView = findViewById(R.id.count_friends);
        likesCountView = findViewById(R.id.count_likes);

        avatarView = findViewById(R.id.avatar);
        searchView = findViewById(R.id.search);
        searchView.setOnClickListener(new SearchIconifyListener(this));
        searchView.setOnQueryTextListener(new WhoLikedQueryListener(this));
        recyclerView = findViewById(R.id.grid);
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        adapter = new UserListAdapter(context, WebSessionManager.getInstance().userData, items, type);
        recyclerView.setAdapter(adapter);


        findViewById(R.id.back).setOnClickListener(new WhoLikedBackClickListener(this));
    }



    /**
     * Starts a "get_liked" load that sends the user's data, the type and, if an earlier reply gave
     * one, its request value, under a fresh requestId so only this load's replies are accepted.
     */
    final void requestLiked(){

        requestId = UUID.randomUUID().toString();
        setLoadState("loading");
        try {
            JSONObject data = new JSONObject();
            data.put("me_user_data", session.userData);
            data.put("type", type);
            if(response.has("request")) {
                data.put("request", response.get("request"));
            }
            requestId = UUID.randomUUID().toString();
            session.loadPage(requestId, "get_liked", data);
            setLoadState("loading");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Debounces saving: removeCallbacksAndMessages(null) drops any pending save, so replies at 0
     * s, 1 s and 2 s lead to one WhoLikedSaveTask run at about 5 s.
     */
    private void scheduleSave(){

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new WhoLikedSaveTask(this), 3000);
    }

    /**
     * Uses the cache key for this type. A cached copy is parsed and its "friends" array merged in;
     * a stored "complete" shows the complete state, and any other load_msg shows the error state
     * so load more and reload are offered. With no cache a new load starts. Throws JSONException
     * when the cached copy is not valid JSON or lacks these keys.
     */
    private void loadData() throws JSONException {

        cacheKey = session.getLikedKey(type);
        if(FbUtils.hasPreference(this, cacheKey)) {
            response = new JSONObject(FbUtils.loadString(context, cacheKey, null));
            addItems(response.getJSONArray("friends"));
            String loadState = response.getString("load_msg");
            if(loadState.equals("complete")){
                setLoadState(loadState);
            }
            else {
                setLoadState("error");
            }
        }
        else {
            requestLiked();
        }

        // The avatar is loaded whether or not a cache was found.
        session.loadProfilePicture(WebSessionManager.getInstance().userData, avatarView);

    }



    /**
     * Clears the session page before the default back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        session.clearPage();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who__you__liked__or__commented_);
        context = this;

        type = getIntent().getStringExtra("type");
        // Registered before loadData so replies to the first request are received.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(EVENT_WEB_TO_VC));

        // Views must exist before loadData, since setLoadState and addItems update them.
        initViews();
        try {
            loadData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        resumed = false;
        // Matches the registration made in onCreate.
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
     * A repeat of the current state returns at once; an unknown state is stored but changes no
     * view. Loading shows progress and stop, error hides progress and offers load more and reload,
     * and complete shows "Complete" with only reload.
     */
    void setLoadState(String state){
        if(state.equals(loadState)) return;

        loadState = state;
        if(state.equals("loading")){
            loadingStatusView.setText("Loading...");
            loadingStatusView.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
            stopLoadButton.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
        }
        else if(state.equals("error")){
            loadingStatusView.setVisibility(View.INVISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            stopLoadButton.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
        }
        else if(state.equals("complete")){
            loadingStatusView.setText("Complete");
            loadingStatusView.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            stopLoadButton.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
        }
    }


    // Merges entries by user_id; a repeated user only has its count increased.
    private void addItems(JSONArray data) throws JSONException {

        // An empty batch leaves items, counts and sort order untouched.
        if(data.length() == 0) return;
        // Rebuilt on each call because the sort at the end of the previous call reorders items.
        userIds.clear();
        for(int i = 0; i < items.size(); i++){
            String userId = items.get(i).getString("user_id");
            userIds.add(userId);
        }
        for(int i = 0; i < data.length(); i++){
            JSONObject entry = data.getJSONObject(i);
            String userId = entry.getString("user_id");
            int index = userIds.indexOf(userId);
            if(index == -1){
                userIds.add(userId);
                // A new entry keeps a count it already has, else starts at 1.
                if(!entry.has("count")){
                    entry.put("count", 1);
                }
                items.add(entry);
            }
            else{
                JSONObject oldEntry = items.get(index);
                // A repeat adds 1, whatever count the incoming entry has. Example: items holds A
                // with count 2 and data is [A, B, B]; A becomes 3, B is added with 1, and the
                // second B finds B's new index and becomes 2.
                oldEntry.put("count", oldEntry.getInt("count") + 1);
            }
        }

        Collections.sort(items, new WhoLikedCountComparator(this));
        // The total is the sum of all counts: 2 users and 5 in total for the example above.
        int likesCount = 0;
        for(int i = 0; i < items.size(); i++){
            likesCount += items.get(i).getInt("count");
        }
        friendsCountView.setText(FbUtils.formatCount(items.size()));
        likesCountView.setText(FbUtils.formatCount(likesCount));
        // The adapter refilters the updated items.
        adapter.applyFilter();

    }



}
