/*
 * Handles a tap on a filter or sticker row's download button. If the thumbnail file is missing, it
 * swaps the button for a progress bar, makes sure the adapter's folder exists, runs DownloadTask
 * on a background thread and passes its Boolean to DownloadResultHandler on the UI thread. If the
 * thumbnail exists and the adapter lists filters, it posts the LUT path and asset id on the event
 * bus instead.
 */
package selfie.photo.editor.assetsstore.list;

import android.view.View;

import java.io.File;

import bolts.Task;
import selfie.photo.editor.assetsstore.model.AssetInfo;
import selfie.photo.editor.assetsstore.model.AssetType;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.other.StringPair;

class DownloadClickListener implements View.OnClickListener {
  final FilterListAdapter adapter;
  final File lut;
  final FilterListAdapter.FilterListViewHolder holder;
  final AssetInfo info;
  final File thumbnail;


  DownloadClickListener(FilterListAdapter filterListAdapter, File file,FilterListAdapter.FilterListViewHolder filterListViewHolder, AssetInfo info, File lut ) {
    this.adapter = filterListAdapter;
    this.thumbnail = file;
    this.holder = filterListViewHolder;
    this.info = info;
    this.lut = lut;
  }

  public void onClick(View view) {
    // The thumbnail's presence is what marks an asset as already downloaded.
    if (!this.thumbnail.exists()) {
      this.holder.downloadProgress.setVisibility(View.VISIBLE);
      this.holder.downloadButton.setVisibility(View.GONE);
      // The folder is created before the background task starts, so the downloader has a parent
      // directory to write into.
      if (!this.adapter.folder.exists()) {
        this.adapter.folder.mkdirs();
      }

      Task.callInBackground(new DownloadTask(this)).continueWith(new DownloadResultHandler(this), Task.UI_THREAD_EXECUTOR);
    } else if (this.adapter.type == AssetType.FILTERS) {
      StateHandler.getEventBusFrom(this.holder.downloadButton.getContext()).post(new StringPair(this.lut.getPath(), this.info.getId()));
    }
  }
}
