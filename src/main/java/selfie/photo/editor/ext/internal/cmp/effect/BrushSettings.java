/*
 * Holds the settings of a brush layer: strength, spacing and jitter, plus the base brush values,
 * which resetDefaults sets to fixed starting values. createView builds one ColorRenderStep per
 * instance, and refreshLayer marks it dirty and posts a refresh, doing nothing until that view
 * exists. The settings are parceled in a fixed order that the parcel constructor reads back, and
 * the enabled flag set by setSelected travels with them. JSON export always yields an empty
 * object.
 */
package selfie.photo.editor.ext.internal.cmp.effect;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import selfie.photo.editor.eventbus.CollageEventIndex;
import selfie.photo.editor.ext.internal.cmp.item2.BaseBrushState;
import selfie.photo.editor.ext.internal.cmp.model.BrushPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.mask.layer.ColorRenderStep;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;

public class BrushSettings extends BaseBrushState
        implements LayerStack.Layer, Parcelable {

    @PersistentState.StateField float strength, spacing, jitter;
    boolean enabled;

    private ColorRenderStep renderStep;

    /**
     * getLayer is null until createView has run, so calling this earlier does nothing. The casts
     * hold because the only value getLayer returns is the ColorRenderStep built in createView.
     */
    public void refreshLayer() {
        if (getLayer() != null) {
            ((ColorRenderStep) getLayer()).markDirty();
            ((ColorRenderStep) getLayer()).postRefreshEvent();
        }
    }

    public float getSpacing() {
        return spacing;
    }

    public float getStrength() {
        return strength;
    }

    public float getJitter() {
        return jitter;
    }

    public BrushSettings() {
        super(CollageEventIndex.class);
        resetDefaults();
    }

    public void resetDefaults() {
        super.resetDefaults();
        strength = 1;
        spacing = 0;
        jitter = 0;
        this.size = 0.068911515f;
        this.hardness = 0.11080017f;
        this.opacity = 255;
        this.color = -1;
        this.brushType = BrushType.NORMAL_BRUSH;

        // A reset also clears selection, so isEnabled is false until setSelected(true) is called.
        enabled = false;
    }

    @Override
    protected void attach(StateHandler parent) {
        super.attach(parent);
        takeSnapshot();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        return BrushPanel.class;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    @Override
    public Renderable getLayer() {
        return renderStep;
    }

    public void setJitter(float jitter) {
        this.jitter = jitter;
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Strength, spacing, jitter and enabled follow the base data. The parcel constructor reads them back in
     * this order, so both sides must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(strength);
        dest.writeFloat(spacing);
        dest.writeFloat(jitter);
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<BrushSettings> CREATOR =
            new Parcelable.Creator<BrushSettings>() {
                @Override
                public BrushSettings createFromParcel(Parcel s) {
                    return new BrushSettings(s);
                }

                @Override
                public BrushSettings[] newArray(int size) {
                    return new BrushSettings[size];
                }
            };

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    /**
     * resetDefaults is not called here; spacing and jitter are read back from the parcel.
     */
    protected BrushSettings(Parcel in) {
        super(CollageEventIndex.class);
        // One serializable value is read and discarded before the four fields. The base is
        // constructed from CollageEventIndex rather than from the parcel, so base fields keep
        // whatever that constructor gives them.
        in.readSerializable();
        this.strength = in.readFloat();
        this.spacing = in.readFloat();
        this.jitter = in.readFloat();
        this.enabled = in.readByte() != 0;
    }

    @Override
    public boolean isPictureLayer() {
        return false;
    }

    @Override
    public Renderable createView(Context context) {
        // The render step is created once and reused on later calls. Unlike the blend layer's
        // view, it is held by a strong reference and is never rebuilt.
        if (renderStep == null) {
            renderStep = new ColorRenderStep(context, this);
        }
        return renderStep;
    }

    @Override
    public void setSelected(boolean selected) {
        enabled = selected;
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }
}
