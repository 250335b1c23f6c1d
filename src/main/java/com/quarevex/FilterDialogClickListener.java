/*
 * Opens a single-choice dialog with the fragment's current filterType preselected. Ok applies the
 * checked row through FilterOkListener, and Cancel only dismisses.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

class FilterDialogClickListener implements View.OnClickListener {
  final SearchFragment searchFragment;
  
  FilterDialogClickListener(SearchFragment searchFragment) {
    this.searchFragment = searchFragment;
  }
  
  @Override
  public void onClick(View v) {
    // Order matters: position 0 is People and 1 is Pages, matching updateFilterLabel, and the
    // index is sent as the search's "typeOfFilter".
    CharSequence[] choices = {"People", "Pages"};
    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
      searchFragment.getActivity(), android.R.style.ThemeOverlay_Material_Light));
    builder.setTitle("Search Filters");
    builder.setSingleChoiceItems(choices, searchFragment.filterType, new FilterChoiceListener(this));
    builder.setPositiveButton("Ok", new FilterOkListener(this));
    builder.setNegativeButton("Cancel", new FilterCancelListener(this));
    
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }
}
