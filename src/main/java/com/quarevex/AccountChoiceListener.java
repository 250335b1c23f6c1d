package com.quarevex;

import android.content.DialogInterface;

class AccountChoiceListener implements DialogInterface.OnClickListener {
  final SettingsItemClickListener owner;
  
  AccountChoiceListener(SettingsItemClickListener owner) {
    this.owner = owner;
  }
  
  /**
   * Nothing happens on each pick. ChoiceDialogListener reads the checked position when Ok is
   * pressed.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
  
  }
}
