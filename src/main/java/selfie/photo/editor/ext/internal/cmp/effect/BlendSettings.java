/*
 * Holds the settings of a blend-texture overlay layer: the texture, the blend mode and an
 * intensity, on top of the brush size, hardness and opacity from the base state. The values are
 * exported as JSON only when the overlay would have a visible effect. They are parceled in a fixed
 * order that the parcel constructor reads back. They drive a GlImageView that createView builds on
 * demand and keeps only through a weak reference. setSelected and isEnabled share the enabled
 * flag, which is not parceled.
 */
package selfie.photo.editor.ext.internal.cmp.effect;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import selfie.photo.editor.eventbus.FilterEventIndex;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.canvas.GlImageView;
import selfie.photo.editor.ext.internal.cmp.item.BlendTextureItem;
import selfie.photo.editor.ext.internal.cmp.item2.BaseBrushState;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.OverlayPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.option.BlendMode;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;

public class BlendSettings extends BaseBrushState
        implements LayerStack.Layer, Parcelable {

    /**
     * Set by setSelected and read by isEnabled. It is not written to the parcel, so a restored
     * instance starts with it false.
     */
    boolean enabled;
    @PersistentState.StateField BlendTextureItem blendTexture;
    @PersistentState.StateField BlendMode blendMode;
    @PersistentState.StateField float intensity;

    /**
     * Weak hold on the view built by createView. Once that view is collected, getLayer returns
     * null and the next createView builds a new one.
     */
    WeakReference<Renderable> layerRef;

    public BlendMode getBlendMode() {
        return blendMode;
    }

    public BlendTextureItem getBlendTexture() {
        return this.blendTexture;
    }

    public float getIntensity() {
        return this.intensity;
    }

    public BlendSettings() {
        super(FilterEventIndex.class);
        resetDefaults();
    }

    public void resetDefaults() {
        super.resetDefaults();
        this.blendTexture = BlendTextureItem.NONE;
        this.blendMode = BlendMode.NORMAL;
        this.intensity = 0.5f;
        // A reset also drops the link to the current view, so getLayer returns null until
        // createView runs again.
        this.layerRef = new WeakReference<>(null);
        this.size = 0.04f;
        this.hardness = 0.1f;
        this.opacity = 255;
    }

    @Override
    public JSONObject toJson() {
        try {
            // An overlay with no effect exports as an empty object: intensity 0 or below, no
            // texture, or the NONE texture. For example, intensity 0.5 with NONE gives {}.
            if (intensity <= 0.0f || blendTexture == null || blendTexture.equals(BlendTextureItem.NONE)) {
                return new JSONObject();
            }

            JSONObject overlayState = new JSONObject();
            overlayState.put("blendTextureModel", blendTexture == null ? "null" : blendTexture.toJson());
            overlayState.put("blendMode", blendMode != null ? blendMode : "null");
            overlayState.put("overlayIntensity", intensity);

            JSONObject wrapper = new JSONObject();
            wrapper.put("BlendState", overlayState);

            return wrapper;
        } catch (Exception ex) {
            // Any failure while building the JSON is reported, and an empty object is returned
            // instead.
            ErrorReporter.describe(ex);
            return new JSONObject();
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        return OverlayPanel.class;
    }

    @Override
    public Renderable getLayer() {
        return layerRef.get();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.blendTexture, flags);
        // A null mode is stored as -1, otherwise as its ordinal. The parcel constructor maps the
        // ordinal back through BlendMode.values(), so reordering the enum constants changes what a
        // stored parcel reads as.
        dest.writeInt(this.blendMode == null ? -1 : this.blendMode.ordinal());
        dest.writeFloat(this.intensity);
    }

    protected BlendSettings(Parcel in) {
        super(in);
        // Defaults run before the reads, so fields that are not in the parcel, such as the view
        // link, hold their reset values.
        resetDefaults();
        this.blendTexture = in.readParcelable(BlendTextureItem.class.getClassLoader());
        int tmpBlendMode = in.readInt();
        this.blendMode = tmpBlendMode == -1 ? null : BlendMode.values()[tmpBlendMode];
        this.intensity = in.readFloat();
    }

    public static final Parcelable.Creator<BlendSettings> CREATOR =
            new Parcelable.Creator<BlendSettings>() {
                @Override
                public BlendSettings createFromParcel(Parcel s) {
                    return new BlendSettings(s);
                }

                @Override
                public BlendSettings[] newArray(int size) {
                    return new BlendSettings[size];
                }
            };

    @Override
    protected void attach(StateHandler parent) {
        super.attach(parent);
    }

    @Override
    public boolean isPictureLayer() {
        return false;
    }

    @Override
    public Renderable createView(Context context) {
        Renderable layer = getLayer();
        // Reuses the live view while the weak reference still holds it; otherwise a new
        // GlImageView is made and remembered.
        if (layer == null) {
            layer = new GlImageView(context, this);
            layerRef = new WeakReference<>(layer);
        }
        return layer;
    }

    @Override
    public void setSelected(boolean selected) {
        enabled = selected;
    }
}
