/*
 * Cancel button of the search filter dialog. Dismissing it leaves the fragment's filterType and
 * the stored "typeOfFilter" unchanged.
 */
package com.quarevex;

import android.content.DialogInterface;

class FilterCancelListener implements DialogInterface.OnClickListener {
  final FilterDialogClickListener owner;
  
  FilterCancelListener(FilterDialogClickListener owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
