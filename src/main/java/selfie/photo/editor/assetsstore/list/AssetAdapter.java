/*
 * Shows the items of one asset category in a RecyclerView, loading each preview with Glide and
 * marking whether its file is already in the target folder. Binding picks the checkmark or the
 * download icon from a file check. A tap on a row either posts the local file path on the
 * StateHandler event bus or downloads the file with PRDownloader and then rebinds that row. The
 * category, folder and asset type are set once in the constructor and read on every bind and
 * click. File names are used only when they resolve inside the folder.
 */
package selfie.photo.editor.assetsstore.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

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

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import org.greenrobot.eventbus.EventBus;
import selfie.photo.editor.R;
import selfie.photo.editor.assetsstore.model.AssetCategory;
import selfie.photo.editor.assetsstore.model.AssetItem;
import selfie.photo.editor.assetsstore.model.AssetType;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.other.StickerDownloadedEvent;
import selfie.photo.editor.other.TextHolder;

public class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.AssetViewHolder> {
    /**
     * Source of the rows; getItems is read on every bind, count and click, so changes to that list
     * show up only after a notify call.
     */
    AssetCategory category;
    Context context;
    /**
     * Directory that is both checked for existing files and used as the download destination.
     */
    File folder;
    /**
     * BACKGROUND turns on center cropping of previews, and STICKER makes a finished download post
     * a StickerDownloadedEvent.
     */
    AssetType assetType;

    public AssetAdapter(Context context, AssetCategory category, File folder, AssetType assetType) {

        this.category = category;
        this.context = context;
        this.folder = folder;
        this.assetType = assetType;
    }

    @Override
    public void onBindViewHolder(final AssetViewHolder viewHolder, int position) {
        final AssetItem asset = category.getItems().get(position);

        // Backgrounds are center-cropped while other types keep the preview's own framing; both
        // branches hide the spinner whether the load fails or succeeds.
        if (assetType == AssetType.BACKGROUND) {
            RequestBuilder<Drawable> builder = Glide.with(viewHolder.itemView).load(asset.getPreviewUrl());
            builder.apply(new RequestOptions().centerCrop().error(R.drawable.smallerror));
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide go on and show the error drawable in the image.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide still place the drawable into the target itself.
                    return false;
                }
            });
            builder.into(viewHolder.image);
        } else {
            RequestBuilder<Drawable> builder = Glide.with(viewHolder.itemView).load(asset.getPreviewUrl());
            builder.apply(new RequestOptions().error(R.drawable.smallerror));
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
            builder.into(viewHolder.image);
        }

        // The icon needs both checks: a name such as "a/../../x" could point at an existing file
        // outside the folder, and isInFolder rejects it.
        File soundFile = new File(folder + "/" + asset.getFileName());
        if (soundFile.exists() && isInFolder(String.valueOf(folder), asset.getFileName()))
            viewHolder.downloadButton.setImageResource(R.drawable.checkmark);
        else
            viewHolder.downloadButton.setImageResource(R.drawable.downloading);
    }

    @Override
    public int getItemCount() {
        return category.getItems().size();
    }

    @Override
    public AssetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every asset type uses the same sticker_item row layout.
        final View view = LayoutInflater.from(context).inflate(R.layout.sticker_item, null);
        return new AssetViewHolder(view);
    }

    /**
     * Used by the view holder to look up the item at its current adapter position.
     */
    public AssetItem getItem(int position) {
        return category.getItems().get(position);
    }

    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved before the prefix
     * test; appending the separator to root keeps a sibling such as "Sticker2" from matching a
     * folder named "Sticker". An IOException while resolving counts as outside.
     */
    private static boolean isInFolder(String base, String name) {
        try {
            String root = new File(base).getCanonicalPath();
            String path = new File(base + File.separator + name).getCanonicalPath();
            return path.startsWith(root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    class AssetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        ProgressBar progressBar;
        ImageView downloadButton;
        ProgressBar downloadProgress;

        public AssetViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_img);
            progressBar = itemView.findViewById(R.id.progress_item);
            downloadButton = itemView.findViewById(R.id.download_button);
            downloadProgress = itemView.findViewById(R.id.download_progressbar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // -1: the holder is not bound to an adapter position
            if (RecyclerView.NO_ID == getAdapterPosition())
                return;
            final AssetItem asset = getItem(getAdapterPosition());
            final File soundFile = new File(folder + File.separator + asset.getFileName());
            // The folder check comes before any disk or network access, so a name that escapes the
            // folder only shows a toast.
            if (!isInFolder(String.valueOf(folder), asset.getFileName())) {
                Toast.makeText(context, "Not Downloaded", Toast.LENGTH_SHORT).show();
                return;
            }
            if (soundFile.exists()) {

                // A file already on disk is handed on as a TextHolder carrying its path, on the
                // bus found through this row's context.
                StateHandler.getEventBusFrom(image.getContext()).post(new TextHolder(soundFile.getPath()));
            } else {
                // The icon and the progress bar swap while the download runs and swap back in both
                // callbacks.
                downloadButton.setVisibility(View.GONE);
                downloadProgress.setVisibility(View.VISIBLE);
                PRDownloader.download(asset.getDownloadUrl(), String.valueOf(folder), asset.getFileName()).build().start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Toast.makeText(context, "Downloaded", Toast.LENGTH_SHORT).show();
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.GONE);
                        if (assetType == AssetType.STICKER) {
                            // Goes to the default EventBus, not the StateHandler bus used for
                            // selection.
                            EventBus.getDefault().post(new StickerDownloadedEvent());
                        }
                        // Rebinding runs onBindViewHolder again, which now finds the file and
                        // shows the checkmark.
                        notifyItemChanged(getAdapterPosition());
                    }

                    @Override
                    public void onError(Error downloadError) {
                        Toast.makeText(context, "Not Downloaded", Toast.LENGTH_SHORT).show();
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.GONE);
                        // The row is redrawn from the file check in onBindViewHolder, so its icon
                        // reflects whatever is on disk after the error.
                        notifyItemChanged(getAdapterPosition());
                    }
                });

            }
        }
    }

}
