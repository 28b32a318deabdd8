/*
 * Keeps the brush settings for the picture layer that GlImageView2 draws, and reports them to JSON
 * under a "CanvasSurfaceState" key. The view is held only through a weak reference: getLayer may
 * return null after garbage collection, and createView then builds a new view. Selection follows
 * the CanvasController mode, which is read again each time a sticky EmptyEvent is delivered.
 * attach replaces a still-transparent colour with the app's white before it takes the first
 * snapshot, so Color.TRANSPARENT works as the "not chosen yet" marker.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import selfie.photo.editor.brush.Brush;
import selfie.photo.editor.eventbus.CropEventIndex;
import selfie.photo.editor.eventbus.EmptyEvent;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.model.FilterPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.option.mode.EditMode;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.effect.StateHolder;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.canvas.GlImageView2;

/**
 * Picture layer drawn by GlImageView2. It is selected only while the canvas tool is in
 * TOOTH_BRUSH mode.
 */
public class CanvasModel extends BaseBrushState
        implements Layer, Parcelable {

    /**
     * Weak so the model does not keep the view alive; createView rebuilds the view whenever this
     * has been cleared.
     */
    private WeakReference<Renderable> layerRef = new WeakReference<>(null);
    boolean editMode;

    public static final Creator<CanvasModel> CREATOR = new Creator<CanvasModel>() {
        @Override
        public CanvasModel createFromParcel(Parcel in) {
            return new CanvasModel(in);
        }

        @Override
        public CanvasModel[] newArray(int size) {
            return new CanvasModel[size];
        }
    };

    public CanvasModel() {
        super(CropEventIndex.class);
        resetCanvasDefaults();
    }

    /**
     * Also drops any cached view and installs a fresh Brush processor, so a reset model draws with
     * new rendering objects.
     */
    public void resetCanvasDefaults() {
        size = 0.05f;
        hardness = 0.5f;
        color = Color.TRANSPARENT;

        editMode = false;
        layerRef = new WeakReference<>(null);
        processor = new Brush();
    }

    @Override
    public JSONObject toJson() {
        // If any put throws, the error is reported and an empty JSONObject is returned instead of
        // partial data.
        try {
            final JSONObject json = new JSONObject();

            json.put("brushSize", size);
            json.put("brushHardness", hardness);
            json.put("brushColor", color);
            json.put("inEditMode", editMode);

            final JSONObject result = new JSONObject();
            result.put("CanvasSurfaceState", json);

            return result;
        } catch (Exception e) {
            ErrorReporter.describe(e);
        }

        return new JSONObject();
    }

    @Override
    public boolean isEnabled() {
        return editMode;
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        return FilterPanel.class;
    }

    @Override
    public Renderable getLayer() {
        return layerRef.get();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sticky delivery means a subscriber registered after the last EmptyEvent still receives it at
     * once, so selection matches the current tool mode right away.
     */
    @Subscribe(sticky = true)
    public void onMassageEvent(EmptyEvent emptyEvent) {
        CanvasController canvasTool = getState(CanvasController.class);
        onToolChanged( canvasTool );
    }

    @Override
    public boolean isPictureLayer() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Matches the one readByte in the Parcel constructor; the write order and read order must
        // stay the same.
        dest.writeByte(this.editMode ? (byte) 1 : (byte) 0);
    }

    protected CanvasModel(Parcel in) {
        super(in);
        editMode = in.readByte() != 0;
    }

    @Override
    public Renderable createView(Context context) {
        // Reuses the live view; a new GlImageView2 is made only when the weak reference is empty
        // or has been cleared.
        Renderable renderable = getLayer();
        if (renderable == null) {
            renderable = new GlImageView2(context, this);
            layerRef = new WeakReference<>(renderable);
        }
        return renderable;
    }

    @Override
    protected void attach(StateHandler stateHandler) {
        super.attach(stateHandler);

        StateHolder stateHolder = stateHandler.getState(StateHolder.class);
        // fall back to the default color when none has been chosen yet
        if (this.color == Color.TRANSPARENT) {
            this.color = AppUtils.getWhiteColor();
        }

        // Taken after the colour fallback, so the snapshot records the resolved white rather than
        // the transparent marker.
        takeSnapshot();
    }

    protected void onToolChanged(CanvasController tool) {
        // For example, a switch to any mode other than TOOTH_BRUSH deselects this layer.
        setSelected(tool.getMode() == EditMode.TOOTH_BRUSH);
    }

    @Override
    public void setSelected(boolean value) {
        editMode = value;
    }
}
