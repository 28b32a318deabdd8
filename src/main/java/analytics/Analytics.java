package analytics;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import selfie.photo.editor.exception.ErrorReporter;

/**
 * The tools' help buttons: each opens the tool's help video by its id.
 */
public class Analytics {

    public static void showHelp(Context context, String videoId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorReporter.describe(e);
        }
    }
}
