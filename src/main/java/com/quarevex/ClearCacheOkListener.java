package com.quarevex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Clear action of the dialog shown by CacheSizeTask. It relies on preservedKeys, which CacheSizeTask
 * fills before this dialog can appear.
 */
class ClearCacheOkListener implements DialogInterface.OnClickListener {
  final CacheSizeTask owner;
  
  ClearCacheOkListener(CacheSizeTask owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
  
    SharedPreferences sharedPreferences = this.owner.owner.getActivity()
      .getSharedPreferences("analyzerfb", Context.MODE_PRIVATE);
    Map<String, ?> keys = sharedPreferences.getAll();
  
    // Removes every entry whose key matches none of the preserved items
    for (Map.Entry<String, ?> entry : keys.entrySet()) {
      String k = entry.getKey();
      boolean remove = true;
    
      for (int i=0; i<this.owner.owner.preservedKeys.size(); i++) {
        // This is a substring match. Any key containing a preserved item is kept, e.g.
        // "FAVORITE-42" for "FAVORITE-".
        if (k.contains(this.owner.owner.preservedKeys.get(i))) {
          remove = false;
          break;
        }
      }
    
      // Each removal is committed on its own, synchronously.
      if (remove) sharedPreferences.edit().remove(k).commit();
    }
  }
}
