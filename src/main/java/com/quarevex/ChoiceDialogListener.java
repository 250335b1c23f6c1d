package com.quarevex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.json.JSONObject;

/**
 * Acts on the account dialog choice: position 0 logs out when isSignedIn is set, otherwise it
 * switches to this account. Any other position removes the account.
 */
class ChoiceDialogListener implements DialogInterface.OnClickListener {
  final SettingsItemClickListener owner;
  final boolean isSignedIn;
  final JSONObject userData;
  
  ChoiceDialogListener(SettingsItemClickListener owner, boolean isSignedIn, JSONObject userData) {
    this.owner = owner;
    this.isSignedIn = isSignedIn;
    this.userData = userData;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // which identifies the pressed button, so the choice is read from the list's checked position.
    ListView lw = ((AlertDialog) dialog).getListView();
    if (lw.getCheckedItemPosition() == 0) {
      if (isSignedIn)
        owner.adapter.settingsFragment.logout(userData);
      else
        owner.adapter.settingsFragment.switchAccount(userData);
    }
    else {
      owner.adapter.settingsFragment.removeAccount(userData, isSignedIn);
    }
  }
}
