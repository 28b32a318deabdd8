/*
 * Brush settings layer that adds two persistent values, hardness2 and flow, to the inherited brush
 * fields, and presents itself as a non-picture layer drawn by an OverlayTool created on demand.
 * setSelected drives what isEnabled reports. refreshLayer has no effect until createView has built
 * the view. Parcelling appends the selection flag, hardness2 and flow after the superclass data.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.mask.layer.OverlayTool;
import selfie.photo.editor.ext.internal.cmp.model.GradientPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;

public class BrushItem extends BaseBrushState implements Layer, Parcelable {

    @PersistentState.StateField
    float hardness2;
    @PersistentState.StateField
    float flow;
    boolean editable;

    private OverlayTool layer;

    public BrushItem() {
        // Passes a null class to the superclass, then fills the brush fields with the defaults
        // below, leaving the item unselected.
        super((Class) null);
        resetDefaults3();
    }

    public void refreshLayer() {
        // getLayer stays null until createView has run, so before that the refresh is skipped.
        if (getLayer() != null) {
            ((OverlayTool) getLayer()).markDirty();
            ((OverlayTool) getLayer()).postRefreshEvent();
        }
    }


    public float getHardness2() {
        return hardness2;
    }

    public float getFlow() {
        return flow;
    }

    /**
     * True only when both values are non-zero. With the defaults 0.25 and 0.16 this is true, and
     * setting flow to 0 makes it false.
     */
    public boolean hasHardnessAndFlow() {
        return !(hardness2 == 0 || flow == 0);
    }

    public void resetDefaults3() {
        size = 0.068911515f;
        hardness = 0.11080017f;
        opacity = 255;
        color = Color.WHITE;

        brushType = BrushType.NORMAL_BRUSH;

        // Unlike hardness2 and flow, this flag is not marked as a state field, so it only survives
        // through the parcel.
        editable = false;
        hardness2 = 0.25f;
        flow = 0.16f;
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    @Override
    public boolean isEnabled() {
        return editable;
    }

    public void setHardness2(float hardness2) {
        this.hardness2 = hardness2;
    }

    public void setFlow(float flow) {
        this.flow = flow;
    }

    @Override
    public Renderable getLayer() {
        return layer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // This order must match the parcel constructor, which reads the same three values, in the
        // same order, after the superclass data.
        dest.writeByte(editable ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.hardness2);
        dest.writeFloat(this.flow);
    }

    @Override
    public Renderable createView(Context context) {
        // The OverlayTool is created once and strongly held, so later calls return the same
        // instance, whatever context they pass.
        if (layer == null) {
            layer = new OverlayTool(context, this);
        }
        return layer;
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        return GradientPanel.class;
    }

    protected BrushItem(Parcel in) {
        super(in);
        this.editable = in.readByte() != 0;
        this.hardness2 = in.readFloat();
        this.flow = in.readFloat();
    }

    @Override
    protected void attach(StateHandler handler) {
        super.attach(handler);
        // The snapshot is taken only after the superclass has attached the handler.
        takeSnapshot();
    }

    @Override
    public void setSelected(boolean selected) {
        this.editable = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BrushItem> CREATOR = new Parcelable.Creator<BrushItem>() {
        @Override
        public BrushItem createFromParcel(Parcel in) {
            return new BrushItem(in);
        }

        @Override
        public BrushItem[] newArray(int size) {
            return new BrushItem[size];
        }
    };

    @Override
    public boolean isPictureLayer() {
        return false;
    }
}
