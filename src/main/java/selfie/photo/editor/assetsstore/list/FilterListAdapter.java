/*
 * Lists filter or sticker assets from AssetInfo entries; each row shows a thumbnail loaded from
 * the info's name, a loading spinner and a download or select button. Files go into folder/<id>/,
 * and a row counts as downloaded when thumbnail.jpg exists there. Tapping a row that is not
 * downloaded goes through DownloadClickListener, DownloadTask and DownloadResultHandler, which
 * call back into validateFilterFiles or validateStickerFiles on a background thread and read this
 * adapter's folder, type and context. Tapping a downloaded filter posts its LUT path and id as a
 * StringPair on the event bus.
 */
package selfie.photo.editor.assetsstore.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import com.downloader.PRDownloader;
import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.model.AssetInfo;
import selfie.photo.editor.assetsstore.model.AssetType;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.other.StringPair;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterListViewHolder> {
    Context context;
    ArrayList<AssetInfo> filters;
    /**
     * Root folder that holds one subfolder per asset id; DownloadClickListener creates it when it
     * is missing.
     */
    File folder;
    AssetType type;

    public FilterListAdapter(Context context, AssetType assetType, ArrayList<AssetInfo> filters2, File file) {
        this.context = context;
        this.filters = filters2;
        this.folder = file;
        this.type = assetType;
    }

  @Override
  public void onBindViewHolder(final FilterListViewHolder holder, int i) {
    final AssetInfo info = this.filters.get(i);
    // file is the LUT and file1 the thumbnail: the thumbnail decides the downloaded state, while
    // the LUT path is what gets posted.
    final File file = new File(this.folder + "/" + info.getId() + "/lut.png");
    final File file1 = new File(this.folder + "/" + info.getId() + "/thumbnail.jpg");

    // getName is the thumbnail source here and also the thumbnail URL in both download routines
    // below.
    RequestBuilder<Drawable> load = Glide.with(holder.itemView).load(info.getName());
    load.apply(new RequestOptions().centerCrop());
    // Both callbacks only hide the row spinner and return false, so Glide still puts the image or
    // error on the target itself.
    load.listener(new RequestListener<Drawable>() {

              @Override
              public boolean onLoadFailed(GlideException glideException, Object obj, Target<Drawable> target, boolean isFirstResource) {
                holder.progress.setVisibility(View.GONE);
                return false;
                }

            @Override
            public boolean onResourceReady(Drawable drawable, Object obj, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
              holder.progress.setVisibility(View.GONE);
                return false;
             }
        });
        load.into(holder.image);
        // The click listener is replaced on every bind, because holders move between downloaded
        // and undownloaded rows when recycled.
        if (file1.exists()) {
          holder.downloadButton.setImageResource(R.drawable.select);
          holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For stickers the select button does nothing.
                    if (FilterListAdapter.this.type == AssetType.FILTERS) {
                        StateHandler.getEventBusFrom(holder.downloadButton.getContext()).post(new StringPair(file.getPath(), info.getId()));
                    }
                }
            });
        } else {
          holder.downloadButton.setImageResource(R.drawable.getit);
          holder.downloadButton.setOnClickListener(new DownloadClickListener(this, file1,holder,info,  file));
        }
    }

    public int getItemCount() {
        return this.filters.size();
    }

    public FilterListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                // Uses the same fonts_list layout as FontStickerAdapter, so the view ids below are
                // shared.
                View inflate = LayoutInflater.from(this.context).inflate(R.layout.fonts_list, null);
        return new FilterListViewHolder(inflate);
    }


  // Downloads a sticker's files; on any failure the partial files are removed
  public boolean validateStickerFiles(AssetInfo info) {
    // The id is joined into a path, so it is checked first: an id such as "../x" resolves to a
    // sibling of folder, is rejected, and nothing is downloaded.
    String path = this.folder + "/" + info.getId();
    if (!isInsideFolder(this.folder, new File(path))) {
      return false;
    }
    // All three downloads run synchronously, one after another, and each is tried even if an
    // earlier one failed; success stays true only if all three succeed. DownloadTask calls this
    // from a background thread.
    boolean success = PRDownloader.download(info.getName(), path, "thumbnail.jpg").build().executeSync().isSuccessful();
    if (!PRDownloader.download(info.getDownloadUrl(), path, "image.png").build().executeSync().isSuccessful()) {
      success = false;
    }
    if (!PRDownloader.download(info.getPreviewUrl(), path, "json.json").build().executeSync().isSuccessful()) {
      success = false;
    }
    // All three files are deleted on failure so that thumbnail.jpg cannot remain on its own, since
    // that file alone marks the row as downloaded.
    if (!success) {
      new File(path + "/json.json").delete();
      new File(path + "/thumbnail.jpg").delete();
      new File(path + "/image.png").delete();
    }
    return success;
  }

// Downloads a filter's files; on any failure the partial files are removed
public boolean validateFilterFiles(AssetInfo info) {
    String path = this.folder + "/" + info.getId();
    if (!isInsideFolder(this.folder, new File(path))) {
      return false;
    }
    // Same steps as validateStickerFiles, but the download URL is saved as lut.png and the preview
    // URL as text.txt.
    boolean success = PRDownloader.download(info.getName(), path, "thumbnail.jpg").build().executeSync().isSuccessful();
    if (!PRDownloader.download(info.getDownloadUrl(), path, "lut.png").build().executeSync().isSuccessful()) {
      success = false;
    }
    if (!PRDownloader.download(info.getPreviewUrl(), path, "text.txt").build().executeSync().isSuccessful()) {
      success = false;
    }
    if (!success) {
      new File(path + "/text.txt").delete();
      new File(path + "/thumbnail.jpg").delete();
      new File(path + "/lut.png").delete();
    }
    return success;
    }

    /**
     * Canonical paths resolve ".." and symbolic links; adding the separator makes "/a/filters2"
     * fail as a child of "/a/filters", and the base folder itself also fails. Any IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
      try {
        String basePath = base.getCanonicalPath();
        return target.getCanonicalPath().startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
      } catch (IOException e) {
        return false;
      }
    }

    public class FilterListViewHolder extends RecyclerView.ViewHolder {
        ImageView image, downloadButton;
        ProgressBar progress,downloadProgress;

        public FilterListViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.fontsmg);
            this.progress = (ProgressBar) view.findViewById(R.id.progress_fonts);
            this.downloadButton = (ImageView) view.findViewById(R.id.fontsdownload);
            this.downloadProgress = (ProgressBar) view.findViewById(R.id.download_progress);
        }
    }
}
