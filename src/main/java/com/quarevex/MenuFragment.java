/*
 * Shows a ProfileView for user data passed as a JSON string in the fragment arguments, built once
 * the view exists and the tab becomes visible. newInstance stores the user data, the home flag and
 * a tab index. initialize parses the arguments a single time and starts the ProfileView.
 */
package com.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fb.analyzer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends Fragment {
  View rootView;
  /**
   * setUserVisibleHint only ever sets visible to true, never back to false.
   */
  boolean visible, initialized = false;
  ProfileView menu;
  JSONObject userData;

  public static MenuFragment newInstance(int index, JSONObject userData, boolean isHome) {
    MenuFragment fragment = new MenuFragment();
    Bundle args = new Bundle();
    args.putInt("tab_index", index);
    // userData must not be null, since toString is called on it here.
    args.putString("user_data", userData.toString());
    args.putBoolean("isHome", isHome);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_menu, container, false);

    if (visible) initialize();

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    if (isVisibleToUser) {
      visible = isVisibleToUser;
      initialize();
    }
  }

  public void initialize() {
    if (getActivity() == null || rootView == null) return;
    if (initialized) return;

    initialized = true;

    // If the stored string fails to parse, only a stack trace is logged, and because initialized
    // is already true there is no retry.
    try {
      userData = new JSONObject(getArguments().getString("user_data"));
      menu = new ProfileView(getActivity(), getArguments().getBoolean("isHome"), rootView, userData);
      menu.start();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
