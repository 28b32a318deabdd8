/*
 * Holds the settings a stroke starts from: fixed size, spacing, derived step, index and style,
 * plus mutable rotation, alpha and brush type. Equality and hashing use only size, spacing, step,
 * style and brush type. Every field is written to and read from a Parcel in a fixed order.
 */
package selfie.photo.editor.brush;

import android.os.Parcel;
import android.os.Parcelable;

import selfie.photo.editor.ext.internal.cmp.item.base.ParcelableComponent;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;

public class BrushPoint implements Parcelable {

    public final double size;
    public final double spacing;
    public final double step;
    public final int index;
    public final int style;
    public float rotation;
    public float alpha;
    public BrushType brush = BrushType.NORMAL_BRUSH;

    public BrushPoint(float size, float spacing, int index, int style, float alpha, float rotation, BrushType brushType, ParcelableComponent component) {
        // Size is kept at a small positive minimum.
        this.size = size < 0.00001 ? 0.00001 : size;
        this.spacing = spacing;
        this.index = index;
        this.style = style;
        this.alpha = alpha;
        this.rotation = rotation;
        this.brush = brushType;

        // Step is a tenth of the clamped size with a floor of 0.000001. Size 5 gives 0.5, and a
        // size of 0, clamped to 0.00001, gives exactly the floor.
        this.step = Math.max(this.size / 10.0, 0.000001);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BrushPoint that = (BrushPoint) o;

        if (Double.compare(that.size, size) != 0) return false;
        if (Double.compare(that.spacing, spacing) != 0) return false;
        if (Double.compare(that.step, step) != 0) return false;
        if (style != that.style) return false;
        return brush == that.brush;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(size);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(spacing);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(step);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + style;
        result = 31 * result + brush.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.size);
        dest.writeDouble(this.spacing);
        dest.writeDouble(this.step);
        dest.writeInt(this.index);
        dest.writeInt(this.style);
        dest.writeFloat(this.rotation);
        dest.writeFloat(this.alpha);
        // The brush type is written as its enum ordinal, with -1 for null, so the order of
        // BrushType's constants must match between writing and reading.
        dest.writeInt(this.brush == null ? -1 : this.brush.ordinal());
    }

    protected BrushPoint(Parcel in) {
        this.size = in.readDouble();
        this.spacing = in.readDouble();
        // Step is read back as stored rather than recomputed from size.
        this.step = in.readDouble();
        this.index = in.readInt();
        this.style = in.readInt();
        this.rotation = in.readFloat();
        this.alpha = in.readFloat();
        int tmpBrush = in.readInt();
        this.brush = tmpBrush == -1 ? null : BrushType.values()[tmpBrush];
    }

    public static final Parcelable.Creator<BrushPoint> CREATOR = new Parcelable.Creator<BrushPoint>() {
        @Override
        public BrushPoint createFromParcel(Parcel source) {
            return new BrushPoint(source);
        }

        @Override
        public BrushPoint[] newArray(int size) {
            return new BrushPoint[size];
        }
    };
}
