package com.quarevex;

import android.view.View;

class ClearCacheButtonListener implements View.OnClickListener {
  final SettingsFragment owner;
  
  ClearCacheButtonListener(SettingsFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View v) {
    // Calls logout with null user data. SettingsFragment.logout decides what null means.
    owner.logout(null);
  }
}
