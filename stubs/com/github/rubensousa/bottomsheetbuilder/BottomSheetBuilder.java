/*
 * Stand-in for BottomSheetBuilder (com.github.rubensousa:bottomsheetbuilder, not served by the
 * registry here): builds a material bottom sheet that lists a menu's visible items, each with its
 * icon and title, and reports the tapped item.
 */
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetBuilder {

    public static final int MODE_LIST = 0;
    private final Context context;
    private final int theme;
    private Menu menu;
    private int iconTintColor;
    private BottomSheetItemClickListener listener;

    public BottomSheetBuilder(Context context, int theme) {
        this.context = context;
        this.theme = theme;
    }

    public BottomSheetBuilder setMode(int mode) {
        return this;
    }

    public BottomSheetBuilder setMenu(Menu menu) {
        this.menu = menu;
        return this;
    }

    public BottomSheetBuilder setIconTintColor(int color) {
        iconTintColor = color;
        return this;
    }

    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BottomSheetDialog createDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(context, theme);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablePadding(padding);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(iconTintColor, PorterDuff.Mode.SRC_IN);
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            }
            if (item.hasSubMenu() || item.getIcon() == null) {
                row.setEnabled(false);
            } else {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onBottomSheetItemClick(item);
                        }
                    }
                });
            }
            list.addView(row);
        }
        dialog.setContentView(list);
        return dialog;
    }
}
