/*
 * Flips the favorites fragment between browse and select mode, relabels the select button "Cancel"
 * or "Select Delete" to match, and redraws the grid so each cell shows or hides its select marker.
 */
package com.quarevex;

import android.view.View;
import android.widget.Button;

import com.fb.analyzer.R;

class SelectToggleListener implements View.OnClickListener {
    final FavoritesFragment fragment;

    SelectToggleListener(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectMode = !fragment.selectMode;
        ((Button) fragment.rootView.findViewById(R.id.select)).setText(fragment.selectMode ? "Cancel" : "Select Delete");
        fragment.gridView.getAdapter().notifyDataSetChanged();
    }
}
