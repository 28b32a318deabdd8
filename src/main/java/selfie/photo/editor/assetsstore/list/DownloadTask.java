/*
 * Background body of a filter or sticker download: it picks the adapter's filter or sticker
 * routine by asset type and returns whether every file of that asset arrived.
 */
package selfie.photo.editor.assetsstore.list;

import java.util.concurrent.Callable;

import selfie.photo.editor.assetsstore.model.AssetType;

class DownloadTask implements Callable<Boolean> {
  final DownloadClickListener listener;


  DownloadTask(DownloadClickListener downloadClickListener) {
    this.listener = downloadClickListener;
  }

  public Boolean call() {
    if (this.listener.adapter.type == AssetType.FILTERS) {
        return Boolean.valueOf(this.listener.adapter.validateFilterFiles(this.listener.info));
    }
    // Any type other than FILTERS is downloaded as a sticker.
    return Boolean.valueOf(this.listener.adapter.validateStickerFiles(this.listener.info));
  }
}
