package selfie.photo.editor.other;

import android.app.Activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.R;

public class ProgressDialogController {

    d.a.a.f_2 progressDialog;
    Activity activity;

    public ProgressDialogController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the main thread. Repeated dismiss events are harmless, and clearing the field makes
     * later updates a no-op.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishProgressDialog(DismissProgressEvent event) {
        if (progressDialog == null) {
            return;
        }
        progressDialog.c(100);
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Runs on the main thread, like every handler here, so the dialog is only touched from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showProgressDialog(ProgressDialogOpen dialogOpen) {
        if (dialogOpen == null) {
            return;
        }
        d.a.a.f_2.e_2 builder = new d.a.a.f_2.e_2(activity);
        builder.e(R.string.exporting_image);
        builder.a(dialogOpen.maxProgress);
        builder.b(false);
        builder.a(false, 100, true);
        progressDialog = builder.c();
        progressDialog.c(dialogOpen.initialProgress);
    }

    /**
     * Ignored when no dialog is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgressDialog(ProgressValueUpdate progressValueUpdate) {
        if (progressValueUpdate != null && progressDialog != null) {
            progressDialog.c(progressValueUpdate.progress);
            progressDialog.b(progressValueUpdate.maxProgress);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProgressDialog(ProgressMessageUpdate event) {
        if (event != null && progressDialog != null) {
            progressDialog.a(event.contentResId);
            // A maxProgress of -1 keeps the current maximum and changes only the message.
            if (event.maxProgress != -1) {
                progressDialog.b(event.maxProgress);
            }
        }
    }

    public static class DismissProgressEvent {
    }

    public static class ProgressValueUpdate {
        public int maxProgress;
        public int progress;

        public ProgressValueUpdate(int maxProgress, int progress) {
            this.maxProgress = maxProgress;
            this.progress = progress;
        }
    }

    public static class ProgressDialogOpen {
        public int maxProgress;
        public int initialProgress;

        public ProgressDialogOpen(int maxProgress, int initialProgress) {
            this.maxProgress = maxProgress;
            this.initialProgress = initialProgress;
        }
    }

    public static class ProgressMessageUpdate {
        public int maxProgress;
        public int contentResId;

        public ProgressMessageUpdate ( int maxProgress, int contentResId ) {
            this.maxProgress = maxProgress;
            this.contentResId = contentResId;
        }
    }
}
