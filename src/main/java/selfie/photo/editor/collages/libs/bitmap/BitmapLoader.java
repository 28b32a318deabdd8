/*
 * Loads one bitmap on a background thread and hands it to a BitmapCallback on the thread whose
 * looper created the loader. Callers set a source and a callback, then call loadAsync. decode
 * fills the shared bitmap field; DeliverTask passes it on once and then clears both the bitmap and
 * the callback.
 */
package selfie.photo.editor.collages.libs.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

public class BitmapLoader {

  private static int MODE_URI = 1;
  private static int MODE_RESOURCE = 2;
  BitmapCallback callback;
  Bitmap bitmap = null;
  private int mode = MODE_URI;
  private int size;
  private Uri uri;
  private int resId;
  private Context context;
  private final Handler handler = new Handler();

  public void setSource(Context context, Uri uri, int size) {

    this.context = context;
    this.uri = uri;
    this.size = size;
    this.mode = MODE_URI;
  }

  /**
   * This call blocks, because the BitmapUtils loaders wait for the image; that is why LoadThread
   * runs it.
   */
  public void decode() {
    bitmap = null;

    if (mode == MODE_RESOURCE) {
      bitmap = BitmapUtils.loadResource(context, resId, size);
    } else {
      bitmap = BitmapUtils.loadThumbnail(context, uri, size);
    }

    handler.post(new DeliverTask());
  }

  public void setCallback(BitmapCallback callback) {
    this.callback = callback;
  }

  public void loadAsync() {
    LoadThread thread = new LoadThread(this);
    thread.start();
  }

  static class LoadThread extends Thread {

    BitmapLoader loader;

    public LoadThread(BitmapLoader loader) {
      this.loader = loader;
    }

    @Override public void run() {
      loader.decode();
    }
  }

  class DeliverTask implements Runnable {

    @Override public void run() {
      if (callback != null) {
        callback.onLoaded(bitmap);
        bitmap = null;
      }

      // Once the callback is cleared, a later decode delivers nothing until setCallback is called
      // again.
      callback = null;
    }
  }
}
