/*
 * Writes SearchFragment's current results as one JSON array string under searchKey, and lastQuery
 * under keywordCacheKey; restoreSearchState reads both back. It runs on the fragment's handler
 * after the delay set by scheduleSave.
 */
package com.quarevex;

import com.utils.FbUtils;

import org.json.JSONArray;

class SaveSearchRunnable implements Runnable {
  final SearchFragment searchFragment;
  
  SaveSearchRunnable(SearchFragment searchFragment) {
    this.searchFragment = searchFragment;
  }
  
  @Override
  public void run() {
    // Skips the write when the fragment no longer has a context, as after detaching.
    if (searchFragment.getContext() != null) {
      // Cache the current results and the query that produced them
      JSONArray cached = new JSONArray();
      for (int i=0; i<searchFragment.results.size(); i++) {
        cached.put(searchFragment.results.get(i));
      }
    
      FbUtils.saveString(searchFragment.getContext(), searchFragment.searchKey, cached.toString());
      FbUtils.saveString(searchFragment.getContext(), searchFragment.keywordCacheKey, searchFragment.lastQuery);
    }
  }
}
