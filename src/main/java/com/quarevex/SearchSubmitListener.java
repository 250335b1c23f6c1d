/*
 * Starts a search when the query is submitted; typing alone does nothing. Both callbacks return
 * false, so the SearchView's default handling still applies.
 */
package com.quarevex;

import android.widget.SearchView;

class SearchSubmitListener implements SearchView.OnQueryTextListener {
  final SearchFragment searchFragment;
  
  SearchSubmitListener(SearchFragment searchFragment) {
    this.searchFragment = searchFragment;
  }
  
  @Override
  public boolean onQueryTextSubmit(String query) {
    searchFragment.performSearch();
    return false;
  }
  
  @Override
  public boolean onQueryTextChange(String newText) {
    return false;
  }
}
