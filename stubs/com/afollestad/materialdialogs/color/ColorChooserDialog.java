// Stands in for Material Dialogs 0.9.x commons' ColorChooserDialog (com.afollestad:material-dialogs),
// whose support-library dependencies are not served here: a list of preset colours over
// android.app.AlertDialog; the host activity is the ColorCallback.
package com.afollestad.materialdialogs.color;

import android.app.AlertDialog;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

public class ColorChooserDialog {
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.BLUE, 0xFF9C27B0};
    private static final String[] NAMES = {"Black", "White", "Red", "Orange", "Yellow", "Green", "Blue", "Purple"};

    public interface ColorCallback {
        void onColorSelection(ColorChooserDialog dialog, int selectedColor);

        void onColorChooserDismissed(ColorChooserDialog dialog);
    }

    public static class Builder {
        private final int titleRes;
        private int preselect;

        /**
         * The context argument is unused in this stub.
         */
        public <T extends FragmentActivity & ColorCallback> Builder(T context, int titleRes) {
            this.titleRes = titleRes;
        }

        public Builder preselect(int color) {
            this.preselect = color;
            return this;
        }

        public <T extends FragmentActivity & ColorCallback> ColorChooserDialog show(final T activity) {
            final ColorChooserDialog chooser = new ColorChooserDialog();
            int checked = -1;
            for (int i = 0; i < COLORS.length; i++) {
                if (COLORS[i] == preselect) checked = i;
            }
            // Unlike the library's palette grid with shades and a done button, this stub lists
            // eight named presets and reports a colour on tap.
            new AlertDialog.Builder(activity)
                    .setTitle(titleRes)
                    .setSingleChoiceItems(NAMES, checked, (d, which) -> {
                        activity.onColorSelection(chooser, COLORS[which]);
                        d.dismiss();
                    })
                    .setOnDismissListener(d -> activity.onColorChooserDismissed(chooser))
                    .show();
            return chooser;
        }
    }
}
