/*
 * Models one entry of the filter picker: an id, a display name, a category and an intensity that a
 * FastAdapter list shows and that can be parceled or turned into JSON. Subclasses supply
 * renderThumbnail. The nested ViewHolder binds an item by first showing the plain preview bitmap,
 * then, for every item but NoneFilter, replacing it with a filtered version. Inside
 * PESEditActivity that version is drawn on the GL thread through PreviewRunnable and
 * SetBitmapRunnable; elsewhere renderThumbnail runs on a bolts background task and its result is
 * set on the UI thread. A static flag shared by all items limits thumbnail error reports to the
 * first failure.
 */
package selfie.photo.editor.ext.internal.filter.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.activity.PESEditActivity;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.BitmapLoader;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.option.FilterCategory;
import selfie.photo.editor.ext.internal.component.render.GlSurfaceLayer;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;

public abstract class FilterItem extends AbstractItem<FilterItem, FilterItem.ViewHolder> implements Parcelable {
    /**
     * Strength of the filter; it starts at 1, and PreviewRunnable also forces it to 1 while
     * drawing a thumbnail.
     */
    public float intensity = 1;

    public FilterCategory category;

    public String name;

    public String filterId;

    /**
     * Shared by every item and thread; it is true until the first faulted background thumbnail
     * task is reported, then false, so later failures go unreported.
     */
    private static boolean errorReported = true;

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public FilterItem(String id, String name, FilterCategory filterCategory) {
        this.filterId = id;
        this.name = name;
        category = filterCategory;
    }

    public FilterItem(String id, String name) {
        this.filterId = id;
        this.name = name;
        category = FilterCategory.NONE;
    }

    public FilterItem() {

    }

    @Override
    public int getType() {
        // Every filter item reports the same view type, so the adapter treats all subclasses as
        // one kind of row built from pes_filter_item.
        return R.id.contentHolder;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal only when they are the same concrete class with the same category
        // and filterId; name and intensity are ignored, so items that differ only in intensity
        // compare equal.
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        FilterItem that = (FilterItem) obj;
        if (category != that.category) {
            return false;
        }
        return filterId != null ? filterId.equals(that.filterId) : that.filterId == null;
    }

    /**
     * Chains the superclass hash with category and filterId using the usual multiplier 31; a null
     * field adds 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (filterId != null ? filterId.hashCode() : 0);
        return result;
    }

    // Layout resource of the list item
    @Override
    public int getLayoutRes() {
        return R.layout.pes_filter_item;
    }

    // Creates the view holder for the list item
    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    public abstract Bitmap renderThumbnail(int thumbnailSize);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The category travels as its ordinal, with -1 for null, so the reading constructor must
        // read the same four fields in this order, and FilterCategory's constant order must match
        // between writer and reader.
        dest.writeInt(this.category == null ? -1 : this.category.ordinal());
        dest.writeString(this.name);
        dest.writeString(this.filterId);
        dest.writeFloat(this.intensity);
    }

    protected FilterItem(Parcel in) {
        int tmpFilterType = in.readInt();
        // -1 maps back to null; any other value indexes FilterCategory.values(), so ordinal 2
        // yields the third constant.
        this.category = tmpFilterType == -1 ? null : FilterCategory.values()[tmpFilterType];
        this.name = in.readString();
        this.filterId = in.readString();
        this.intensity = in.readFloat();
    }

    public JSONObject toJson() {
        try {
            JSONObject fastImageFilterObject = new JSONObject();
            // A null category or name is stored as the string "null" rather than left out, while
            // filterId is put as it stands.
            fastImageFilterObject.put("filterCategoryEnum", category == null ? "null" : category);
            fastImageFilterObject.put("names", name != null ? name : "null");
            fastImageFilterObject.put("id", filterId);
            fastImageFilterObject.put("filterIntensity", intensity);
            // The fields are nested under a single "FastImageFilter" key; if building fails, the
            // error is reported and an empty object is returned.
            JSONObject result = new JSONObject();
            result.put("FastImageFilter", fastImageFilterObject);
            return result;
        } catch (Exception e) {
            ErrorReporter.describe(e);
            return new JSONObject();
        }
    }

    /**
     * Returns the editor's current default bitmap and falls back to the default_image drawable; if
     * both are null it throws, and bindView catches that.
     */
    public Bitmap getPreviewBitmap(int size) {
        Resources tmpRes = PESApp.getAppResources();
        Bitmap previewBitmap = EditorImageState.getDefaultBitmap();
        if (previewBitmap == null) {
            previewBitmap = BitmapLoader.decodeResourceFromMemory(tmpRes, R.drawable.default_image);
        }
        if (previewBitmap == null) {
            throw new RuntimeException("Not able to load Preview image for filter");
        }
        return previewBitmap;
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<FilterItem> {
        public ImageView thumbnail;

        public TextView label;

        public RelativeLayout selectedBackground;

        public IconicsImageView seekBarIcon;

        public ViewHolder(View view) {
            super(view);
            view.findViewById(R.id.contentHolder);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            label = (TextView) view.findViewById(R.id.label);
            selectedBackground = (RelativeLayout) view.findViewById(R.id.selected_item);
            seekBarIcon = (IconicsImageView) view.findViewById(R.id.seekBar_icon);
        }

        // Binds the item to the views
        @Override
        public void bindView(FilterItem item, List<Object> payloads) {
            label.setText(item.name.toUpperCase());
            try {
                // Shows the unfiltered preview first, so the cell has an image even if the
                // filtered render below fails or returns null.
                thumbnail.setImageBitmap(item.getPreviewBitmap(80));
            } catch (Exception e) {
                // Ignore failures here; the label is already shown
            }
            // Selection state of the item
            if (item.isSelected()) {
                selectedBackground.setVisibility(View.VISIBLE);
            } else {
                selectedBackground.setVisibility(View.GONE);
            }

            // NoneFilter gets no seek-bar icon and, just below, no filtered rendering, so its cell
            // keeps the plain preview.
            if (item instanceof NoneFilter) {
                seekBarIcon.setVisibility(View.GONE);
            } else {
                seekBarIcon.setVisibility(View.VISIBLE);
            }

            if (item instanceof NoneFilter) {
                return;
            }

            // In the editing activity the thumbnail is drawn through the live GL layer stack; any
            // other host renders it with renderThumbnail off the UI thread.
            if (thumbnail.getContext() instanceof PESEditActivity) {
                // Code to show fast small preview filter on thumbnail directly
                try {
                    applyPreview(thumbnail.getContext(), item.getPreviewBitmap(80), item, thumbnail);
                } catch (RuntimeException e) {
                    // No preview bitmap could be loaded; the cell keeps what it already shows
                }
            } else {
                // renderThumbnail(100) runs on the background executor; on OutOfMemoryError the
                // plain preview bitmap is returned instead, and any other throwable faults the
                // task.
                Task.call(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        try {
                            return item.renderThumbnail(100);
                        } catch (OutOfMemoryError e) {
                            // Use the smaller bitmap to avoid memory errors
                            return item.getPreviewBitmap(80);
                        }
                    }
                }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Bitmap, Object>() {
                    @Override
                    public Object then(Task<Bitmap> task) {
                        // Runs on the UI thread; a null result, as PresetFilter and NoneFilter
                        // give, leaves the image set earlier in place.
                        if (!task.isFaulted()) {
                            if (task.getResult() != null) {
                                thumbnail.setImageBitmap(task.getResult());
                            }
                        } else {
                            // Report the first failure only
                            if (errorReported && task.getError() != null) {
                                ErrorReporter.describe(task.getError());
                                errorReported = false;
                            }
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }

        // Unbinds the item from the views
        @Override
        public void unbindView(FilterItem item) {
            // empty
        }

        /**
         * Fetches this context's LayerStack state and its GL surface; without a surface nothing is
         * queued and the cell keeps the plain preview, otherwise PreviewRunnable renders on the GL
         * thread and posts the result back.
         */
        void applyPreview(Context context, Bitmap bitmap, FilterItem item, ImageView imageView) {
            LayerStack mainBackgroundState = StateHandler.getStateHandler(context).getState(LayerStack.class);
            GlSurfaceLayer glSurfaceView = mainBackgroundState.collectAnnotatedFields();

            if (glSurfaceView == null) {
                return;
            }

            glSurfaceView.runOnGlThread(new PreviewRunnable(this, item, mainBackgroundState, bitmap, imageView));
        }
    }

}
