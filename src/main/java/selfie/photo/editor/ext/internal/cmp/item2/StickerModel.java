/*
 * Holds the state of one sticker or text sticker in units relative to its bounds. Position is a
 * fraction of the bounds' width and height, and text size and width are fractions of the shorter
 * side. Fields marked @StateField take part in PersistentState's state handling. Selection,
 * initial-position and view fields are not marked, but inEditMode and hasInitialPosition are still
 * parcelled. The view is a TextStickerView held weakly. Each change calls notifyLayer
 * (markChanged), and changes to content or width may also call updateLayer (refreshText).
 * RectMapper turns pixel values inside a given Rect into these relative units and back.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import selfie.photo.editor.eventbus.TextEventIndex;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.FieldEnum;
import selfie.photo.editor.ext.internal.cmp.item.TextItem;
import selfie.photo.editor.ext.internal.cmp.item.base.ComponentModel;
import selfie.photo.editor.ext.internal.cmp.model.StickerOptionsTool;
import selfie.photo.editor.ext.internal.cmp.model.TextOptionsTool;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.state.PersistentState;
import selfie.photo.editor.ext.internal.sticker.render.TextStickerView;

public class StickerModel extends PersistentState implements EditableSticker, Parcelable {

    @StateField float rotation;
    /**
     * Position as a fraction of the bounds; 0.5 and 0.5 is the centre, which resetDefaults sets.
     */
    @StateField double stickerX;
    @StateField double stickerY;
    /**
     * Relative to the shorter side of the bounds; read through getClampedTextSize when scaled to
     * pixels.
     */
    @StateField double textSize;
    @StateField double stickerWidth;
    @StateField boolean horizontalMirrored;
    /**
     * Handled with FieldEnum.CLONE_INV_PROCESSOR instead of the default strategy used by the other
     * state fields.
     */
    @StateField(strategy = FieldEnum.CLONE_INV_PROCESSOR)
    ComponentModel stickerConfig;
    @StateField
    ParcelableColorMatrix stickerData;
    @StateField int tintColor;
    @StateField int inkColor;
    boolean inEditMode;
    boolean hasInitialPosition;
    /**
     * Weak so the model never keeps its view alive; getLayer returns null once the view is
     * collected.
     */
    WeakReference<Renderable> layerRef;

    public static final Creator<StickerModel> CREATOR = new Creator<StickerModel>() {
        @Override
        public StickerModel createFromParcel(Parcel in) {
            return new StickerModel(in);
        }

        @Override
        public StickerModel[] newArray(int size) {
            return new StickerModel[size];
        }
    };

    /**
     * resetDefaults leaves stickerConfig alone, so the config passed in is the only one set.
     */
    public StickerModel(ComponentModel stickerConfig) {
        super(TextEventIndex.class);
        resetDefaults();
        this.stickerConfig = stickerConfig;
    }



    /**
     * Both helpers do nothing when no live view exists; the cast relies on createView having made
     * a TextStickerView.
     */
    private void updateLayer() {
        if (getLayer() != null) {
            ((TextStickerView) getLayer()).refreshText();
        }
    }
    private void notifyLayer() {
        if (getLayer() != null) {
            ((TextStickerView) getLayer()).markChanged();
        }
    }

    @Override
    public EditableSticker setStickerAsset(ComponentModel stickerAsset) {
        return setStickerConfig(stickerAsset);
    }

    @Override
    public int getTintColor() {
        return tintColor;
    }

    @Override
    public boolean isEnabled() {
        return inEditMode;
    }

    @Override
    public ComponentModel getStickerAsset() {
        return stickerConfig;
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        // Text items open the text options tool, and every other asset opens the sticker options
        // tool.
        return getStickerAsset() instanceof TextItem ? TextOptionsTool.class : StickerOptionsTool.class;
    }

    @Override
    public EditableSticker rotate180() {
        // Delegates to rotateStickerClockwise, which adds 180 degrees and also flips the mirror
        // flag.
        return rotateStickerClockwise();
    }

    @Override
    public EditableSticker mirrorHorizontally() {
        return toggleHorizontalMirror();
    }

    /**
     * Created lazily and stored in the state field, so callers never get null and later changes go
     * to the stored instance.
     */
    public ParcelableColorMatrix getStickerData() {
        if (stickerData == null) {
            stickerData = new ParcelableColorMatrix();
        }
        return stickerData;
    }

    public float getRotation() {
        return rotation;
    }

    public double getClampedTextSize() {
        // Clamps to the range 0.002 to 1.5; for example, 0.0005 becomes 0.002 and 2.0 becomes 1.5.
        return Math.min(Math.max(textSize, 0.002), 1.5);
    }

    public double getStickerWidth() {
        return stickerWidth;
    }

    public boolean hasInitialPosition() {
        return hasInitialPosition;
    }

    /**
     * stickerConfig is left as it is; layerRef gets an empty weak reference so getLayer never
     * dereferences null.
     */
    public void resetDefaults() {
        rotation = 0f;
        stickerX = stickerY = 0.5f;
        textSize = 0.05f;
        stickerWidth = -1;
        horizontalMirrored = false;

        stickerData = null;
        tintColor = 0;
        inkColor = 0;
        inEditMode = false;
        hasInitialPosition = false;
        layerRef = new WeakReference<>(null);
    }

    public boolean isHorizontalMirrored() {
        return horizontalMirrored;
    }

    @Override
    public EditableSticker setRotation(float rotation) {
        updateRotation(rotation);
        return this;
    }

    @Override
    public JSONObject toJson() {
        try {
            final JSONObject json = new JSONObject();

            json.put("stickerRotation", rotation);
            json.put("stickerX", stickerX);
            json.put("stickerY", stickerY);
            json.put("stickerTextSize", textSize);
            json.put("stickerWidth", stickerWidth);
            json.put("horizontalMirrored", horizontalMirrored);
            json.put("tintColor", tintColor);
            json.put("inkColor", inkColor);
            json.put("inEditMode", inEditMode);
            json.put("hasInitialPosition", hasInitialPosition);
            // A missing config is written as the string "null", not as JSON null.
            json.put("stickerConfig", stickerConfig == null ? "null" : stickerConfig.toJson());

            final JSONObject result = new JSONObject();
            result.put("TextDrawModel", json);

            return result;
        } catch (Exception e) {
            ErrorReporter.describe(e);
        }
        return new JSONObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isPictureLayer() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write below has a matching read in the Parcel constructor in the same order; moving
        // one would shift every later field.
        super.writeToParcel(dest, flags);

        dest.writeFloat(rotation);
        dest.writeDouble(stickerX);
        dest.writeDouble(stickerY);
        dest.writeDouble(textSize);
        dest.writeDouble(stickerWidth);
        dest.writeByte(this.horizontalMirrored ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.stickerConfig, flags);
        dest.writeParcelable(this.stickerData, flags);
        dest.writeInt(this.tintColor);
        dest.writeInt(this.inkColor);
        dest.writeByte(this.inEditMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasInitialPosition ? (byte) 1 : (byte) 0);
    }

    protected StickerModel(Parcel in) {
        super(in);

        // Needed mainly for layerRef, which is not parcelled; without it, getLayer would
        // dereference a null field. The reads below then overwrite the other defaults.
        resetDefaults();
        this.rotation = in.readFloat();
        this.stickerX = in.readDouble();
        this.stickerY = in.readDouble();
        this.textSize = in.readDouble();
        this.stickerWidth = in.readDouble();
        this.horizontalMirrored = in.readByte() != 0;
        // Each Parcelable field is read with its own class's loader so that the concrete type can
        // be restored.
        this.stickerConfig = in.readParcelable(ComponentModel.class.getClassLoader());
        this.stickerData = in.readParcelable(ParcelableColorMatrix.class.getClassLoader());
        this.tintColor = in.readInt();
        this.inkColor = in.readInt();
        this.inEditMode = in.readByte() != 0;
        this.hasInitialPosition = in.readByte() != 0;
    }

    @Override
    public Renderable getLayer() {
        return layerRef.get();
    }

    @Override
    public Renderable createView(Context context) {
        Renderable renderable = getLayer();
        if (renderable == null) {
            renderable = new TextStickerView(context, this);
            layerRef = new WeakReference<>(renderable);
        }
        return renderable;
    }

    public StickerModel updateRotation(float rotation) {
        this.rotation = rotation;
        notifyLayer();
        return this;
    }

    /**
     * Marks the sticker as placed and only signals a change with markChanged; unlike
     * setPositionAndSize, it never refreshes the text.
     */
    public StickerModel setPositionAndTextSize(double x, double y, float rotation, double textSize) {
        this.hasInitialPosition = true;
        this.stickerX = x;
        this.stickerY = y;
        this.rotation = rotation;
        if (this.textSize != textSize) {
            this.textSize = textSize;
        }
        notifyLayer();
        return this;
    }

    /**
     * Example: width goes from 0.3 to 0.4 while text size stays 0.05, so refreshText and then
     * markChanged run. If text size also goes to 0.06, only markChanged runs.
     */
    public StickerModel setPositionAndSize(double x, double y, float rotation, double textSize, double stickerWidth) {
        boolean sameSize = true;
        this.hasInitialPosition = true;
        this.stickerX = x;
        this.stickerY = y;
        this.rotation = rotation;
        if (this.textSize != textSize) {
            this.textSize = textSize;
            sameSize = false;
        }
        // the text is only refreshed when the width changed while the text size stayed the same
        if (this.stickerWidth != stickerWidth) {
            this.stickerWidth = stickerWidth;
            if (sameSize) {
                updateLayer();
            }
        }
        notifyLayer();
        return this;
    }

    /**
     * Binds one pixel Rect to this model; every getter reads the outer model's current values, so
     * it stays current after changes.
     */
    public class RectMapper {
        private final Rect rect;

        public RectMapper(Rect rect) {
            this.rect = rect;
        }

        public float getRotation() {
            return StickerModel.this.getRotation();
        }

        /**
         * Example: textSize 0.05 in a 1000 by 800 rect gives 0.05 × 800 = 40 pixels.
         */
        public float getScaledTextSize() {
            return ((float) StickerModel.this.getClampedTextSize()) * Math.min(rect.width(), rect.height());
        }

        public float getScaledStickerWidth() {
            return ((float) StickerModel.this.getStickerWidth()) * Math.min(rect.width(), rect.height());
        }

        public float getX() {
            // Example: stickerX 0.5 with left 100 and width 1000 gives 0.5 × 1000 + 100 = 600.
            return ((float) StickerModel.this.stickerX) * rect.width() + rect.left;
        }

        public float getY() {
            return ((float) StickerModel.this.stickerY) * rect.height() + rect.top;
        }

        public boolean isHorizontalMirrored() {
            return StickerModel.this.isHorizontalMirrored();
        }

        public void setStickerWidth(float stickerWidth) {
            // A zero-sized rect would divide by zero, so the call returns without changing
            // anything.
            if ( (rect.width() == 0) || (rect.height() == 0) ) {
                return;
            }
            StickerModel.this.setStickerWidth(stickerWidth / Math.min(rect.width(), rect.height()));
        }

        public void setPositionAndTextSize(float x, float y, float rotation, float textSize) {
            if ((rect.width() == 0) || (rect.height() == 0)) {
                return;
            }
            // This is the inverse of getX and getY; for example, x 600 with left 100 and width
            // 1000 maps back to 0.5.
            StickerModel.this.setPositionAndTextSize(
                    (x - rect.left) / rect.width(),
                    (y - rect.top) / rect.height(),
                    rotation,
                    textSize / Math.min(rect.width(), rect.height()));
        }

        public void setPositionAndSize(float x, float y, float rotation, float textSize, float stickerWidth) {
            if ((rect.width() == 0) || (rect.height() == 0)) {
                return;
            }

            // The division is done in float and then widened to double, so the relative values
            // keep only float precision.
            double x2 = (x - rect.left) / rect.width();
            double y2 = (y - rect.top) / rect.height();
            double textSize2 = textSize / Math.min(rect.width(), rect.height());
            double stickerWidth2 = stickerWidth / Math.min(rect.width(), rect.height());
            StickerModel.this.setPositionAndSize(x2, y2, rotation, textSize2, stickerWidth2);
        }
    }


    public StickerModel rotateStickerClockwise() {
        // Example: 270 becomes (270 + 180) % 360 = 90, and the mirror flag is flipped as well.
        this.rotation = (this.rotation + 180) % 360;
        this.horizontalMirrored = !this.isHorizontalMirrored();
        notifyLayer();
        return this;
    }

    public StickerModel toggleHorizontalMirror() {
        this.horizontalMirrored = !this.isHorizontalMirrored();
        notifyLayer();
        return this;
    }

    public StickerModel setStickerConfig(ComponentModel config) {
        this.stickerConfig = config;
        // Only refreshes the text of a live view; it does not call markChanged.
        updateLayer();
        return this;
    }

    public RectMapper createRectMapper(Rect bounds) {
        return new RectMapper(bounds);
    }

    /**
     * Takes a width relative to the shorter side of the bounds, as RectMapper.setStickerWidth
     * passes it, and both refreshes and marks the view.
     */
    public void setStickerWidth(double textWidth) {
        this.stickerWidth = textWidth;
        updateLayer();
        notifyLayer();
    }

    @Override
    public void setSelected( boolean value ) {
        // Selection also calls markChanged, so a live view redraws with the new edit state.
        this.inEditMode = value;
        notifyLayer();

    }

    @Override
    public void setStickerAsset(StateSnapshot snapshot) {
        super.setStickerAsset(snapshot);
    }
}
