/*
 * Picture layer without settings whose only job is to supply an ExportRenderer view. It reports
 * itself as a picture layer, is never enabled, ignores selection and returns no tool class. The
 * renderer is held only weakly, so getLayer can return null after garbage collection and
 * createView then builds a new one. Nothing is written to or read from the parcel, so unparcelling
 * yields an instance with an empty view cache.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.crop.ExportRenderer;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;

public class PlaceholderItem implements Layer {
    private WeakReference<ExportRenderer> layerRef = new WeakReference<>(null);

    public PlaceholderItem() {
    }

    @Override
    public ExportRenderer createView(Context context) {
        ExportRenderer layer = getLayer();

        // The view is only weakly cached and recreated once it has been collected
        if (layer == null) {
            layer = new ExportRenderer(context, this);
            layerRef = new WeakReference<>(layer);
        }
        return layer;
    }

    @Override
    public ExportRenderer getLayer() {
        // Returns null before the first createView call and after the renderer has been collected.
        return layerRef.get();
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing.
     */
    protected PlaceholderItem(Parcel in) {
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<PlaceholderItem> CREATOR = new Parcelable.Creator<PlaceholderItem>() {
        @Override
        public PlaceholderItem createFromParcel(Parcel in) {
            return new PlaceholderItem(in);
        }

        @Override
        public PlaceholderItem[] newArray(int size) {
            return new PlaceholderItem[size];
        }
    };

    @Override
    public boolean isPictureLayer() {
        return true;
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        return null;
    }
}
