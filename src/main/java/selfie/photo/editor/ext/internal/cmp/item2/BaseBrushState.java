/*
 * Holds the shared brush settings for the editor's layer states: stroke size, hardness, opacity,
 * color, stamp size and hardness, brush type, a Brush processor, an optional texture, and smooth,
 * symmetric, reversed and locked flags. Both constructors let the parent finish first and then run
 * resetDefaults. Subclasses then run their own resetDefaults2 to override some of these values,
 * and they supply the rendering view through getLayer. The getters and setters read and write the
 * fields directly, and registerEventListeners copies the current settings into a BrushPoint.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import android.os.Parcel;
import android.os.Parcelable;

import selfie.photo.editor.eventbus.SubscriberIndex;
import selfie.photo.editor.ext.internal.cmp.FieldEnum;
import selfie.photo.editor.ext.internal.cmp.item.base.ParcelableComponent;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.brush.Brush;
import selfie.photo.editor.brush.BrushPoint;

public abstract class BaseBrushState extends PersistentState implements Parcelable {
    public boolean locked;
    /**
     * Boxed so it can be null, which is what resetDefaults sets, so readers must check for null
     * before unboxing.
     */
    public Boolean pressureSensitive;
    @StateField
    public float size;
    @StateField
    public float hardness;
    @StateField
    public int opacity;
    @StateField
    public int color;
    @StateField
    public float stampSize;
    @StateField
    public float stampHardness;
    @StateField
    public BrushType brushType;
    @StateField(strategy = FieldEnum.INTERF_INV_PROCESSOR)
    public Brush processor;
    @StateField
    public ParcelableComponent texture;
    @StateField
    public boolean smooth;
    @StateField
    public boolean symmetric;
    public boolean reversed;

    public BaseBrushState(Class<? extends SubscriberIndex> indexInfo) {
        super(indexInfo);
        resetDefaults();
    }

    public float getStampSize() {
        return stampSize;
    }

    /**
     * Runs from both constructors and can be called again later. It never touches texture, so an
     * attached texture survives a reset. It replaces processor with a new Brush on every call.
     */
    public void resetDefaults() {
        size = 0.02f;
        hardness = 0.8f;
        opacity = 255;
        color = 0xffff0000;

        stampSize = 0.07f;
        stampHardness = 1.0f;

        brushType = BrushType.NORMAL_BRUSH;
        processor = new Brush();

        smooth = false;
        symmetric = false;
        reversed = false;
        locked = false;
        pressureSensitive = null;
    }

    public boolean isSmooth() {
        return smooth;
    }

    public boolean isSymmetric() {
        return symmetric;
    }

    /**
     * Setters here store the value as given, with no range check.
     */
    public void setOpacity(int newValue) {
        opacity = newValue;
    }

    public void setHardness(float newValue) {
        hardness = newValue;
    }

    public void setSize(float newValue) {
        size = newValue;
    }

    public void setStampHardness(final float newValue) {
        stampHardness = newValue;
    }

    public void setStampSize(final float newValue) {
        stampSize = newValue;
    }

    public BrushPoint registerEventListeners() {
        // Primitive values are copied into the BrushPoint, so later changes to this state don't alter
        // it. The texture is passed as the same reference.
        return new BrushPoint(size, hardness, opacity, color, stampSize, stampHardness, brushType, texture);
    }

    /**
     * Gives the same int that the opacity field holds.
     */
    public int collectAnnotatedFields() {
        return opacity;
    }

    public int getColor() {
        return color;
    }

    public float getHardness() {
        return hardness;
    }

    public float getSize() {
        return size;
    }

    public BrushType getBrushType() {
        return brushType;
    }

    public Brush getProcessor() {
        return processor;
    }

    public float getStampHardness() {
        return stampHardness;
    }

    public ParcelableComponent getTexture() {
        return texture;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public abstract Renderable getLayer();


    /**
     * Only assigns brushType.
     */
    public void setStickerAsset(final BrushType brushType) {
        this.brushType = brushType;
    }

    public void setColor(int value) {
        color = value;
    }

    public void setSymmetric(boolean symmetric) {
        this.symmetric = symmetric;
    }

    /**
     * After the parent reads its part of the parcel, resetDefaults overwrites the brush fields.
     * This matches writeToParcel, which writes only the parent's data.
     */
    protected BaseBrushState(Parcel in) {
        super(in);
        resetDefaults();
    }

    /**
     * Stores the texture by reference. This overload is separate from the attach(StateHandler)
     * lifecycle method that subclasses override.
     */
    public void attach(ParcelableComponent stickerAsset) {
        this.texture = stickerAsset;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }
}
