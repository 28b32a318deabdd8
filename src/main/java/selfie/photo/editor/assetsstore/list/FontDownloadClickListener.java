/*
 * Starts a font download when a row's button is tapped and the font file is missing. It swaps the
 * button for a progress bar, runs FontDownloadTask in the background and passes its Boolean to
 * FontDownloadResultHandler on the UI thread. If the file already exists, the tap does nothing.
 */
package selfie.photo.editor.assetsstore.list;

import android.view.View;

import java.io.File;

import bolts.Task;
import selfie.photo.editor.assetsstore.model.AssetItem;
import selfie.photo.editor.assetsstore.model.AssetPaths;

class FontDownloadClickListener implements View.OnClickListener {

  final FontStickerAdapter adapter;
  final File file;
  final FontStickerAdapter.FontStickerViewHolder holder;
  final AssetItem item;


  FontDownloadClickListener(FontStickerAdapter fontStickerAdapter, File file2, FontStickerAdapter.FontStickerViewHolder fontStickerViewHolder, AssetItem assetItem) {
    this.adapter = fontStickerAdapter;
    this.file = file2;
    this.holder = fontStickerViewHolder;
    this.item = assetItem;
  }


  public void onClick(View view) {
    if (!this.file.exists()) {
      this.holder.downloadProgress.setVisibility(View.VISIBLE);
      this.holder.downloadButton.setVisibility(View.GONE);
      AssetPaths.getFontsPath(this.adapter.context);
      Task.callInBackground(new FontDownloadTask(this)).continueWith(new FontDownloadResultHandler(this), Task.UI_THREAD_EXECUTOR);
    }
  }
}
