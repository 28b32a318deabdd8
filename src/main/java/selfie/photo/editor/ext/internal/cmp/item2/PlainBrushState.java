/*
 * Brush layer state for a non-picture layer drawn by a DotPatternRenderStep and tied to the
 * ImageLayerPanel tool. It overrides some base brush defaults, records selection in inEditMode,
 * parcels that flag after the parent's data and serializes to an empty JSON object. When attached
 * to a StateHandler, it takes a snapshot right after the parent attach, with no color adjustment.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import selfie.photo.editor.eventbus.SubscriberIndex;
import selfie.photo.editor.ext.internal.cmp.model.ImageLayerPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.mask.layer.DotPatternRenderStep;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;

public class PlainBrushState extends BaseBrushState implements Layer, Parcelable {

    public static final Creator<PlainBrushState> CREATOR = new Creator<PlainBrushState>() {
        @Override
        public PlainBrushState createFromParcel(Parcel source) {
            return new PlainBrushState(source);
        }

        @Override
        public PlainBrushState[] newArray(int size) {
            return new PlainBrushState[size];
        }
    };
    public boolean enabled = true;
    boolean inEditMode;
    private DotPatternRenderStep layer;

    public PlainBrushState() {
        super((Class<? extends SubscriberIndex>) null);
        resetDefaults2();
    }

    protected PlainBrushState(Parcel in) {
        super(in);
        // Must read in the order writeToParcel writes: the parent data first, then this byte.
        // resetDefaults2 is not run on this path, so the base defaults for size, hardness and
        // color apply.
        inEditMode = in.readByte() != 0;
    }

    @Override
    public void attach(StateHandler stateHandler) {
        super.attach(stateHandler);
        // The snapshot is taken only after the parent attach has run.
        takeSnapshot();
    }

    @Override
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();

        return json;
    }

    @Override
    public boolean isPictureLayer() {
        return false;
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
        return ImageLayerPanel.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Renderable createView(Context context) {
        // Created on the first call and kept in a strong field, so later calls return the same
        // view.
        if (layer == null) {
            layer = new DotPatternRenderStep(context, this);
        }
        return layer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.inEditMode ? (byte) 1 : (byte) 0);
    }

    @Override
    public Renderable getLayer() {
        return layer;
    }

    public void resetDefaults2() {
        size = 0.058911514f;
        hardness = 0.5108002f;
        opacity = 255;
        color = Color.WHITE;
        brushType = BrushType.NORMAL_BRUSH;
        inEditMode = false;
    }
}
