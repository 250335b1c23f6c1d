/*
 * Opens the profile for a tapped result by passing the list position straight to the adapter, so
 * positions must line up with the adapter's rows.
 */
package com.quarevex;

import android.view.View;
import android.widget.AdapterView;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
  final SearchFragment searchFragment;
  
  SearchResultClickListener(SearchFragment searchFragment) {
    this.searchFragment = searchFragment;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  
    searchFragment.adapter.openProfile(position);
  }
}
