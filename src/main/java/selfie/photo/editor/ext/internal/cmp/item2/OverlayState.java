/*
 * Brush layer state for a non-picture overlay rendered by a ShaderRenderStep and tied to the
 * GlowPanel tool. It adds one field, scale, which defaults to 3.0. createView creates the view
 * once and keeps it in a strong field. refreshLayer marks the view dirty and posts a refresh
 * event, and does nothing until the view exists.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;

import org.json.JSONObject;

import selfie.photo.editor.eventbus.SubscriberIndex;
import selfie.photo.editor.ext.internal.cmp.model.GlowPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.mask.layer.ShaderRenderStep;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;

public class OverlayState extends BaseBrushState implements Layer {

    public static final Creator<OverlayState> CREATOR = new Creator<OverlayState>() {
        @Override
        public OverlayState createFromParcel(Parcel source) {
            return new OverlayState(source);
        }

        @Override
        public OverlayState[] newArray(int size) {
            return new OverlayState[size];
        }
    };
    @StateField
    public float scale;
    boolean inEditMode;
    private ShaderRenderStep layer;

    public OverlayState() {
        // The cast selects the index-class constructor for the null argument. resetDefaults2 then
        // overrides the base brush values.
        super((Class<? extends SubscriberIndex>) null);
        resetDefaults2();
    }

    protected OverlayState(Parcel in) {
        super(in);
        // scale is read right after the parent's data, in the order writeToParcel writes it.
        // inEditMode isn't parceled, so it stays false, and the view starts unset.
        scale = in.readFloat();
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
        return GlowPanel.class;
    }

    @Override
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();

        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ShaderRenderStep createView(Context context) {
        // Every later call returns the same instance.
        if (layer == null) {
            layer = new ShaderRenderStep(context, this);
        }
        return layer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(scale);
    }

    @Override
    public ShaderRenderStep getLayer() {
        return layer;
    }

    public void resetDefaults2() {
        scale = 3.0f;
        inEditMode = false;
        size = 0.068911515f;
        hardness = 0.61080015f;
        opacity = 255;
        color = Color.WHITE;
        brushType = BrushType.NORMAL_BRUSH;
    }

    public void refreshLayer() {
        if (getLayer() != null) {
            getLayer().markDirty();
            getLayer().postRefreshEvent();
        }
    }
}
