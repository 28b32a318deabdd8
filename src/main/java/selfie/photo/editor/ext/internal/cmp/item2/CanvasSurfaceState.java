/*
 * Brush layer state that builds a DrawView for drawing, reports itself as a picture layer tied to
 * the VignettePanel tool, and tracks in inEditMode whether it is being edited. The flag follows a
 * sticky EmptyV event: on each event the state reads the CanvasController state and is selected
 * only when the mode is BRUSH. The view is held through a weak reference, and createView rebuilds
 * it once it has been collected. The transparent color set by resetDefaults2 acts as a marker that
 * attach replaces with AppUtils.getWhiteColor before taking a snapshot.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import selfie.photo.editor.eventbus.BorderEventIndex;
import selfie.photo.editor.eventbus.EmptyV;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.model.VignettePanel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.crop.DrawView;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.effect.StateHolder;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.option.mode.EditMode;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.brush.Brush;

public class CanvasSurfaceState extends BaseBrushState implements Layer, Parcelable {

    public static final Creator<CanvasSurfaceState> CREATOR = new Creator<CanvasSurfaceState>() {
        @Override
        public CanvasSurfaceState createFromParcel(Parcel source) {
            return new CanvasSurfaceState(source);
        }

        @Override
        public CanvasSurfaceState[] newArray(int size) {
            return new CanvasSurfaceState[size];
        }
    };
    boolean inEditMode;
    private WeakReference<Renderable> layerRef;

    public CanvasSurfaceState() {
        super(BorderEventIndex.class);
        // Runs after the base resetDefaults, so these size, hardness and color values win.
        resetDefaults2();
    }

    protected CanvasSurfaceState(Parcel in) {
        super(in);
        inEditMode = in.readByte() != 0;
        // resetDefaults2 isn't run on the parcel path, so color keeps the base default rather than
        // transparent and attach leaves it alone. The view reference starts empty.
        layerRef = new WeakReference<>(null);
    }

    public void resetDefaults2() {
        size = 0.05f;
        hardness = 0.5f;
        color = Color.TRANSPARENT;
        inEditMode = false;
        layerRef = new WeakReference<>(null);
        processor = new Brush();
    }

    @Override
    public JSONObject toJson() {
        // Nests the brush values under a "CanvasSurfaceState" key. If a put fails, for example on
        // a NaN or infinite size or hardness, the error is reported and an empty object is
        // returned.
        try {
            final JSONObject brush = new JSONObject();
            brush.put("brushSize", size);
            brush.put("brushHardness", hardness);
            brush.put("brushColor", color);
            brush.put("inEditMode", inEditMode);

            final JSONObject json = new JSONObject();
            json.put("CanvasSurfaceState", brush);
            return json;
        } catch (Exception e) {
            ErrorReporter.describe(e);
        }
        return new JSONObject();
    }

    @Override
    public boolean isPictureLayer() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return inEditMode;
    }

    @Override
    public void setSelected(boolean selected) {
        inEditMode = selected;
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        return VignettePanel.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Renderable createView(Context context) {
        Renderable layer = getLayer();
        // The layer is null before the first call and again after the view has been
        // garbage-collected. The weak reference means this state does not keep the view alive.
        if (layer == null) {
            layer = new DrawView(context, this);
            layerRef = new WeakReference<>(layer);
        }
        return layer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's data, matching the read order in the parcel constructor.
        dest.writeByte(this.inEditMode ? (byte) 1 : (byte) 0);
    }

    @Override
    public Renderable getLayer() {
        return layerRef.get();
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(EmptyV event) {
        updateEditMode(getState(CanvasController.class));
    }

    @Override
    protected void attach(StateHandler stateHandler) {
        super.attach(stateHandler);

        final StateHolder requestHolder = stateHandler.getState(StateHolder.class);

        if (color == Color.TRANSPARENT) {
            color = AppUtils.getWhiteColor();
        }
        takeSnapshot();
    }

    protected void updateEditMode(CanvasController canvasController) {
        setSelected(canvasController.getMode() == EditMode.BRUSH);
    }
}
