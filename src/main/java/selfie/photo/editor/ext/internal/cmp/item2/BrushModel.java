/*
 * Keeps brush settings for a non-picture layer: size, hardness, opacity, colour and brush type,
 * which it sets on the base fields. Its view is a TeethWhiteningRenderer that is built on the
 * first createView call and kept for the life of the model. The editMode flag is both the
 * selection state and the enabled state. It is parcelled as one byte after the base class state,
 * and attach takes a snapshot once the base class has attached.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import selfie.photo.editor.ext.internal.cmp.model.BrushTool;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.mask.layer.TeethWhiteningRenderer;

public class BrushModel extends BaseBrushState
        implements Layer, Parcelable {

    /**
     * Stays null until createView runs, so getLayer returns null before then; after that the same
     * renderer is returned every time.
     */
    private TeethWhiteningRenderer layer;
    boolean editMode;

    public static final Creator<BrushModel> CREATOR = new Creator<BrushModel>() {
        @Override
        public BrushModel createFromParcel(Parcel in) {
            return new BrushModel(in);
        }

        @Override
        public BrushModel[] newArray(int size) {
            return new BrushModel[size];
        }
    };

    public BrushModel() {
        // Passing null needs the cast so that the Class-typed superclass constructor is chosen.
        super((Class) null);
        resetBrushDefaults();
    }

    /**
     * Resets the base brush fields and clears selection; opacity 255 is the full value of a byte
     * channel.
     */
    public void resetBrushDefaults() {
        size = 0.025911516f;
        hardness = 0.11080017f;
        opacity = 255;
        color = Color.WHITE;
        brushType = BrushType.NORMAL_BRUSH;

        editMode = false;
    }

    @Override
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();

        return json;
    }

    @Override
    public boolean isEnabled() {
        return editMode;
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        return BrushTool.class;
    }


    @Override
    public Renderable getLayer() {
        return layer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay last and match the single readByte in the Parcel constructor, because a Parcel
        // is read back in the order it was written.
        dest.writeByte(this.editMode ? (byte) 1 : (byte) 0);
    }

    @Override
    public Renderable createView(Context context) {
        if (layer == null) {
            layer = new TeethWhiteningRenderer(context, this);
        }
        return layer;
    }

    @Override
    public boolean isPictureLayer() {
        return false;
    }


    protected BrushModel(Parcel in) {
        super(in);
        editMode = in.readByte() != 0;
    }

    @Override
    public void attach(StateHandler stateHandler) {
        super.attach(stateHandler);
        // Runs after super.attach so the snapshot is taken once the handler is attached.
        takeSnapshot();
    }

    @Override
    public void setSelected(boolean value) {
        editMode = value;
    }
}
