/*
 * Receives the bitmap that BitmapLoader decodes, on the loader's creating thread.
 */
package selfie.photo.editor.collages.libs.bitmap;

import android.graphics.Bitmap;

public interface BitmapCallback {
  void onLoaded(Bitmap bitmap);
}
