/*
 * Screen that lists accounts for one of two block directions, picked by the intent's type extra.
 * It sends requests through the shared WebSessionManager and reads the replies from local
 * broadcasts. onCreate registers the receiver, builds the views and calls startLoading, which
 * restores cached results stored under cacheKey and then calls loadBlockData to send the next
 * request. Each reply is matched against requestId, merged into blockData and the items list, and
 * saved after a 3-second debounce through scheduleSave. setLoadState switches the status text,
 * spinner and buttons between loading, error and complete.
 */
package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.fb.analyzer.R;
import com.utils.FbUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockActivity extends AppCompatActivity {
    /**
     * True only between onResume and onPause; the receiver checks it so the network-error toast is
     * shown only while the screen is in the foreground.
     */
    private boolean resumed;
    /**
     * Persisted state for this type: "friends" mirrors the items list, "load_msg" holds the last
     * reply state and "request" holds the paging value sent back on the next get_block call.
     */
    JSONObject blockData = new JSONObject();

    /**
     * handler runs the debounced save; mainHandler carries the 20-second ResetRunnable timeout and
     * is cleared whenever a matching reply arrives or a new load starts.
     */
    Handler handler;
    Handler mainHandler;

    Context context;
    WebSessionManager session;
    ArrayList<JSONObject> items;

    RecyclerView recyclerView;
    ImageView reloadButton;
    ImageView stopLoadButton;
    Button loadMoreButton;
    ProgressBar loadingIndicator;

    TextView statusText;
    ImageView countIcon;
    TextView countText;
    UserListAdapter friendsAdapter;

    /**
     * Set in onCreate when type is "who_you_blocked"; in this mode a single get_block call is
     * made, with no chat doc id step.
     */
    boolean blockedMode;
    boolean hasChatDoc;

    String cacheKey;
    /**
     * Starts as "" so the first setLoadState call always updates the views.
     */
    String loadState;
    /**
     * Only broadcasts carrying this id are handled; replacing it makes replies from older requests
     * be ignored.
     */
    String requestId;
    String type;

    /**
     * Needs context, items and type set beforehand: the adapter is built from them and keeps the
     * same items list that appendFriends fills later.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(type.equals("who_you_blocked") ? "Who did you block?" : "Who blocked you?");

        statusText = findViewById(R.id.loading_status);
        loadMoreButton = findViewById(R.id.loadmore_btn);
        stopLoadButton = findViewById(R.id.stopload_btn);
        reloadButton = findViewById(R.id.reload_btn);

        countIcon = findViewById(R.id.icon_count);
        countText = findViewById(R.id.count);

        loadingIndicator = findViewById(R.id.loading_indicator);

        loadMoreButton.setOnClickListener(loadMoreListener);
        stopLoadButton.setOnClickListener(stopLoadListener);
        reloadButton.setOnClickListener(reloadListener);

        countIcon.setVisibility(View.VISIBLE);
        countText.setVisibility(View.VISIBLE);
        countText.setText("0");

        recyclerView = this.findViewById(R.id.grid);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        friendsAdapter = new UserListAdapter(context, WebSessionManager.getInstance().userData, items, type);
        recyclerView.setAdapter(friendsAdapter);

        findViewById(R.id.back).setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Chooses the next step from blockData and stored preferences: finish when the data is already
     * complete, otherwise send get_block or first fetch a chat doc id.
     */
    final void loadBlockData() throws JSONException {
        JSONObject parameters;

        // Cancels any pending ResetRunnable timeout so it cannot fire during the request about to
        // be sent.
        mainHandler.removeCallbacksAndMessages(null);

        if (blockedMode) {
            // In blocked mode, any cached friends array counts as a finished result, so no request
            // is sent.
            if (blockData.has("friends")) {
                setLoadState("complete");
            } else {
                try {
                    parameters = new JSONObject();
                    parameters.put("me_user_data", session.userData);
                    parameters.put("type", type);

                    requestId = UUID.randomUUID().toString();
                    session.loadPage(requestId, "get_block", parameters);
                    setLoadState("loading");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (blockData.has("load_msg") && blockData.getString("load_msg").equals("complete")) {
            setLoadState("complete");
        } else if (FbUtils.hasPreference(context, session.getChatDocIdKey())) {
            parameters = new JSONObject();
            parameters.put("me_user_data", session.userData);
            parameters.put("type", type);

            // Sends back the paging value from the last partial reply so the server continues
            // where it stopped.
            if (blockData.has("request")) {
                parameters.put("request", blockData.get("request"));
            }

            // The stored doc id string is parsed back into a JSONObject; a malformed value throws
            // JSONException up to the caller.
            parameters.put("chat_doc_id", new JSONObject(FbUtils.loadString(context, session.getChatDocIdKey(), null)));

            requestId = UUID.randomUUID().toString();
            session.loadPage(requestId, "get_block", parameters);
            setLoadState("loading");
        } else {
            try {
                parameters = new JSONObject();
                parameters.put("me_user_data", session.userData);

                requestId = UUID.randomUUID().toString();
                session.loadPage(requestId, "get_chat_doc_id", parameters);
                setLoadState("loading");

                // If no matching reply arrives within 20 000 ms, ResetRunnable runs; any matching
                // reply cancels it first.
                mainHandler.postDelayed(new ResetRunnable(this), 1000 * 20);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removing pending callbacks before posting restarts the 3-second timer, so a burst of updates
     * leads to a single SaveRunnable run.
     */
    private void scheduleSave() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new SaveRunnable(this), 3000);
    }

    /**
     * Both handlers must exist before loadBlockData or scheduleSave runs; the no-argument Handler
     * binds to the calling thread's looper, which is the main thread when called from onCreate.
     */
    private void startLoading() throws JSONException {
        handler = new Handler();
        mainHandler = new Handler(Looper.getMainLooper());

        // The cache key depends on type, so each direction keeps its own saved blockData.
        cacheKey = session.getLikedKey(type);

        if (FbUtils.hasPreference(this, cacheKey)) {
            blockData = new JSONObject(FbUtils.loadString(context, cacheKey, null));
            if (blockData.has("friends")) {
                // Cached friends are shown with update false, so restoring them does not schedule
                // a save of the same data.
                appendFriends(blockData.getJSONArray("friends"), false);
            }
        }

        // Shows the loading views before the request; if loadBlockData finds the data complete, it
        // switches straight to complete.
        setLoadState("loading");
        loadBlockData();
    }

    /**
     * Reruns loading after 300 ms on a fresh main-thread Handler;
     * mainHandler.removeCallbacksAndMessages does not cancel this post.
     */
    public void retryLoad() {
        new Handler(Looper.getMainLooper()).postDelayed(new LoadRunnable(this), 300);
    }

    View.OnClickListener loadMoreListener = new LoadClickListener(this);
    View.OnClickListener reloadListener = new BlockResetClickListener(this);
    View.OnClickListener stopLoadListener = new BlockStopListener(this);

    /**
     * Handles replies for both request methods; anything whose request_id differs from the current
     * requestId is dropped.
     */
    BroadcastReceiver webReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction().equals("web-to-vc")) {
                String requestId = intent.getStringExtra("request_id");
                String method = intent.getStringExtra("method");
                if (BlockActivity.this.requestId.equals(requestId)) {
                    JSONObject jState;
                    mainHandler.removeCallbacksAndMessages(null);

                    final String loadMsg = intent.getStringExtra("load_msg");
                    // Any final state (error, complete or another value) replaces requestId, so
                    // later broadcasts from the same request are ignored; while the state is
                    // "loading" the id is kept so partial pages keep arriving.
                    if (!loadMsg.equals("loading")) {
                        BlockActivity.this.requestId = UUID.randomUUID().toString();
                    }

                    if (loadMsg.equals("error")) {
                        setLoadState("error");

                        if (resumed) {
                            Toast.makeText(BlockActivity.this.context, "Network error", Toast.LENGTH_SHORT).show();
                        }
                    } else if (loadMsg.equals("error_doc_id")) {
                        retryLoad();
                    } else {
                        final String loadData = intent.getStringExtra("load_data");
                        if (loadData == null) {
                            setLoadState("error");
                        } else {
                            try {
                                // A chat doc id reply is saved under the session's key, then
                                // loadBlockData runs again, finds the key and sends get_block.
                                if (method.equals("get_chat_doc_id")) {
                                    mainHandler.removeCallbacksAndMessages(null);
                                    setLoadState("loading");

                                    hasChatDoc = true;
                                    FbUtils.saveString(BlockActivity.this.context, session.getChatDocIdKey(), loadData);

                                    loadBlockData();
                                }

                                if (method.equals("get_block")) {
                                    jState = new JSONObject(loadData);

                                    // The reply state is recorded before the branch so that a
                                    // "complete" value persists and later loads stop at that check
                                    // in loadBlockData.
                                    blockData.put("load_msg", loadMsg);

                                    // For values other than loading, error and complete, the state
                                    // is only stored and the views stay unchanged.
                                    setLoadState(loadMsg);
                                    // A complete reply marks the end and saves; its friends array
                                    // is not read here.
                                    if (loadMsg.equals("complete")) {
                                        setLoadState("complete");
                                        scheduleSave();
                                    } else {
                                        if (jState.has("request")) {
                                            blockData.put("request", jState.get("request"));
                                        }

                                        // Partial pages are appended with update true, which
                                        // rewrites blockData's friends and schedules a save.
                                        appendFriends(jState.getJSONArray("friends"), true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Clears the session's page before the usual back navigation closes the screen.
        session.clearPage();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);

        // Set before initViews, which passes context to the adapter.
        context = this;

        session = WebSessionManager.getInstance();
        items = new ArrayList<JSONObject>();

        loadState = "";
        hasChatDoc = false;
        blockedMode = false;
        // A random starting id means no broadcast matches until loadBlockData sends the first
        // request.
        requestId = UUID.randomUUID().toString();

        this.type = getIntent().getStringExtra("type");
        if (type.equals("who_you_blocked")) {
            blockedMode = true;
        }

        // Registered before startLoading so a reply to the first request cannot arrive before the
        // receiver is listening.
        LocalBroadcastManager.getInstance(this).registerReceiver(webReceiver, new IntentFilter("web-to-vc"));
        initViews();

        try {
            startLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops broadcasts from reaching a destroyed activity whose views are
        // gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.webReceiver);
        resumed = false;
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
     * Adds every entry of friendList to items in order without checking for duplicates, then
     * updates the count and the adapter's filtered view.
     */
    private void appendFriends(JSONArray friendList, boolean update) throws JSONException {
        JSONObject user;

        for (int i = 0; i < friendList.length(); i++) {
            user = friendList.getJSONObject(i);

            items.add(user);
        }

        countText.setText("" + items.size());

        friendsAdapter.applyFilter();

        // With update true, the whole items list is copied into a new array, so blockData's
        // friends always matches what is shown, cached entries included; for example, 3 cached
        // entries plus 2 new ones are saved as 5.
        if (update) {
            JSONArray jArr = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                jArr.put(items.get(i));
            }

            blockData.put("friends", jArr);
            scheduleSave();
        }
    }

    /**
     * Repeated calls with the current state return at once, so the views are only touched when the
     * state changes.
     */
    void setLoadState(String msg) {
        if (msg.equals(this.loadState)) {
            return;
        }

        loadState = msg;

        if (msg.equals("loading")) {
            statusText.setText("Loading...");
            statusText.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
            stopLoadButton.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.GONE);
        } else if (msg.equals("error")) {
            // INVISIBLE rather than GONE keeps the status line's space in the layout while it is
            // hidden.
            statusText.setVisibility(View.INVISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            stopLoadButton.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
        } else if (msg.equals("complete")) {
            statusText.setText("Complete");
            statusText.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
            stopLoadButton.setVisibility(View.GONE);
            loadMoreButton.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
        }
    }
}
