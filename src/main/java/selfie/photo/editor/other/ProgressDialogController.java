/*
 * Manages one modal progress dialog for an activity through EventBus handlers that run on the main
 * thread once this object is registered. An open event builds and shows the dialog, either update
 * event changes its message and value, and a dismiss event closes it and clears the reference.
 * Updates or dismissals arriving while no dialog is shown are ignored.
 */
package selfie.photo.editor.other;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.R;

public class ProgressDialogController {

    /**
     * Null whenever no dialog is shown; set by showProgressDialog and cleared on dismissal.
     */
    MaterialDialog progressDialog;
    Activity activity;

    public ProgressDialogController(Activity activity) {
        this.activity = activity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishProgressDialog(DismissProgressEvent event) {
        if (progressDialog == null) {
            return;
        }
        // Progress is pushed to 100 before dismissing, then the reference is cleared so later
        // updates are ignored.
        progressDialog.setProgress(100);
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showProgressDialog(ProgressDialogOpen dialogOpen) {
        if (dialogOpen == null) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(R.string.exporting_image);
        builder.content(dialogOpen.contentResId);
        builder.cancelable(false);
        // A determinate bar with a maximum of 100, so progress values act as percentages; the
        // dialog cannot be cancelled by the user.
        builder.progress(false, 100, true);
        progressDialog = builder.show();
        progressDialog.setProgress(dialogOpen.initialProgress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgressDialog(ProgressValueUpdate progressValueUpdate) {
        if (progressValueUpdate != null && progressDialog != null) {
            progressDialog.setContent(progressValueUpdate.contentResId);
            progressDialog.setProgress(progressValueUpdate.progress);
        }
    }

    /**
     * Behaves like the ProgressValueUpdate handler; EventBus picks a handler by event type, so
     * both overloads coexist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgressDialog(ProgressMessageUpdate event) {
        if (event != null && progressDialog != null) {
            progressDialog.setContent(event.contentResId);
            progressDialog.setProgress(event.progress);
        }
    }

    public static class DismissProgressEvent {
    }

    public static class ProgressValueUpdate {
        public int contentResId;
        public int progress;

        public ProgressValueUpdate(int contentResId, int progress) {
            this.contentResId = contentResId;
            this.progress = progress;
        }
    }

    public static class ProgressDialogOpen {
        public int contentResId;
        public int initialProgress;

        public ProgressDialogOpen(int contentResId, int initialProgress) {
            this.contentResId = contentResId;
            this.initialProgress = initialProgress;
        }
    }

    public static class ProgressMessageUpdate {
        public int contentResId;
        public int progress;

        public ProgressMessageUpdate ( int contentResId, int progress ) {
            this.contentResId = contentResId;
            this.progress = progress;
        }
    }
}
