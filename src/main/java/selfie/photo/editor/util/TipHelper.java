/*
 * Keeps one boolean per tip key in the private "tips" preferences. The first call for a key sets
 * the flag and shows the hint as a long toast, and later calls return early.
 */
package selfie.photo.editor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a tool's hint once: each tip's key is remembered after it was shown.
 */
public class TipHelper {
    private static final String PREFS = "tips";

    public static void showTip(RecyclerView list, int position, int textRes, String key) {
        // A negative position, such as RecyclerView.NO_POSITION, means there is nothing to anchor
        // on, so no tip is shown and no flag is set.
        if (position >= 0) showTip((View) list, textRes, key);
    }

    public static void showTip(View anchor, int textRes, String key) {
        if (anchor == null) return;
        Context context = anchor.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(key, false)) return;
        prefs.edit().putBoolean(key, true).apply();
        Toast.makeText(context, textRes, Toast.LENGTH_LONG).show();
    }
}
