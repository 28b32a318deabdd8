/*
 * Minimal picture layer with no brush settings and no subscriber index. It is never enabled,
 * ignores selection, names no tool class, writes nothing beyond the parent's parcel data and
 * serializes to an empty JSON object. Its view is a NoOpDrawView created on demand and held only
 * weakly.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import selfie.photo.editor.eventbus.SubscriberIndex;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.canvas.NoOpDrawView;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;

public class DefaultLayerState extends PersistentState implements Layer, Parcelable {
    public static final Creator<DefaultLayerState> CREATOR = new Creator<DefaultLayerState>() {
        @Override
        public DefaultLayerState createFromParcel(Parcel source) {
            return new DefaultLayerState(source);
        }

        @Override
        public DefaultLayerState[] newArray(int size) {
            return new DefaultLayerState[size];
        }
    };
    private WeakReference<Renderable> layerRef;

    public DefaultLayerState() {
        // The cast picks the index-class constructor overload, because a bare null would match the
        // Parcel constructor as well.
        super((Class<? extends SubscriberIndex>) null);
        layerRef = new WeakReference<>(null);
    }

    protected DefaultLayerState(Parcel in) {
        super(in);
        layerRef = new WeakReference<>(null);
    }

    @Override
    public boolean isPictureLayer() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Selection is ignored, so isEnabled stays false.
     */
    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        // Returns null, so callers looking up a tool for this layer must handle that case.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Renderable createView(Context context) {
        Renderable layer = getLayer();
        // A new view is made when none exists or when the previous one was collected.
        if (layer == null) {
            layer = new NoOpDrawView(context);
            layerRef = new WeakReference<>(layer);
        }
        return layer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Renderable getLayer() {
        return layerRef.get();
    }

    @Override
    public JSONObject toJson() {
        final JSONObject jsonObject = new JSONObject();

        return jsonObject;
    }
}
