/*
 * Applies the filter dialog's checked row: stores it as filterType, persists it under
 * "typeOfFilter", updates the label and reruns the search with the new filter.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.utils.FbUtils;

class FilterOkListener implements DialogInterface.OnClickListener {
  final FilterDialogClickListener owner;
  
  FilterOkListener(FilterDialogClickListener owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    ListView lw = ((AlertDialog) dialog).getListView();
    // The saved value is what SearchFragment.initialize loads back as the default on the next
    // start.
    owner.searchFragment.filterType = lw.getCheckedItemPosition();
    FbUtils.saveInt(
      owner.searchFragment.getContext(),
      "typeOfFilter",
      owner.searchFragment.filterType);
  
    owner.searchFragment.updateFilterLabel();
    owner.searchFragment.performSearch();
  }
}
