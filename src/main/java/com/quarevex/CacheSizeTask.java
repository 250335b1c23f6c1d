/*
 * Measures, off the main thread, the UTF-8 bytes held by the removable entries of the "analyzerfb"
 * preferences, then asks whether to clear them. On first use doInBackground fills the owner's
 * shared preservedKeys list, and ClearCacheOkListener later applies the same list with the same
 * substring test. As a result, the size shown covers exactly the entries a clear would delete.
 * onPreExecute shows a loading dialog, and onPostExecute dismisses it before building the prompt.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;

import com.app.WebSessionManager;
import com.utils.FbUtils;

import java.util.Map;

class CacheSizeTask extends AsyncTask<Void, Void, Integer> {
  Dialog progressDialog = null;
  /**
   * Running byte total. It stays 0 when every key is preserved, and the title then shows a
   * formatted size of zero.
   */
  long cacheSize = 0;
  final SettingsFragment owner;
  
  CacheSizeTask(SettingsFragment owner) {
    super();
    this.owner = owner;
  }
  
  @Override
  protected Integer doInBackground(Void... params) {
  
    // Keys containing any of these parts are kept when clearing the cache
    if (this.owner.preservedKeys.size() == 0) {
      this.owner.preservedKeys.add("user_id_for");
      this.owner.preservedKeys.add("FAVORITE-");
      this.owner.preservedKeys.add("logged-in");
      this.owner.preservedKeys.add("all_accounts");
      this.owner.preservedKeys.add("expired_time");
      
      // These key names come from the session manager, so the search and friends caches and their
      // derived "_keyword" and "_time" entries survive a clear.
      String searchKey = WebSessionManager.getInstance().getSearchKey();
      String keywordKey = String.format("%s_keyword", searchKey);
      this.owner.preservedKeys.add(searchKey);
      this.owner.preservedKeys.add(keywordKey);
      this.owner.preservedKeys.add("typeOfFilter");
      
      String userCacheKey = WebSessionManager.getInstance().getFriendsKey();
      String timeKey = String.format("%s_time", userCacheKey);
      this.owner.preservedKeys.add(userCacheKey);
      this.owner.preservedKeys.add(timeKey);
      this.owner.preservedKeys.add("following_friend");
    }
    
    SharedPreferences sharedPreferences = this.owner.getActivity()
      .getSharedPreferences("analyzerfb", Context.MODE_PRIVATE);
  
    Map<String, ?> keys = sharedPreferences.getAll();
    for (Map.Entry<String, ?> entry : keys.entrySet()) {
      String k = entry.getKey();
      if (k == null)
        continue;
    
      boolean remove = true;
      for (int i=0; i<this.owner.preservedKeys.size(); i++) {
        // This is a substring match, not equality: a key such as "FAVORITE-42" is kept because it
        // contains "FAVORITE-".
        if (k.contains(this.owner.preservedKeys.get(i))) {
          remove = false;
          break;
        }
      }
      if (!remove)
        continue;
    
      // Size is measured on the value's string form, so a stored boolean counts as the length of
      // "true" or "false".
      String value = entry.getValue().toString();
      try {
        byte[] bytes = value.getBytes("UTF-8");
        cacheSize += bytes.length;
      }
      catch (Exception e) {
      }
    }
    
    // The returned value is not used; the size reaches onPostExecute through the cacheSize field.
    return 0;
  }
  
  @Override
  protected void onPreExecute() {
    progressDialog = FbUtils.showLoadingDialog(this.owner.getActivity());
    super.onPreExecute();
  }
  
  @Override
  protected void onPostExecute(Integer result) {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    
    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
      this.owner.getActivity(), android.R.style.ThemeOverlay_Material_Light));
    builder.setTitle(String.format("Cache(%s)", this.owner.formatSize(cacheSize, true)));
    builder.setMessage("Do you want to clear cache?");
    builder.setPositiveButton("Clear", new ClearCacheOkListener(this));
    builder.setNegativeButton("Cancel", new ClearCacheCancelListener(this));
    builder.setCancelable(true);
    builder.show();
  }
}
