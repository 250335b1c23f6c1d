package com.quarevex;

import android.content.DialogInterface;

class CacheDialogCancelListener implements DialogInterface.OnClickListener {
  final SettingsItemClickListener owner;
  
  CacheDialogCancelListener(SettingsItemClickListener owner) {
    this.owner = owner;
  }
  
  /**
   * Does nothing. The AlertDialog button dismisses the dialog by itself.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
  
  }
}
