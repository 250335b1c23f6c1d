package com.quarevex;

import android.content.DialogInterface;

class AccountChoiceListener implements DialogInterface.OnClickListener {
  final SettingsItemClickListener owner;
  
  AccountChoiceListener(SettingsItemClickListener owner) {
    this.owner = owner;
  }
  
  /**
   * Does nothing. The AlertDialog button dismisses the dialog by itself.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
  
  }
}
