/*
 * Searches for people by keyword and lists the results. search() sends a "get_search" request with
 * the trimmed query and filter type through WebSessionManager. The reply comes back as a
 * "web-to-vc" broadcast with the matching request_id and is appended to results, which
 * FriendListAdapter displays. A save is then scheduled 500 ms later. On create, the last saved
 * results and keyword are restored when the stored "typeOfFilter" preference is 0.
 */
package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.WebSessionManager;
import com.utils.AdManager;
import com.utils.FbUtils;
import com.fb.analyzer.R;

import app.adapter.FriendListAdapter;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendActivity extends AppCompatActivity {
    /**
     * The last search keyword is stored under this key, which is cacheKey followed by "_keyword".
     */
    String keywordKey;
    SearchView searchView;
    WebSessionManager apiClient;
    String requestId;
    ArrayList<JSONObject> results;
    String cacheKey;
    ProgressBar loadingBar;
    /**
     * Sent as "typeOfFilter" with each search. onCreate always leaves it at 0.
     */
    int filterType;
    FriendListAdapter adapter;
    /**
     * True only while the activity is in the foreground. It decides whether the error toast is
     * shown.
     */
    private boolean resumed;
    ListView resultList;
    Handler handler;
    BroadcastReceiver receiver;

    public SearchFriendActivity() {
        results = new ArrayList<>();
        filterType = 0;
        handler = new Handler();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                if (!intent.getAction().equals("web-to-vc")) {
                    return;
                }
                String receivedRequestId = intent.getStringExtra("request_id");
                String method = intent.getStringExtra("method");
                // Only responses to the pending request are handled
                if (requestId.equals(receivedRequestId)) {
                    String loadMsg = intent.getStringExtra("load_msg");
                    // A final message retires the id, so later broadcasts for the same search are
                    // dropped. "loading" keeps it active.
                    if (!loadMsg.equals("loading")) {
                        requestId = UUID.randomUUID().toString();
                    }
                    // An error stops the spinner. The toast is shown only while the activity is in
                    // the foreground.
                    if (loadMsg.equals("error")) loadingBar.setVisibility(View.GONE);
                    if (loadMsg.equals("error") && resumed) {
                        Toast.makeText(SearchFriendActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String loadData = intent.getStringExtra("load_data");
                    // Only "get_search" replies that carry data are appended. Other methods that
                    // happen to share the id are ignored.
                    if (loadData != null && method.equals("get_search")) {
                        loadingBar.setVisibility(View.GONE);
                        try {
                            appendResults(loadData);
                            scheduleSave();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }
    
    private void scheduleSave() {
        // Cancels any pending save, so only the latest results are written, 500 ms after the last
        // batch.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new SearchFriendSaver(this), 500L);
    }
    
    final void search() {
        // Results are cleared before the query is checked. An empty or blank query therefore
        // empties the list and sends nothing. For example, "  ann " is sent as "ann".
        results.clear();
        adapter.filter("");
        String query = searchView.getQuery().toString().trim();
        if (query.length() == 0) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            loadingBar.setVisibility(View.VISIBLE);
            params.put("typeOfFilter", filterType);
            params.put("key_word", query);
            // A new id makes replies to any earlier search fail the receiver's check.
            requestId = UUID.randomUUID().toString();
            apiClient.loadPage(requestId, "get_search", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows the saved results and puts the saved keyword back into the field without submitting
     * it, because setQuery is passed false. If nothing was saved under cacheKey, the view is left
     * empty.
     */
    private void restoreSavedQuery() {
        if (FbUtils.hasPreference(this, cacheKey)) {
            appendResults(FbUtils.loadString(this, cacheKey, null));
            String savedQuery = FbUtils.loadString(this, keywordKey, null);
            searchView.setQuery(savedQuery, false);
            searchView.setIconifiedByDefault(false);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        apiClient = WebSessionManager.getInstance();
        requestId = UUID.randomUUID().toString();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("web-to-vc"));
        searchView = findViewById(R.id.search);
        loadingBar = findViewById(R.id.loading);
        searchView.setOnClickListener(new SearchIconListener(this));
        findViewById(R.id.back).setOnClickListener(new BackListener(this));
        searchView.setOnQueryTextListener(new SearchSubmitListener(this));
        resultList = findViewById(R.id.listview);
        adapter = new FriendListAdapter(this, results, 0);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AddFriendItemListener(this));
        cacheKey = apiClient.getSearchKey();
        keywordKey = String.format("%s_keyword", cacheKey);
        // Saved results are restored only when the stored filter is 0. filterType is reset to 0
        // either way, so the next search sends 0.
        filterType = FbUtils.loadInt(this, "typeOfFilter", 0);
        if (filterType == 0) {
            restoreSavedQuery();
        }
        filterType = 0;
        AdManager.getInstance().loadBanner(this);
    }
    
    @Override
    public void onDestroy() {
        AdManager.getInstance().removeBanner(this);
        // Unregistering here stops broadcasts from reaching views of a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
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
        // An interstitial is requested on every resume, including the first.
        AdManager.getInstance().showInterstitial();
        AdManager.getInstance().resumeBanners(this);
    }
    
    /**
     * Parses the reply as a JSON array of objects and appends them in order. Malformed data is
     * logged, and objects parsed before the failure stay in the list. Calling filter("") refreshes
     * the adapter with no filter applied.
     */
    private void appendResults(String data) {
        try {
            JSONArray resultArray = new JSONArray(data);
            for (int i = 0; i < resultArray.length(); i++) {
                results.add(resultArray.getJSONObject(i));
            }
            adapter.filter("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
