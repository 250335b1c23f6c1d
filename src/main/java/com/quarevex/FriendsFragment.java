/*
 * Shows the user's friend list. It loads the list once, either from the preference cache keyed by
 * the session's friends key or, when nothing is cached, by asking the session manager to fetch it.
 * Setup is lazy: initialize does its work only once both the view and an activity exist and the
 * tab has been made visible, and the initialized flag keeps it to one run. Results arrive as local
 * "web-to-vc" broadcasts. resultReceiver matches each one against requestId, then parses it into
 * friends, caches it and reflects the outcome through setLoadState.
 */
package com.quarevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public class FriendsFragment extends Fragment {
  View rootView;
  SearchView searchView;
  TextView loadingStatus;
  Button loadMoreButton;
  ImageView stopLoadButton, reloadButton, countIcon;
  ProgressBar loadingIndicator;
  TextView countText;
  ListView listView;
  FriendListAdapter adapter;
  String userCacheKey;
  /**
   * visible tracks the latest user-visible hint and also decides whether a network error toast is
   * shown.
   */
  boolean initialized = false, visible;
  ArrayList<JSONObject> friends = new ArrayList<>();
  String loadState = "";

  /**
   * Id of the only request whose broadcasts are accepted. Replacing it with a fresh UUID makes
   * later broadcasts for the old request be ignored.
   */
  String requestId;
  WebSessionManager api;

  // Uses the cached friend list when present, otherwise requests it
  private void restoreOrLoad() {
    userCacheKey = api.getFriendsKey();
    if (FbUtils.hasPreference(getContext(), userCacheKey)) {
      // If the cached text fails to parse, parseFriends logs the error, and the state still
      // becomes complete with any items read before the failure.
      parseFriends(FbUtils.loadString(getContext(), userCacheKey, null));

      setLoadState("complete");
      countText.setText("" + friends.size());
    } else {
      requestFriends();
    }
  }
  
  /**
   * Must run before restoreOrLoad, because setLoadState and parseFriends use the views and the
   * adapter assigned here.
   */
  private void bindViews() {
    loadingStatus = rootView.findViewById(R.id.loading_status);
    loadMoreButton = rootView.findViewById(R.id.loadmore_btn);
    stopLoadButton = rootView.findViewById(R.id.stopload_btn);
    reloadButton = rootView.findViewById(R.id.reload_btn);
    countText = rootView.findViewById(R.id.count);
    countIcon = rootView.findViewById(R.id.icon_count);
    loadingIndicator = rootView.findViewById(R.id.loading_indicator);
    
    loadMoreButton.setOnClickListener(loadMoreListener);
    stopLoadButton.setOnClickListener(stopLoadListener);
    reloadButton.setOnClickListener(reloadListener);
  
    listView = rootView.findViewById(R.id.listview);
  
    // The adapter is given the same friends list that parseFriends appends to, so no new adapter
    // is needed when data arrives.
    adapter = new FriendListAdapter(getContext(), friends, 0);
    listView.setAdapter(adapter);
  
    listView.setOnItemClickListener(new FriendsItemClickListener(this));
  
    countIcon.setVisibility(View.VISIBLE);
    countText.setVisibility(View.VISIBLE);
    countText.setText("0");
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_friends, container, false);
  
    searchView = rootView.findViewById(R.id.search);
    searchView.setOnClickListener(new SearchIconifyListener(this));
  
    searchView.setOnQueryTextListener(new FriendsQueryListener(this));
    
    // Covers the case where the tab was made visible before its view existed.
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
  
  /**
   * Sends a "get_friends" load with the session's user data under a fresh request id, so results
   * of any earlier request no longer match. A JSON failure while building params is only logged,
   * and the request is still sent.
   */
  final void requestFriends() {
    JSONObject params = new JSONObject();
    
    try {
      params.put("user_data", api.userData);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  
    requestId = UUID.randomUUID().toString();
    api.loadPage(requestId, "get_friends", params);
  
    setLoadState("loading");
  }
  
  public static FriendsFragment newInstance(int index) {
    FriendsFragment fragment = new FriendsFragment();
    Bundle args = new Bundle();
    args.putInt("tab_index", index);
    fragment.setArguments(args);
    return fragment;
  }
  
  /**
   * Switches the status row between "loading", "error" and "complete". A repeated state returns at
   * once, and any other string only updates loadState without touching the views.
   */
  void setLoadState(String state) {
    if (state.equals(loadState)) return;
    loadState = state;
  
    if (loadState.equals("loading")) {
      loadingStatus.setText("Loading...");
      loadingStatus.setVisibility(View.VISIBLE);
      loadingIndicator.setVisibility(View.VISIBLE);
      stopLoadButton.setVisibility(View.VISIBLE);
  
      loadMoreButton.setVisibility(View.GONE);
      reloadButton.setVisibility(View.GONE);
    }
  
    else if (loadState.equals("error")) {
      loadingStatus.setVisibility(View.INVISIBLE);
      loadingIndicator.setVisibility(View.GONE);
      stopLoadButton.setVisibility(View.GONE);
  
      loadMoreButton.setVisibility(View.VISIBLE);
      reloadButton.setVisibility(View.VISIBLE);
    }
  
    else if (loadState.equals("complete")) {
      loadingStatus.setText("Complete");
      loadingStatus.setVisibility(View.VISIBLE);
      loadingIndicator.setVisibility(View.GONE);
      stopLoadButton.setVisibility(View.GONE);
  
      loadMoreButton.setVisibility(View.GONE);
      reloadButton.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Appends to friends rather than replacing it. It also renews requestId, so once a list is
   * parsed, further broadcasts for the request that produced it are dropped.
   */
  private void parseFriends(String results) {
    try {
      JSONArray list = new JSONArray(results);
  
      for (int i=0; i<list.length(); i++) {
        friends.add(list.getJSONObject(i));
      }
  
      requestId = UUID.randomUUID().toString();
  
      adapter.filter(searchView.getQuery().toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  
  public void initialize() {
    // Returns early until both an attached activity and the inflated view exist. Because
    // initialized is set only after these checks, a later call can still succeed.
    if (getActivity() == null || rootView == null) return;
    if (initialized) return;
    
    initialized = true;
    
    // Set before the receiver is registered, so onReceive never compares against a null id.
    requestId = UUID.randomUUID().toString();
  
    api = WebSessionManager.getInstance();
    LocalBroadcastManager.getInstance(getActivity())
      .registerReceiver(resultReceiver, new IntentFilter("web-to-vc"));
    
    bindViews();
  
    restoreOrLoad();
  }
  
  View.OnClickListener loadMoreListener = new FriendsLoadMoreListener(this);
  
  View.OnClickListener reloadListener = new FriendsReloadListener(this);
  
  View.OnClickListener stopLoadListener = new FriendsStopLoadListener(this);
  
  // Receives results for the pending request; stale request ids are ignored
  BroadcastReceiver resultReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (!intent.getAction().equals("web-to-vc"))
        return;
    
      String target = intent.getStringExtra("request_id");
      String method = intent.getStringExtra("method");
    
      if (!requestId.equals(target)) return;
    
      String message = intent.getStringExtra("load_msg");
      // Any final message retires the id, so duplicate or late broadcasts for that request are
      // ignored; "loading" progress messages keep it.
      if (!message.equals("loading")) {
        requestId = UUID.randomUUID().toString();
      }
    
      if (message.equals("error")) {
        setLoadState("error");
        if (visible)
          Toast.makeText(getActivity(), "Network error", Toast.LENGTH_SHORT).show();
        return;
      }
    
      // A non-error message that carries no data is treated as an error.
      String data = intent.getStringExtra("load_data");
      if (data == null) {
        setLoadState("error");
        return;
      }
    
      // Only "get_friends" results are handled; other methods with a matching id just retire the
      // id.
      if (method.equals("get_friends")) {
        parseFriends(data);
        // Caches the raw response under userCacheKey, which restoreOrLoad reads on the next
        // initialize.
        FbUtils.saveString(getContext(), userCacheKey, data);
      
        setLoadState("complete");
        countText.setText("" + friends.size());
      }
    }
  };
}
