/*
 * Forwards a click to the owning settings fragment as logout(null), so no particular account's
 * data is passed.
 */
package com.quarevex;

import android.view.View;

class AddAccountClickListener implements View.OnClickListener {
  final SettingsFragment owner;
  
  AddAccountClickListener(SettingsFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View v) {
    owner.logout(null);
  }
}
