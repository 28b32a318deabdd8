/*
 * Image button that shows the newest DCIM photo from the device's image store once camera
 * permissions are granted. The constructor posts a permission check, and loadLatestImage posts the
 * start of a background task. That task queries all external images newest first by date taken and
 * loads the first one whose path contains "DCIM" and still exists on disk. On the UI thread,
 * onPreExecute reads the measured width for loading, and onPostExecute sets the bitmap.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.customview.btn;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import java.io.File;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.animation.BitmapLoader;
import selfie.photo.editor.ext.internal.cmp.animation.ExifHelper;

public class GalrIntentBbtn extends AppCompatImageButton {

    public GalrIntentBbtn(Context context) {
        this(context, null);
    }

    /**
     * Nothing is loaded without permission; callers can run loadLatestImage themselves once
     * permission is granted.
     */
    private void loadIfPermitted() {
        if (AppUtils.hasPermissions(getContext(), AppUtils.getCameraPermissions())) {
            loadLatestImage();
        }
    }

    public GalrIntentBbtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void loadLatestImage() {
        this.post(new Runnable() {
            @Override
            public void run() {
                new LoadLatestImageTask().execute();
            }
        });

    }

    public GalrIntentBbtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Posted, so the check runs on the UI thread after construction has returned, not inside
        // the constructor.
        this.post(new Runnable() {
            @Override
            public void run() {
                loadIfPermitted();
            }
        });
    }


    private class LoadLatestImageTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Passed unchanged to BitmapLoader.loadScaled; it stays 1 only until onPreExecute replaces
         * it.
         */
        int sampleSize = 1;

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Column order matters: index 1, read below, is DATA, the file path.
            final String[] projection = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.MIME_TYPE
            };
            Cursor cursor = PESApp.getInstance().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, // Which columns to return
                    null,       // Which rows to return (all rows)
                    null,       // Selection arguments (none)
                    MediaStore.Images.Media.DATE_TAKEN + " DESC" // Ordering
            );
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Rows come newest first, so the first match is the most recent photo; rows
                    // whose file is gone are skipped.
                    do {
                        String imgPath = cursor.getString(1);
                        ExifHelper.readRotation(imgPath);
                        if (imgPath.contains("DCIM")) {
                            File f = new File(imgPath);
                            if (f.exists()) {
                                return BitmapLoader.loadScaled(imgPath, sampleSize, true);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                // Runs on the early return too, so the cursor is closed on every path.
                if (cursor != null) cursor.close();
            }
            // Reached when the query gave no cursor, no rows, or no row that matched.
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the view's measured width is read
            // there; it is 0 if the view has not been measured yet.
            sampleSize = getMeasuredWidth();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result leaves whatever image the button already shows.
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
        }
    }


}
