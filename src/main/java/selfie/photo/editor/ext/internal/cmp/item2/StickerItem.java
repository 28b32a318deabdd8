/*
 * Sticker layer state: normalized position and size, rotation, mirroring, the sticker asset and
 * colour adjustments, most kept as persistent state fields. Mutators update a field and then
 * either ask the weakly held StickerRenderer to redraw or make it drop its cache. Colour changes
 * rebuild colorMatrix through applyColorFilter. writeToParcel and the Parcel constructor share one
 * field order, toJson returns a wrapped JSON dump, and the inner StickerBounds converts the
 * normalized values to and from pixel positions on a surface rectangle.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import selfie.photo.editor.eventbus.ShareEventIndex;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.FieldEnum;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.animation.ColorFilters;
import selfie.photo.editor.ext.internal.cmp.item.TextItem;
import selfie.photo.editor.ext.internal.cmp.item.base.ComponentModel;
import selfie.photo.editor.ext.internal.cmp.option.BlendModeOption;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState.StateSnapshot;
import selfie.photo.editor.ext.internal.sticker.render.StickerRenderer;
import selfie.photo.editor.ext.internal.cmp.model.StickerOptionsTool;
import selfie.photo.editor.ext.internal.cmp.model.TextOptionsTool;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;

public class StickerItem extends PersistentState implements EditableSticker, Parcelable {
    @StateField
    float rotation;
    /**
     * Centre of the sticker as fractions of the surface width and height; StickerBounds maps 0.5
     * to the middle of the rectangle.
     */
    @StateField
    double normalizedX, normalizedY;
    @StateField
    double normalizedWidth, normalizedHeight;
    /**
     * Fraction of the smaller surface side, read through getStickerSize, which clamps it.
     */
    @StateField
    double stickerSize;
    @StateField
    boolean mirrored;
    @StateField(strategy = FieldEnum.CLONE_INV_PROCESSOR)
    ComponentModel stickerAsset;
    @StateField
    ParcelableColorMatrix colorMatrix;
    /**
     * tintMatrix and filterMatrix are not state fields and are null after reset. applyColorFilter
     * skips each one while it is null, yet both are parcelled.
     */
    ParcelableColorMatrix tintMatrix;
    ParcelableColorMatrix filterMatrix;
    @StateField
    int tintColor;
    @StateField
    int inkColor;
    @StateField
    float contrast, brightness, saturation;
    @StateField
    int opacity;
    @StateField
    BlendModeOption blendMode;
    @StateField
    int shadow;
    /**
     * Selection flag behind isEnabled. Like hasInitialPosition and serializeAspect, it is not a
     * state field but is parcelled and written to JSON.
     */
    boolean editable;

    boolean hasInitialPosition;

    /**
     * reset always installs an empty reference, so getLayer returns null rather than failing
     * before createView runs.
     */
    private WeakReference<Renderable> layerRef;

    double serializeAspect;

    public StickerItem(ComponentModel stickerAsset) {
        super(ShareEventIndex.class);
        // reset must run first because it creates colorMatrix and the layer reference. It leaves
        // stickerAsset alone, so the asset assigned next is kept.
        reset();
        this.stickerAsset = stickerAsset;
    }

    /**
     * Used when rendered content changes (asset, opacity, colour). refreshLayer below only
     * requests a redraw. Both do nothing while no renderer exists.
     */
    private void resetLayerCache() {
        if (getLayer() != null) {
            ((StickerRenderer) getLayer()).resetCache();
        }
    }

    private void refreshLayer() {
        if (getLayer() != null) {
            ((StickerRenderer) getLayer()).requestRedraw();
        }
    }

    /**
     * Starts from identity and post-concatenates, so each stage applies after the one before: tint
     * or ink, then tintMatrix, then saturation, contrast and brightness, then filterMatrix.
     */
    protected void applyColorFilter() {
        // Reset
        colorMatrix.reset();
        // Ink or tint
        if (tintColor != Color.TRANSPARENT) {
            // A non-transparent tintColor takes precedence, and inkColor is then ignored. r, g and
            // b stay in 0 to 255 because they serve as matrix offsets, while alpha becomes a 0 to
            // 1 scale.
            float r = Color.red(tintColor);
            float g = Color.green(tintColor);
            float b = Color.blue(tintColor);
            float a = Color.alpha(tintColor) / 255f;

            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0);

            // All colour coefficients are zero, so each pixel takes the flat tint colour, and only
            // its alpha is kept, scaled by the tint alpha. For opaque red, r=255, g=0 and b=0, so
            // every visible pixel becomes pure red.
            ColorMatrix tint = new ColorMatrix(new float[]{
                    0, 0, 0, 0, r,
                    0, 0, 0, 0, g,
                    0, 0, 0, 0, b,
                    0, 0, 0, a, 0
            });

            grey.postConcat(tint);

            colorMatrix.postConcat(grey);
        } else if (inkColor != Color.TRANSPARENT) {
            ColorMatrix tint = new ColorMatrix();

            // Scales the desaturated grey by each channel fraction. For ink 0x80FF8000, a grey
            // level of 200 becomes red 200, green about 100 and blue 0, with alpha scaled by about
            // 0.5.
            ColorMatrix ink = new ColorMatrix(new float[]{
                    Color.red(inkColor) / 255f, 0, 0, 0, 0,
                    0, Color.green(inkColor) / 255f, 0, 0, 0,
                    0, 0, Color.blue(inkColor) / 255f, 0, 0,
                    0, 0, 0, Color.alpha(inkColor) / 255f, 0
            });

            colorMatrix.setSaturation(0);
            colorMatrix.postConcat(ink);
            colorMatrix.postConcat(tint);
        }

        // Tint
        if (tintMatrix != null) {
            colorMatrix.postConcat(tintMatrix);
        }

        // Adjust
        colorMatrix.postConcat(ColorFilters.saturationMatrix(saturation));
        // The saturation, contrast and brightness stages are added on every call, whatever their
        // values.
        colorMatrix.postConcat(ColorFilters.contrastMatrix(contrast));
        colorMatrix.postConcat(ColorFilters.brightnessMatrix(brightness));

        // Filter
        if (filterMatrix != null) {
            colorMatrix.postConcat(filterMatrix);
        }

        refreshLayer();
    }

    @Override
    public EditableSticker setStickerAsset(ComponentModel stickerAsset) {
        applyStickerAsset(stickerAsset);
        return this;
    }

    @Override
    public int getTintColor() {
        return tintColor;
    }

    @Override
    public boolean isEnabled() {
        return editable;
    }

    @Override
    public ComponentModel getStickerAsset() {
        return stickerAsset;
    }

    @Override
    public EditableSticker rotate180() {
        rotateBy180();

        return this;
    }

    @Override
    public Renderable getLayer() {
        return layerRef.get();
    }

    @Override
    public EditableSticker mirrorHorizontally() {
        toggleMirror();

        return this;
    }

    public BlendModeOption getBlendMode() {
        return blendMode;
    }

    /**
     * Returns tintColor, the same value as getTintColor.
     */
    public int collectAnnotatedFields() {
        return tintColor;
    }

    public int getOpacity() {
        return opacity;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getRotation() {
        return rotation;
    }

    public double getStickerSize() {
        // Clamped only when read: a stored 3.0 reads as 2.5 and 0 reads as 0.01, while the field
        // keeps the raw value.
        return Math.min(Math.max(stickerSize, 0.01), 2.5);
    }

    public boolean hasInitialPositionSet() {
        return hasInitialPosition;
    }

    /**
     * Restores defaults for every field except stickerAsset. The fresh layer reference means
     * refresh and cache calls no longer reach any renderer created earlier.
     */
    public void reset() {
        rotation = 0;
        normalizedY = normalizedX = .5;
        normalizedWidth = normalizedHeight = .5;
        stickerSize = .5f;
        mirrored = false;
        colorMatrix = new ParcelableColorMatrix();
        tintMatrix = null;
        filterMatrix = null;
        tintColor = Color.TRANSPARENT;
        inkColor = Color.TRANSPARENT;

        contrast = 0;
        brightness = 0;
        saturation = 0;

        editable = false;
        hasInitialPosition = false;
        serializeAspect = 1.0;

        layerRef = new WeakReference<>(null);
        opacity = 255;
        shadow = 0;
        blendMode = BlendModeOption.NONE;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order must mirror the Parcel constructor exactly, so a new field goes at the
        // same position in both.
        super.writeToParcel(dest, flags);

        dest.writeFloat(this.rotation);
        dest.writeDouble(this.normalizedX);
        dest.writeDouble(this.normalizedY);
        dest.writeDouble(this.normalizedWidth);
        dest.writeDouble(this.normalizedHeight);
        dest.writeDouble(this.stickerSize);
        dest.writeByte(mirrored ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.stickerAsset, flags);
        dest.writeParcelable(this.colorMatrix, flags);
        dest.writeParcelable(this.tintMatrix, flags);
        dest.writeParcelable(this.filterMatrix, flags);
        dest.writeInt(this.tintColor);
        dest.writeInt(this.inkColor);
        dest.writeFloat(this.contrast);
        dest.writeFloat(this.brightness);
        dest.writeFloat(this.saturation);
        dest.writeInt(this.opacity);
        // Stored as the enum ordinal, with -1 for null, so reordering BlendModeOption constants
        // changes what existing parcels decode to.
        dest.writeInt(this.blendMode == null ? -1 : this.blendMode.ordinal());
        dest.writeInt(this.shadow);
        dest.writeByte(editable ? (byte) 1 : (byte) 0);
        dest.writeByte(hasInitialPosition ? (byte) 1 : (byte) 0);
        dest.writeDouble(serializeAspect);
    }

    @Override
    public EditableSticker setRotation(float angle) {
        applyRotation(angle);
        return this;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        applyColorFilter();
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        applyColorFilter();
    }

    public StickerItem rotateBy180() {
        // Turning 180 degrees also flips the mirror flag. 270 becomes 90; Java's remainder keeps
        // the sign, so -270 becomes -90.
        this.rotation = (this.rotation + 180) % 360;
        this.mirrored = !isMirrored();
        refreshLayer();
        return this;
    }

    public StickerItem toggleMirror() {
        this.mirrored = !isMirrored();
        refreshLayer();
        return this;
    }

    @Override
    public JSONObject toJson() {
        // Any failure while building the object, such as a non-finite double that JSONObject
        // rejects, is reported, and an empty object is returned instead.
        try {
            JSONObject json = new JSONObject();

            json.put("stickerRotation", rotation);
            json.put("normalizedX", normalizedX);
            json.put("normalizedY", normalizedY);
            json.put("normalizedWidth", normalizedWidth);
            json.put("normalizedHeight", normalizedHeight);
            json.put("stickerSize", stickerSize);
            json.put("horizontalMirrored", mirrored);
            json.put("tintColor", tintColor);
            json.put("inkColor", inkColor);
            json.put("contrast", contrast);
            json.put("brightness", brightness);
            json.put("saturation", saturation);
            json.put("opacity", opacity);
            json.put("shadow", shadow);
            json.put("inEditMode", editable);
            json.put("hasInitialPosition", hasInitialPosition);
            json.put("serializeAspect", serializeAspect);

            // A null asset or blend mode is written as the string "null", not as JSON null.
            json.put("stickerConfig", stickerAsset == null ? "null" : stickerAsset.toJson());
            json.put("blendMode", blendMode != null ? blendMode : "null");

            JSONObject wrapper = new JSONObject();
            wrapper.put("ImgStickerSurfaceState", json);

            return wrapper;
        } catch (Exception e) {
            ErrorReporter.describe(e);
            return new JSONObject();
        }
    }

    protected StickerItem(Parcel in) {
        super(in);
        // reset runs first, so the layer reference holds its default before the reads overwrite
        // the parcelled fields.
        reset();

        this.rotation = in.readFloat();
        this.normalizedX = in.readDouble();
        this.normalizedY = in.readDouble();
        this.normalizedWidth = in.readDouble();
        this.normalizedHeight = in.readDouble();
        this.stickerSize = in.readDouble();
        this.mirrored = in.readByte() != 0;
        this.stickerAsset = in.readParcelable(ComponentModel.class.getClassLoader());
        this.colorMatrix = in.readParcelable(ParcelableColorMatrix.class.getClassLoader());
        this.tintMatrix = in.readParcelable(ParcelableColorMatrix.class.getClassLoader());
        this.filterMatrix = in.readParcelable(ParcelableColorMatrix.class.getClassLoader());
        this.tintColor = in.readInt();
        this.inkColor = in.readInt();
        this.contrast = in.readFloat();
        this.brightness = in.readFloat();
        this.saturation = in.readFloat();
        this.opacity = in.readInt();
        int tmpBlendMode = in.readInt();
        // -1 restores null; any other value indexes the enum constants in declaration order.
        this.blendMode = tmpBlendMode == -1 ? null : BlendModeOption.values()[tmpBlendMode];
        this.shadow = in.readInt();
        this.editable = in.readByte() != 0;
        this.hasInitialPosition = in.readByte() != 0;
        this.serializeAspect = in.readDouble();
        // Rebuilds colorMatrix from the restored settings, so the parcelled matrix values are
        // replaced by a fresh computation.
        applyColorFilter();
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        resetLayerCache();
    }

    public void setSerializeAspect(double serializeAspect) {
        this.serializeAspect = serializeAspect;
    }

    public StickerItem applyRotation(float angle) {
        this.rotation = angle;
        refreshLayer();
        return this;
    }

    /**
     * Sets centre, size and angle together and marks the initial position as set; normalizedWidth
     * and normalizedHeight are left unchanged.
     */
    public StickerItem setTransform(double normalizedCenterX, double normalizedCenterY, float angle, double normalizedScale) {
        this.normalizedX = normalizedCenterX;
        this.normalizedY = normalizedCenterY;
        this.stickerSize = normalizedScale;
        this.rotation = angle;

        hasInitialPosition = true;

        refreshLayer();
        return this;
    }

    public StickerBounds createBounds(Rect surfaceBounds) {
        return new StickerBounds(surfaceBounds);
    }

    public StickerItem applyStickerAsset(ComponentModel stickerAsset) {
        this.stickerAsset = stickerAsset;
        resetLayerCache();
        return this;
    }

    @Override
    public Renderable createView(Context context) {
        Renderable layer = getLayer();

        // The view is cached weakly; once it has been collected, the next call builds a new
        // StickerRenderer.
        if (layer == null) {
            layer = new StickerRenderer(context, this);
            layerRef = new WeakReference<>(layer);
        }
        return layer;
    }

    @Override
    public void setSelected(boolean selected) {
        this.editable = selected;
        refreshLayer();
    }

    @Override
    public void setStickerAsset(StateSnapshot observer) {
        super.setStickerAsset(observer);
        // Recomputes the colour matrix once the snapshot is applied.
        applyColorFilter();
    }

    /**
     * Maps the normalized sticker transform onto the given surface rectangle.
     */
    public class StickerBounds {
        /**
         * The Rect is held by reference, so later changes to it show up in every getter.
         */
        private final Rect surfaceBounds;

        public StickerBounds(Rect surfaceBounds) {
            this.surfaceBounds = surfaceBounds;
        }

        public float getScaledSize() {
            // Size is relative to the smaller side: stickerSize 0.5 on a 1000 by 800 surface gives
            // 400 pixels.
            return (float) getStickerSize() * Math.min(surfaceBounds.width(), surfaceBounds.height());
        }

        public float getRotation() {
            return StickerItem.this.getRotation();
        }

        public float getCenterX() {
            // With left 100, width 1000 and normalizedX 0.5, the centre lands at 600.
            return (float) StickerItem.this.normalizedX * surfaceBounds.width() + surfaceBounds.left;
        }

        public float getCenterY() {
            return (float) StickerItem.this.normalizedY * surfaceBounds.height() + surfaceBounds.top;
        }

        public boolean isMirrored() {
            return StickerItem.this.isMirrored();
        }

        public void updateFromTouch(float newCenterX, float newCenterY, float angle, float size) {
            // A zero-sized surface would make the divisions below produce infinite or NaN values,
            // so the update is skipped.
            if (surfaceBounds.width() == 0 || surfaceBounds.height() == 0) {
                return;
            }

            // Inverse of the getters: x 600 on the same surface with left 100 and width 1000 gives
            // 0.5, and size 400 over the smaller side 800 gives 0.5. The size is stored unclamped.
            double normalizedCenterX = (newCenterX - surfaceBounds.left) / surfaceBounds.width();
            double normalizedCenterY = (newCenterY - surfaceBounds.top) / surfaceBounds.height();
            double normalizedSize = size / Math.min(surfaceBounds.width(), surfaceBounds.height());

            setTransform(normalizedCenterX, normalizedCenterY, angle, normalizedSize);
        }
    }

    public void setColor(int color) {
        // A tint change alters both the matrix and the cached content, so it recomputes the matrix
        // and then clears the cache.
        this.tintColor = color;
        applyColorFilter();
        resetLayerCache();
    }

    public void setBlendMode(BlendModeOption blendMode) {
        this.blendMode = blendMode;
        refreshLayer();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StickerItem> CREATOR = new Parcelable.Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel in) {
            return new StickerItem(in);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };

    @Override
    public boolean isPictureLayer() {
        return false;
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        // Assets that are TextItem instances open the text options tool; any other asset, null
        // included, opens the sticker options tool.
        return getStickerAsset() instanceof TextItem ? TextOptionsTool.class : StickerOptionsTool.class;
    }
}
