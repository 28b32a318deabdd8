/*
 * Brush layer state that renders through a StampTool, reports itself as a picture layer tied to
 * the ShadowPanel tool, and records in inEditMode whether it is selected. It applies its own
 * defaults over the base ones, keeps the view in a strong field that createView creates once, and
 * writes inEditMode to the parcel after the parent's data. When attached to a StateHandler, it
 * swaps a transparent color for AppUtils.getWhiteColor and then takes a snapshot.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import selfie.photo.editor.eventbus.StickerEventIndex;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.model.ShadowPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.mask.layer.StampTool;
import selfie.photo.editor.ext.internal.cmp.effect.StateHolder;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.brush.Brush;

public class DoodleSurfaceState extends BaseBrushState implements Layer, Parcelable {

    public static final Creator<DoodleSurfaceState> CREATOR = new Creator<DoodleSurfaceState>() {
        @Override
        public DoodleSurfaceState createFromParcel(Parcel source) {
            return new DoodleSurfaceState(source);
        }

        @Override
        public DoodleSurfaceState[] newArray(int size) {
            return new DoodleSurfaceState[size];
        }
    };
    boolean inEditMode;
    private StampTool layer;

    public DoodleSurfaceState() {
        super(StickerEventIndex.class);
        resetDefaults2();
    }

    protected DoodleSurfaceState(Parcel in) {
        super(in);
        // The base state reads its index class and resets the brush to its defaults; inEditMode
        // follows in the parcel. resetDefaults2 is not run, so color stays at the base red.
        inEditMode = in.readByte() != 0;
    }

    /**
     * Repeats the base defaults except for color. It is called only from the no-argument
     * constructor, after the base reset.
     */
    public void resetDefaults2() {
        size = 0.02f;
        hardness = 0.8f;
        opacity = 255;
        color = 0xffb71c1c;
        stampSize = 0.07f;
        stampHardness = 1.0f;
        inEditMode = false;
        processor = new Brush();
        brushType = BrushType.NORMAL_BRUSH;
    }

    @Override
    public JSONObject toJson() {
        // Output is nested under a "DoodleSurfaceState" key. A failing put, such as one given a
        // NaN or infinite float, is reported and yields an empty object.
        try {
            final JSONObject brush = new JSONObject();
            brush.put("brushSize", size);
            brush.put("brushHardness", hardness);
            brush.put("brushColor", color);
            brush.put("stampSize", stampSize);
            brush.put("stampHardness", stampHardness);
            brush.put("inEditMode", inEditMode);
            // A null brushType is written as the string "null", so the key is always present.
            brush.put("currentMode", brushType == null ? "null" : brushType);

            final JSONObject json = new JSONObject();
            json.put("DoodleSurfaceState", brush);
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
        return ShadowPanel.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Renderable createView(Context context) {
        // Built on the first call and kept in a strong field, so the same StampTool is returned
        // for the life of this state.
        if (layer == null) {
            layer = new StampTool(context, this);
        }
        return layer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay in this order, because the parcel constructor reads this byte after the
        // parent's data.
        dest.writeByte(this.inEditMode ? (byte) 1 : (byte) 0);
    }

    @Override
    public Renderable getLayer() {
        return layer;
    }

    @Override
    public void attach(StateHandler stateHandler) {
        super.attach(stateHandler);
        final StateHolder requestHolder = stateHandler.getState(StateHolder.class);

        // Both constructors leave color opaque, so this branch runs only if a transparent color
        // was set before attach.
        if (color == Color.TRANSPARENT) {
            color = AppUtils.getWhiteColor();
        }

        takeSnapshot();
    }

}
