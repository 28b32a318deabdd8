/*
 * Builds a rate-the-app alert in prepareDialog and shows it later in showDialog. The positive
 * button opens the market through IntentHelper, and the negative one only dismisses. showDialog
 * does nothing until prepareDialog has run.
 */
package selfie.photo.editor.other;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import selfie.photo.editor.R;
import selfie.photo.editor.helper.IntentHelper;

/**
 * The home screen's prompt, asked for by a ShowDialogEvent: invites the user to rate the app.
 */
public class DialogManager {

    private final Activity activity;
    private AlertDialog dialog;

    public DialogManager(Activity activity) {
        this.activity = activity;
    }

    public void prepareDialog() {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_us)
                .setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.rate_us, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        IntentHelper.openMarket(activity);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public void showDialog() {
        // The show is skipped while the activity is finishing, because its window may already be
        // going away and the dialog would have nothing to attach to.
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
    }
}
