/*
 * Holds photo adjustment values (tone, color, blur, rotation and flip, film effects, a curve
 * index, noise and gamma) for an adjustment layer drawn by a SaturationRenderStep. createView
 * builds that render step once; refresh and refreshLayer mark it dirty and post a refresh, and do
 * nothing before it exists. resetDefaults puts every persisted value at its neutral point, which
 * hasAdjustments compares against. The persisted values round-trip through a parcel in a fixed
 * order. autoFix, documentary, fillLight, temperature and the three color ints are not annotated,
 * not parceled and not reset.
 */
package selfie.photo.editor.ext.internal.cmp.effect;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import selfie.photo.editor.eventbus.EditorEventIndex;
import selfie.photo.editor.ext.internal.cmp.item2.BaseBrushState;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.mask.layer.SaturationRenderStep;
import selfie.photo.editor.ext.internal.cmp.model.AdjustPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;

public class ColorSettings extends BaseBrushState
        implements LayerStack.Layer, Parcelable {

    /**
     * Persisted adjustment values; resetDefaults gives each one its neutral value.
     */
    @PersistentState.StateField
    float tint, exposure, warmth, shadows, highlights,
            contrast, saturation, brightness, hue, blur;
    @PersistentState.StateField
    int rotation, flipMode;
    @PersistentState.StateField
    float sepia, vignette, grain, fade;
    @PersistentState.StateField
    int curveIndex;
    @PersistentState.StateField
    float noise;
    @PersistentState.StateField
    float gamma;
    /**
     * These seven values have no StateField mark, are not parceled and are not cleared by
     * resetDefaults. A parcel-restored instance therefore has them at 0, while a reset instance
     * keeps its old values.
     */
    float autoFix, documentary, fillLight, temperature;
    int duoToneFirstColor, duoToneSecondColor, tintColor;

    /**
     * Set by setSelected, read by isEnabled and cleared by resetDefaults. It is not parceled, so a
     * restored instance starts with it false.
     */
    boolean enabled;

    /**
     * Same as refreshLayer, and does nothing until createView has built the render step.
     */
    public void refresh() {
        refreshLayer();
    }

    public float getHue() {
        return hue;
    }

    public float getExposure() {
        return exposure;
    }

    public float getShadows() {
        return shadows;
    }

    public float getTint() {
        return tint;
    }

    public float getBlur() {
        return blur;
    }

    public int getRotation() {
        return rotation;
    }

    public int getFlipMode() {
        return flipMode;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getSepia() {
        return sepia;
    }

    public float getContrast() {
        return contrast;
    }

    public float getVignette() {
        return vignette;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getWarmth() {
        return warmth;
    }

    public float getGrain() {
        return grain;
    }

    public float getHighlights() {
        return highlights;
    }

    public float getFade() {
        return fade;
    }

    public int getCurveIndex() {
        return curveIndex;
    }

    public float getNoise() {
        return noise;
    }

    /**
     * True if any value differs from its resetDefaults neutral: gamma is neutral at 1,
     * everything else at 0. The comparison is exact, so 0.0001 already counts. Keep this in step
     * with resetDefaults when adding a field.
     */
    public boolean hasAdjustments() {
        // Example: all values at 0 with gamma 1 gives false; shadows at 0.2 alone, or gamma at 1.2
        // alone, gives true.
        return (tint != 0f || exposure != 0f || warmth != 0f
                || shadows != 0f || highlights != 0f || contrast != 0f
                || saturation != 0f || brightness != 0f || hue != 0f
                || blur != 0f || rotation != 0 || flipMode != 0
                || sepia != 0f || vignette != 0f || grain != 0f
                || fade != 0f || curveIndex != 0 || noise != 0f || gamma != 1f);
    }

    public void resetDefaults() {
        super.resetDefaults();
        this.tint = 0.0f;
        this.exposure = 0.0f;
        this.warmth = 0.0f;
        this.shadows = 0.0f;
        this.highlights = 0.0f;
        this.contrast = 0.0f;
        this.saturation = 0.0f;
        this.brightness = 0.0f;
        this.hue = 0.0f;
        this.blur = 0.0f;
        this.rotation = 0;
        this.flipMode = 0;
        this.sepia = 0.0f;
        this.vignette = 0.0f;
        this.grain = 0.0f;
        this.fade = 0.0f;
        this.curveIndex = 0;
        this.noise = 0.0f;
        this.gamma = 1.0f;

        // Dropping the render step means the next createView builds a fresh one, and refreshLayer
        // does nothing until then.
        this.renderStep = null;
        this.enabled = false;
    }

    /**
     * Once the step exists, it is marked dirty before the refresh event is posted.
     */
    public void refreshLayer() {
        if (getLayer() != null) {
            getLayer().markDirty();
            getLayer().postRefreshEvent();
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setFlipMode(int flipMode) {
        this.flipMode = flipMode;
    }

    public void setCurveIndex(int curveIndex) {
        this.curveIndex = curveIndex;
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        return AdjustPanel.class;
    }

    /**
     * Returns this so calls can be chained, as setTint and setWarmth also do. Like most setters
     * here, it does not mark the layer dirty itself.
     */
    public ColorSettings setExposure(float exposure) {
        this.exposure = exposure;
        return this;
    }

    /**
     * This is the only setter that refreshes the layer at once; the others just store the value
     * and leave the redraw to refresh or refreshLayer.
     */
    public void setShadows(float shadows) {
        this.shadows = shadows;
        refreshLayer();
    }

    public void setBlur(float blur) {
        this.blur = blur;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setSepia(float sepia) {
        this.sepia = sepia;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public ColorSettings setTint(float tint) {
        this.tint = tint;
        return this;
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public void setGrain(float grain) {
        this.grain = grain;
    }

    public ColorSettings setWarmth(float warmth) {
        this.warmth = warmth;
        return this;
    }

    public void setFade(float fade) {
        this.fade = fade;
    }

    public void setNoise(float noise) {
        this.noise = noise;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public float getGamma() {
        return gamma;
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    /**
     * The tune pass's dark level is the shadows value.
     */
    public float getBlakish() {
        return shadows;
    }

    /**
     * The tune pass's light level is the highlights value, the counterpart of getBlakish's dark
     * level.
     */
    public float getBright() {
        return highlights;
    }

    public float getAutoFix() {
        return autoFix;
    }

    public void setAutoFix(float autoFix) {
        this.autoFix = autoFix;
    }

    public float getDocumentary() {
        return documentary;
    }

    public void setDocumentary(float documentary) {
        this.documentary = documentary;
    }

    public float getFillLight() {
        return fillLight;
    }

    public void setFillLight(float fillLight) {
        this.fillLight = fillLight;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public int getDuoToneFirstColor() {
        return duoToneFirstColor;
    }

    public void setDuoToneFirstColor(int color) {
        this.duoToneFirstColor = color;
    }

    public int getDuoToneSecondColor() {
        return duoToneSecondColor;
    }

    public void setDuoToneSecondColor(int color) {
        this.duoToneSecondColor = color;
    }

    public int getTintColor() {
        return tintColor;
    }

    public void setTintColor(int color) {
        this.tintColor = color;
    }

    /**
     * Nineteen values follow the base data. The parcel constructor reads them in exactly this
     * order, so an added field must go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.tint);
        dest.writeFloat(this.exposure);
        dest.writeFloat(this.warmth);
        dest.writeFloat(this.shadows);
        dest.writeFloat(this.highlights);
        dest.writeFloat(this.contrast);
        dest.writeFloat(this.saturation);
        dest.writeFloat(this.brightness);
        dest.writeFloat(this.hue);
        dest.writeFloat(this.blur);
        dest.writeInt(this.rotation);
        dest.writeInt(this.flipMode);
        dest.writeFloat(this.sepia);
        dest.writeFloat(this.vignette);
        dest.writeFloat(this.grain);
        dest.writeFloat(this.fade);
        dest.writeInt(this.curveIndex);
        dest.writeFloat(this.noise);
        // The seven unmarked values, autoFix through tintColor, are not written to the parcel.
        dest.writeFloat(this.gamma);
    }

    public static final Parcelable.Creator<ColorSettings> CREATOR =
            new Parcelable.Creator<ColorSettings>() {
                @Override
                public ColorSettings createFromParcel(Parcel s) {
                    return new ColorSettings(s);
                }

                @Override
                public ColorSettings[] newArray(int size) {
                    return new ColorSettings[size];
                }
            };

    @Override
    public JSONObject toJson() {
        // No adjustment value is exported; the result is always an empty object.
        return new JSONObject();
    }

    public ColorSettings() {
        super(EditorEventIndex.class);
        resetDefaults();
    }

    /**
     * Narrows the return type to SaturationRenderStep, so refreshLayer can call markDirty and
     * postRefreshEvent without the cast BrushSettings needs.
     */
    @Override
    public SaturationRenderStep getLayer() {
        return renderStep;
    }

    /**
     * The base's index class is skipped, then the fields are read in the order writeToParcel
     * wrote them. renderStep stays null after resetDefaults.
     */
    protected ColorSettings(Parcel in) {
        super(EditorEventIndex.class);
        // Defaults run first, so enabled is false before the parcel values overwrite the persisted
        // fields.
        resetDefaults();
        in.readSerializable();
        this.tint = in.readFloat();
        this.exposure = in.readFloat();
        this.warmth = in.readFloat();
        this.shadows = in.readFloat();
        this.highlights = in.readFloat();
        this.contrast = in.readFloat();
        this.saturation = in.readFloat();
        this.brightness = in.readFloat();
        this.hue = in.readFloat();
        this.blur = in.readFloat();
        this.rotation = in.readInt();
        this.flipMode = in.readInt();
        this.sepia = in.readFloat();
        this.vignette = in.readFloat();
        this.grain = in.readFloat();
        this.fade = in.readFloat();
        this.curveIndex = in.readInt();
        this.noise = in.readFloat();
        this.gamma = in.readFloat();
    }

    /**
     * Built by createView on its first call and cleared by resetDefaults.
     */
    private SaturationRenderStep renderStep;

    @Override
    public SaturationRenderStep createView(Context context) {
        // Each instance keeps one render step until a reset; later calls return the same object.
        if (renderStep == null) {
            renderStep = new SaturationRenderStep(context, this);
        }
        return renderStep;
    }

    @Override
    public boolean isPictureLayer() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection changes only the enabled flag and does not touch the render step.
        enabled = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
