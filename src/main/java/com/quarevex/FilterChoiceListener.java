/*
 * Tapping a row in the filter dialog does nothing here; FilterOkListener reads the checked
 * position when Ok is pressed.
 */
package com.quarevex;

import android.content.DialogInterface;

class FilterChoiceListener implements DialogInterface.OnClickListener {
  final FilterDialogClickListener owner;
  
  FilterChoiceListener(FilterDialogClickListener owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
  
  }
}
