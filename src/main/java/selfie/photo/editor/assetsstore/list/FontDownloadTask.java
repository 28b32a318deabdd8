/*
 * Background body of a font download: it calls the adapter's deleteIncompleteSticker for the
 * tapped item and passes the Boolean on to FontDownloadResultHandler.
 */
package selfie.photo.editor.assetsstore.list;

import java.util.concurrent.Callable;

class FontDownloadTask implements Callable<Boolean> {
  final FontDownloadClickListener listener;


  FontDownloadTask(FontDownloadClickListener fontDownloadClickListener) {
    this.listener = fontDownloadClickListener;
  }

  public Boolean call() {
    return Boolean.valueOf(this.listener.adapter.deleteIncompleteSticker(this.listener.item));
  }
}
