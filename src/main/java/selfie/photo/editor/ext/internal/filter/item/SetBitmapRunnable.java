/*
 * Runs on the main looper and puts the bitmap that PreviewRunnable read back into that runnable's
 * ImageView, because views may only change on the UI thread.
 */
package selfie.photo.editor.ext.internal.filter.item;

import android.graphics.Bitmap;

class SetBitmapRunnable implements Runnable {
    final PreviewRunnable preview;
    final Bitmap result;

    SetBitmapRunnable(PreviewRunnable previewRunnable, Bitmap result) {
        this.preview = previewRunnable;
        this.result = result;
    }

    @Override
    public void run() {
        preview.imageView.setImageBitmap(result);
    }
}
