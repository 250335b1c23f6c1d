/*
 * Runs searches through the shared session manager and lists the returned people or pages,
 * restoring the last results and query from preferences on start. Setup is lazy: initialize needs
 * both the view and visibility, runs once, registers for "web-to-vc" broadcasts and loads the
 * saved filter. performSearch clears the results and sends a "get_search" request. resultReceiver
 * appends the matching results and schedules a delayed save of the results and query.
 */
package com.quarevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.adapter.FriendListAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.app.WebSessionManager;
import com.utils.FbUtils;
import com.fb.analyzer.R;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
  View rootView;
  ProgressBar loadingIndicator;
  SearchView searchView;
  ListView listView;
  FriendListAdapter adapter;
  /**
   * 0 shows "People" and any other value "Pages". The value is loaded from and saved to
   * "typeOfFilter".
   */
  int filterType;
  /**
   * searchKey is the preference key for the cached results. keywordCacheKey is searchKey + "_keyword"
   * and holds the query text.
   */
  String searchKey, keywordCacheKey;
  boolean initialized, visible;
  /**
   * Holds the query text captured when results arrive, not when the search was sent;
   * SaveSearchRunnable persists it.
   */
  String lastQuery;
  ArrayList<JSONObject> results = new ArrayList<>();

  String requestId;
  WebSessionManager api;

  private void restoreSearchState() {
    searchKey = api.getSearchKey();
    keywordCacheKey = String.format("%s_keyword", searchKey);
    // With no cached results, the query is not restored either, even if a keyword entry exists.
    if (!FbUtils.hasPreference(getContext(), searchKey)) return;
  
    appendResults(FbUtils.loadString(getContext(), searchKey, null));
  
    // Passing false fills the box without submitting, so restoring does not start a new search.
    searchView.setQuery(FbUtils.loadString(getContext(), keywordCacheKey, null), false);
    searchView.setIconifiedByDefault(false);
  }
  
  private void setupViews() {
    updateFilterLabel();
    rootView.findViewById(R.id.tune).setOnClickListener(new FilterDialogClickListener(this));
  
    listView = rootView.findViewById(R.id.listview);
  
    adapter = new FriendListAdapter(getContext(), results, 0);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new SearchResultClickListener(this));
  }
  
  final void updateFilterLabel() {
    ((TextView) rootView.findViewById(R.id.type_filter))
      .setText(filterType == 0 ? "People" : "Pages");
  }
  
  // Receives results for the pending search; stale request ids are ignored
  BroadcastReceiver resultReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals("web-to-vc"))
          return;

        String target = intent.getStringExtra("request_id");
        String method = intent.getStringExtra("method");

        if (!requestId.equals(target)) return;

        String message = intent.getStringExtra("load_msg");
        // Final messages retire the id, so repeated broadcasts for one search are not appended
        // twice.
        if (!message.equals("loading")) {
          requestId = UUID.randomUUID().toString();
        }

        if (message.equals("error")) {
          loadingIndicator.setVisibility(View.GONE);
          if (visible)
            Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
          return;
        }

        String data = intent.getStringExtra("load_data");
        // Missing data is ignored silently and, unlike the error case, leaves the loading
        // indicator visible.
        if (data == null) return;

        if (method.equals("get_search")) {
          loadingIndicator.setVisibility(View.GONE);
        
          try {
            appendResults(data);
          
            lastQuery = searchView.getQuery().toString();
            scheduleSave();
          
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    };
  
  Handler handler = new Handler();
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_search, container, false);
    
    searchView = rootView.findViewById(R.id.search);
    loadingIndicator = rootView.findViewById(R.id.loading);

    searchView.setOnClickListener(new SearchViewClickListener(this));
  
    searchView.setOnQueryTextListener(new SearchSubmitListener(this));

    if (visible) initialize();

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resultReceiver);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    if (isVisibleToUser) {
      visible = isVisibleToUser;
      initialize();
    } else {
      visible = false;
    }
  }
  
  // Debounces writing the search cache
  private void scheduleSave() {
    handler.removeCallbacksAndMessages(null);
    // Each new result cancels any pending save. A burst of results within 3000 ms is therefore
    // written once, 3 s after the last one.
    handler.postDelayed(new SaveSearchRunnable(this), 3000);
  }
  
  final void performSearch() {
    // Old results are cleared and the adapter refreshed before the text is checked, so a blank
    // query leaves an empty list and sends nothing.
    results.clear();
    adapter.filter("");
  
    String text = searchView.getQuery().toString().trim();
    if (text.length() == 0) return;
  
    JSONObject params = new JSONObject();
    try {
      loadingIndicator.setVisibility(View.VISIBLE);
      params.put("typeOfFilter", filterType);
      params.put("key_word", text);
    
      // A new id for each search means results of a superseded search are dropped in onReceive.
      requestId = UUID.randomUUID().toString();
      api.loadPage(requestId, "get_search", params);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static SearchFragment newInstance(int index) {
    SearchFragment fragment = new SearchFragment();
    Bundle args = new Bundle();
    args.putInt("tab_index", index);
    fragment.setArguments(args);
    return fragment;
  }

  public void initialize() {
    // Needs both the activity and the inflated view. onCreateView and setUserVisibleHint each
    // retry the call, and the flag limits it to one run.
    if (getActivity() == null || rootView == null) return;
    if (initialized) return;

    initialized = true;

    // Set before the receiver is registered, so onReceive never compares against a null id.
    requestId = UUID.randomUUID().toString();

    api = WebSessionManager.getInstance();
    LocalBroadcastManager.getInstance(getActivity())
      .registerReceiver(resultReceiver, new IntentFilter("web-to-vc"));

    filterType = FbUtils.loadInt(getContext(), "typeOfFilter", 0);

    // Runs after filterType is loaded, so updateFilterLabel shows the saved choice.
    setupViews();

    restoreSearchState();
  }
  
  /**
   * Appends to results without clearing; only performSearch empties the list. On a parse failure
   * the error is logged, and items read before it remain.
   */
  private void appendResults(String data) {
    try {
      JSONArray res = new JSONArray(data);
      for (int i=0; i<res.length(); i++) {
        results.add(res.getJSONObject(i));
      }
    
      adapter.filter("");

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
