/*
 * Pen settings layer built on the inherited brush fields, using the same base defaults as the
 * brush item and a FilterRenderer, created on demand, as its view. setSelected sets editable,
 * which is what isEnabled reports. Its tool class is ColorTool. The parcel carries the superclass
 * data plus one selection byte.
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
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.mask.layer.FilterRenderer;
import selfie.photo.editor.ext.internal.cmp.model.ColorTool;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;

public class PenItem extends BaseBrushState implements Layer, Parcelable {
    boolean editable;

    private FilterRenderer layer;

    public boolean enabled = true;

    public PenItem() {
        // A null class goes to the superclass, then the defaults are applied, so a new pen starts
        // unselected.
        super((Class) null);
        resetDefaults4();
    }

    public void resetDefaults4() {
        size = 0.068911515f;
        hardness = 0.11080017f;
        opacity = 255;
        color = Color.WHITE;

        brushType = BrushType.NORMAL_BRUSH;

        editable = false;
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    @Override
    public boolean isEnabled() {
        return editable;
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        return ColorTool.class;
    }

    @Override
    public Renderable getLayer() {
        return layer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // One byte after the superclass data. The parcel constructor reads it back at the same
        // position, so both must change together.
        dest.writeByte(editable ? (byte) 1 : (byte) 0);
    }

    @Override
    public Renderable createView(Context context) {
        // Created once and strongly held, so the same FilterRenderer is returned on every later
        // call.
        if (layer == null) {
            layer = new FilterRenderer(context, this);
        }
        return layer;
    }

    protected PenItem(Parcel in) {
        super(in);
        this.editable = in.readByte() != 0;
    }

    @Override
    public void attach(StateHandler handler) {
        super.attach(handler);
        // The snapshot follows the superclass attach, so it is taken with the handler already in
        // place.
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

    public static final Parcelable.Creator<PenItem> CREATOR = new Parcelable.Creator<PenItem>() {
        @Override
        public PenItem createFromParcel(Parcel in) {
            return new PenItem(in);
        }

        @Override
        public PenItem[] newArray(int size) {
            return new PenItem[size];
        }
    };

    @Override
    public boolean isPictureLayer() {
        return false;
    }
}
