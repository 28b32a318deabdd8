/*
 * Describes one font in the store and acts as its own FastAdapter row. Binding a row checks
 * whether the font file already sits in the app's Fonts folder. If it does, the button posts the
 * file path and a selection event on the StateHandler bus; otherwise it starts downloadAsset on a
 * background Bolts task and updates the row on the UI thread when that returns. downloadAsset
 * fetches a ".jpg" preview and then the font file, and removes both when either fails. File names
 * are used only when they resolve inside the Fonts folder.
 */
package selfie.photo.editor.assetsstore.model;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.downloader.PRDownloader;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import bolts.Continuation;
import bolts.Task;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.other.AssetSelectedEvent;
import selfie.photo.editor.other.KeyValuePair;
import com.bumptech.glide.load.DataSource;

public class AssetItem extends AbstractItem<AssetItem, AssetItem.AssetItemViewHolder> {
    /**
     * Plain values set after construction; fileName is the font file's name and, with ".jpg"
     * appended, the preview image's name.
     */
    String previewUrl, downloadUrl, fileName;

    public AssetItem() {
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    @SuppressLint({"ResourceType"})
    public int getType() {
        // FastAdapter uses this id as the view type, so every AssetItem shares one view type; the
        // lint suppression lets an id resource serve as that int.
        return R.id.api_font_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fonts_list;
    }

    @Override
    public AssetItemViewHolder getViewHolder(View v) {
        return new AssetItemViewHolder(v);
    }

    public void onTitleChanged(String newTitle) {
    }

    public void onSubtitleChanged(String newSubtitle) {
    }

    /**
     * Blocks on two network downloads through executeSync, so it must run off the main thread,
     * which bindView arranges with Task.callInBackground. Returns true only when both files
     * downloaded.
     */
    public static boolean downloadAsset(AssetItem asset) {
        String folder = AssetPaths.getFontsPath(PESApp.getInstance());
        // Both target names are checked before anything is fetched; if either would resolve
        // outside the folder, nothing is downloaded.
        if (!isInFolder(folder, asset.getFileName()) || !isInFolder(folder, asset.getFileName() + ".jpg")) {
            return false;
        }
        // Preview image first, then the font file itself; both must succeed
        boolean success = PRDownloader.download(asset.getPreviewUrl(), folder, asset.getFileName() + ".jpg").build().executeSync().isSuccessful();
        // The font download is attempted even when the preview failed, and success stays false if
        // either one fails.
        if (!PRDownloader.download(asset.getDownloadUrl(), folder, asset.getFileName()).build().executeSync().isSuccessful()) {
            success = false;
        }
        // Removing both means a pair with one failed half is not kept: a font whose preview failed
        // is deleted, and the row still offers the download.
        if (!success) {
            new File(folder + "/" + asset.getFileName() + ".jpg").delete();
            new File(folder + "/" + asset.getFileName()).delete();
        }
        return success;
    }

    /**
     * Resolves both paths canonically and requires the file's path to start with the folder path
     * plus a separator, so a name like "a/../../x" or one leading into a sibling folder returns
     * false; an IOException also returns false.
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

    /**
     * Views come from the fonts_list layout that getLayoutRes names.
     */
    public static class AssetItemViewHolder extends FastAdapter.ViewHolder<AssetItem> {
        public ImageView downloadButton;
        ProgressBar downloadProgress;
        ImageView image;
        ProgressBar progressBar;

        public AssetItemViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.fontsmg);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress_fonts);
            this.downloadButton = (ImageView) view.findViewById(R.id.fontsdownload);
            this.downloadProgress = (ProgressBar) view.findViewById(R.id.download_progress);
        }

        @Override
        public void bindView(final AssetItem item, List<Object> list) {
            // The file and the folder check are computed once per bind and captured by both click
            // listeners.
            final File file = new File(AssetPaths.getFontsPath(PESApp.getInstance()) + "/" + item.getFileName());
            final boolean inFolder = isInFolder(AssetPaths.getFontsPath(PESApp.getInstance()), item.getFileName());
            // A font already on disk gets the select icon and a listener that only posts events.
            if (file.exists() && inFolder) {
                this.downloadButton.setImageResource(R.drawable.select);
                this.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Two events go out in order on the bus found through the button's
                        // context: first the file path paired with the file name, then an
                        // AssetSelectedEvent.
                        StateHandler.getEventBusFrom(AssetItemViewHolder.this.downloadButton.getContext()).post(new KeyValuePair(file.getPath(), item.fileName));
                        StateHandler.getEventBusFrom(AssetItemViewHolder.this.downloadButton.getContext()).post(new AssetSelectedEvent());
                    }
                });
            } else {
                this.downloadButton.setImageResource(R.drawable.getit);
                this.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checked again because a successful download changes only the icon, not
                        // this listener. A later tap on the same binding lands here and must
                        // select the file now on disk instead of downloading it again.
                        if (file.exists() && inFolder) {
                            StateHandler.getEventBusFrom(AssetItemViewHolder.this.downloadButton.getContext()).post(new KeyValuePair(file.getPath(), item.getFileName()));
                            StateHandler.getEventBusFrom(AssetItemViewHolder.this.downloadButton.getContext()).post(new AssetSelectedEvent());
                            return;
                        }
                        // The progress bar replaces the button until the continuation below
                        // restores it.
                        AssetItemViewHolder.this.downloadProgress.setVisibility(View.VISIBLE);
                        AssetItemViewHolder.this.downloadButton.setVisibility(View.GONE);
                        // Makes sure the fonts folder exists
                        AssetPaths.getFontsPath(PESApp.getInstance());
                        // downloadAsset runs on the Bolts background pool, and continueWith with
                        // UI_THREAD_EXECUTOR brings the result back to the main thread, where
                        // views and toasts may be touched.
                        Task.callInBackground(new Callable<Boolean>() {
                            @Override
                            public Boolean call() {
                                return AssetItem.downloadAsset(item);
                            }
                        }).continueWith(new Continuation<Boolean, Object>() {

                            @Override
                            public Object then(Task<Boolean> task) throws Exception {
                                if (task.getResult().booleanValue()) {
                                    Toast.makeText(PESApp.getInstance(), "Downloaded Successfull", Toast.LENGTH_SHORT).show();
                                    // On success the button comes back with the select icon; on
                                    // failure it comes back as it was, still showing the download
                                    // icon.
                                    AssetItemViewHolder.this.downloadButton.setVisibility(View.VISIBLE);
                                    AssetItemViewHolder.this.downloadButton.setImageResource(R.drawable.select);
                                    AssetItemViewHolder.this.downloadProgress.setVisibility(View.GONE);
                                } else {
                                    Toast.makeText(PESApp.getInstance(), "Downloaded Not Successfull", Toast.LENGTH_SHORT).show();
                                    AssetItemViewHolder.this.downloadProgress.setVisibility(View.GONE);
                                    AssetItemViewHolder.this.downloadButton.setVisibility(View.VISIBLE);
                                }
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                });
            }
            // The preview loads on every bind; the listener hides the spinner whether Glide fails
            // or succeeds, and returns false so Glide still fills the image itself.
            RequestBuilder<Drawable> builder = Glide.with(this.itemView).load(item.getPreviewUrl());
            builder.apply(new RequestOptions().centerCrop());
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    AssetItemViewHolder.this.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    AssetItemViewHolder.this.progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
            builder.into(this.image);
        }

        @Override
        public void unbindView(AssetItem item) {
        }
    }
}
