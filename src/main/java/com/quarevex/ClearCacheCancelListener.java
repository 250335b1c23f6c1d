/*
 * Negative button of the cache dialog built by CacheSizeTask. It only dismisses the dialog and
 * leaves every preference untouched.
 */
package com.quarevex;

import android.content.DialogInterface;

class ClearCacheCancelListener implements DialogInterface.OnClickListener {
  final CacheSizeTask owner;
  
  ClearCacheCancelListener(CacheSizeTask owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
