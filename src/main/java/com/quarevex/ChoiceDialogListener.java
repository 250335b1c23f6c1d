package com.quarevex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.json.JSONObject;

/**
 * Acts on the account dialog choice: position 0 logs out when isHome is set, otherwise it switches
 * to this account. Any other position removes the account.
 */
class ChoiceDialogListener implements DialogInterface.OnClickListener {
  final SettingsItemClickListener owner;
  final boolean isHome;
  final JSONObject userData;
  
  ChoiceDialogListener(SettingsItemClickListener owner, boolean isHome, JSONObject userData) {
    this.owner = owner;
    this.isHome = isHome;
    this.userData = userData;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // which identifies the pressed button, so the choice is read from the list's checked position.
    ListView lw = ((AlertDialog) dialog).getListView();
    if (lw.getCheckedItemPosition() == 0) {
      if (isHome)
        owner.adapter.settingsFragment.logout(userData);
      else
        owner.adapter.settingsFragment.switchAccount(userData);
    }
    else {
      owner.adapter.settingsFragment.removeAccount(userData, isHome);
    }
  }
}
