package com.quarevex;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener2 implements AdapterView.OnItemClickListener {
  final SearchFragment searchFragment;
  
  SearchItemClickListener2(SearchFragment searchFragment) {
    this.searchFragment = searchFragment;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  
    // The adapter resolves which row this position is and opens its profile.
    searchFragment.adapter.openProfile(position);
  }
}
