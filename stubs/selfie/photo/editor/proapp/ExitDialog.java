/*
 * Stand-in for the exit dialog that shows a native ad (Facebook Audience Network), which can't be
 * had here: a plain dialog that asks whether to leave; staying asks the home screen for a new ad.
 */
package selfie.photo.editor.proapp;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.EventBus;

import selfie.photo.editor.R;
import selfie.photo.editor.other.AdRefreshEvent;

public class ExitDialog {

    public static void show(final Activity activity, NativeAdLoader adLoader) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.press_again_to_exit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ad it showed is used up: the home screen loads another.
                        EventBus.getDefault().postSticky(new AdRefreshEvent());
                    }
                })
                .show();
    }
}
