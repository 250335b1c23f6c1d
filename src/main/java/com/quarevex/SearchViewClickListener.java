/*
 * Expands the search view when any part of it is clicked, not only its search icon.
 */
package com.quarevex;

import android.view.View;

class SearchViewClickListener implements View.OnClickListener {
  final SearchFragment searchFragment;
  
  SearchViewClickListener(SearchFragment searchFragment) {
    this.searchFragment = searchFragment;
  }
  
  @Override
  public void onClick(View v) {
    searchFragment.searchView.setIconified(false);
  }
}
