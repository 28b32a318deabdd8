/*
 * Stand-in for BottomSheetBuilder's item click listener (com.github.rubensousa:bottomsheetbuilder,
 * not served by the registry here).
 */
package com.github.rubensousa.bottomsheetbuilder.adapter;

import android.view.MenuItem;

public interface BottomSheetItemClickListener {
    void onBottomSheetItemClick(MenuItem item);
}
