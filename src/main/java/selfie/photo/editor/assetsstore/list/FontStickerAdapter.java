/*
 * Shows either fonts or downloadable items, depending on the asset type given to the constructor.
 * For FONTS each row only loads its label string as an image; for any other type rows come from
 * the stickers list. Those items' files live in the fonts path, and a missing file gets a download
 * button wired to FontDownloadClickListener. getItemCount uses the same type test, so the list
 * read in onBindViewHolder matches the count. Downloads run through FontDownloadTask into
 * deleteIncompleteSticker, then FontDownloadResultHandler updates the row.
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
import selfie.photo.editor.assetsstore.model.AssetItem;
import selfie.photo.editor.assetsstore.model.AssetLabel;
import selfie.photo.editor.assetsstore.model.AssetPaths;
import selfie.photo.editor.assetsstore.model.AssetType;

public class FontStickerAdapter extends RecyclerView.Adapter<FontStickerAdapter.FontStickerViewHolder> {
    Context context;
    /**
     * Read only when the type is not FONTS; it starts empty.
     */
    ArrayList<AssetItem> stickers = new ArrayList<>();
    ArrayList<AssetLabel> fonts;
    AssetType type;

    public FontStickerAdapter(Context context, AssetType type, ArrayList<AssetLabel> assetLabels) {
        this.context = context;
        this.fonts = assetLabels;
        this.type = type;
    }

    public FontStickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fonts_list, null);
        return new FontStickerViewHolder(view);
    }

  @Override
  public void onBindViewHolder(final FontStickerViewHolder holder, int position) {
    if (this.type == AssetType.FONTS) {
      final AssetLabel label = this.fonts.get(position);
      RequestBuilder<Drawable> request = Glide.with(holder.itemView).load(label.getLabel());
      request.apply(new RequestOptions().fitCenter().error(R.drawable.error));
      request.into(holder.image);
      // Font rows return here, skipping the download-button and spinner code below.
      return;
    }
    final AssetItem item = this.stickers.get(position);
    // The file sits directly in the fonts path under the item's file name, and its existence marks
    // the row as downloaded.
    final File file = new File(AssetPaths.getFontsPath(this.context) + "/" + item.getFileName());
    if (file.exists()) {
      holder.downloadButton.setImageResource(R.drawable.select);
      // The listener is cleared because a recycled holder may still carry a
      // FontDownloadClickListener from an item that was not downloaded.
      holder.downloadButton.setOnClickListener(null);
    } else {
      holder.downloadButton.setImageResource(R.drawable.getit);
      holder.downloadButton.setOnClickListener(new FontDownloadClickListener(this, file, holder,item));
    }
    RequestBuilder<Drawable> previewRequest = Glide.with(holder.itemView).load(item.getPreviewUrl());
    previewRequest.apply(new RequestOptions().centerCrop());
    // The spinner is hidden on both outcomes; returning false lets Glide put the image or failure
    // on the target.
    previewRequest.listener(new RequestListener<Drawable>() {
      @Override
      public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        holder.progress.setVisibility(View.GONE);
        return false;
      }

      @Override
      public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
         holder.progress.setVisibility(View.GONE);
        return false;
      }
    });
    previewRequest.into(holder.image);
  }

    public int getItemCount() {
        if (this.type == AssetType.FONTS) {
            return this.fonts.size();
        }
        return this.stickers.size();
    }

    public class FontStickerViewHolder extends RecyclerView.ViewHolder {
        ImageView image, downloadButton;
        ProgressBar progress,downloadProgress;

        public FontStickerViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.fontsmg);
            this.progress = (ProgressBar) view.findViewById(R.id.progress_fonts);
            this.downloadButton = (ImageView) view.findViewById(R.id.fontsdownload);
            this.downloadProgress = (ProgressBar) view.findViewById(R.id.download_progress);
        }
    }


  // Downloads the preview and the file; if either fails, both partial files are removed
  public boolean deleteIncompleteSticker( AssetItem assetItem) {
    // complete stays false unless the main file downloads, and then takes the preview's result, so
    // both downloads must succeed.
    boolean complete = false;
    String fontsPath = AssetPaths.getFontsPath(this.context);
    // The file and its ".jpg" preview must both resolve inside the fonts folder; a file name such
    // as "../a.ttf" fails here and nothing is downloaded.
    if (!isInsideFolder(new File(fontsPath), new File(fontsPath + "/" + assetItem.getFileName()))
        || !isInsideFolder(new File(fontsPath), new File(fontsPath + "/" + assetItem.getFileName() + ".jpg"))) {
      return false;
    }
    // The preview is saved next to the file, under its name plus ".jpg": for "x.ttf" it becomes
    // x.ttf.jpg.
    boolean previewLoaded = PRDownloader.download(assetItem.getPreviewUrl(), fontsPath, assetItem.getFileName() + ".jpg").build().executeSync().isSuccessful();
    if (PRDownloader.download(assetItem.getDownloadUrl(), fontsPath, assetItem.getFileName()).build().executeSync().isSuccessful()) {
      complete = previewLoaded;
    }
    // Both files are removed on failure so that the main file cannot remain alone, since its
    // existence marks the row as downloaded in onBindViewHolder.
    if (!complete) {
      new File(fontsPath + "/" + assetItem.getFileName() + ".jpg").delete();
      new File(fontsPath + "/" + assetItem.getFileName()).delete();
    }
    return true;
  }

  /**
   * Same containment rule as in FilterListAdapter: the canonical target must start with the
   * canonical base plus a separator, and an IOException counts as outside.
   */
  private static boolean isInsideFolder(File base, File target) {
    try {
      String basePath = base.getCanonicalPath();
      return target.getCanonicalPath().startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    } catch (IOException e) {
      return false;
    }
  }
}
