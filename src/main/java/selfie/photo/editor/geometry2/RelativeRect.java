/*
 * Holds a rectangle as fractions of a reference image rectangle, so a selection keeps its place
 * when the image is shown at another position or size. setFromAbsolute turns pixel edges into
 * fractions, and toAbsolute or toAbsoluteInto turn them back. Each of these first calls
 * setReference, which caches the offset and scale that the private converters read. fromAspectFit
 * builds a fractional rect directly, and the Parcelable methods carry all nine fields through a
 * parcel in one fixed order.
 */
package selfie.photo.editor.geometry2;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("WeakerAccess")
public class RelativeRect implements Parcelable {

    /**
     * Lets Android rebuild instances through the Parcel constructor and allocate typed arrays.
     */
    public static final Parcelable.Creator<RelativeRect> CREATOR = new Parcelable.Creator<RelativeRect>() {
        @Override
        public RelativeRect createFromParcel(Parcel p) {
            return new RelativeRect(p);
        }

        @Override
        public RelativeRect[] newArray(int size) {
            return new RelativeRect[size];
        }
    };

    /**
     * Edges in reference units: 0 is the reference rect's left or top and 1 its right or bottom,
     * and values outside 0 to 1 land outside it.
     */
    protected double left = 0.0;
    protected double top = 0.0;
    protected double right = 0.0;
    protected double bottom = 0.0;

    /**
     * Filled by setReference with the reference rect's top-left pixel corner and its width and
     * height; the defaults give an identity mapping until a non-empty reference arrives.
     */
    protected double offsetX = 0.0;
    protected double offsetY = 0.0;
    protected double scaleX = 1.0;
    protected double scaleY = 1.0;
    protected double aspectRatio = 1.0;

    public RelativeRect() {
    }

    /**
     * A null or empty rect leaves the cached reference as it was, so later conversions reuse the
     * last valid one. Example: Rect(100, 50, 300, 150) gives offset (100, 50), scale 200 by 100
     * and aspect 2.0.
     */
    protected void setReference(Rect imageRect) {
        if (imageRect == null || imageRect.width() <= 0 || imageRect.height() <= 0)
            return;

        offsetX = imageRect.left;
        offsetY = imageRect.top;
        scaleX = imageRect.width() == 0 ? 1.0 : imageRect.width();
        scaleY = imageRect.height() == 0 ? 1.0 : imageRect.height();
        aspectRatio = imageRect.width() / (double) imageRect.height();
    }

    /**
     * With reference Rect(100, 50, 300, 150), pixel x 150 gives (150 - 100) / 200 = 0.25, and
     * toAbsoluteX(0.25) gives 200 * 0.25 + 100 = 150 back.
     */
    private double toRelativeX(float absoluteX) {
        return (absoluteX - offsetX) / scaleX;
    }

    private float toAbsoluteX(double relativeX) {
        return (float) (scaleX * relativeX + offsetX);
    }

    private double toRelativeY(float absoluteY) {
        return (absoluteY - offsetY) / scaleY;
    }

    private float toAbsoluteY(double relativeY) {
        return (float) (scaleY * relativeY + offsetY);
    }

    public void set(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public RelativeRect(double left, double top, double right, double bottom, double aspectRatio) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.aspectRatio = aspectRatio;
    }

    public void setFromAbsoluteRect(Rect activeImageRect, RectF srcRect) {
        setFromAbsolute(activeImageRect, srcRect.left, srcRect.top, srcRect.right, srcRect.bottom);
    }

    /**
     * The reference has to be set before the four conversions because they read offsetX, offsetY,
     * scaleX and scaleY.
     */
    public void setFromAbsolute(Rect activeImageRect, float left, float top, float right, float bottom) {
        setReference(activeImageRect);

        this.left = toRelativeX(left);
        this.top = toRelativeY(top);
        this.right = toRelativeX(right);
        this.bottom = toRelativeY(bottom);
    }

    /**
     * The RecyclableRectF comes from obtain and belongs to the caller; toAbsoluteInto fills one
     * the caller supplies instead.
     */
    public RecyclableRectF toAbsolute(Rect activeImageRect) {
        setReference(activeImageRect);

        return RecyclableRectF.obtain(
                toAbsoluteX(left),
                toAbsoluteY(top),
                toAbsoluteX(right),
                toAbsoluteY(bottom));
    }

    public RecyclableRectF toAbsoluteInto(RecyclableRectF cropRect, Rect activeImageRect) {
        setReference(activeImageRect);
        cropRect.set(
                toAbsoluteX(left),
                toAbsoluteY(top),
                toAbsoluteX(right),
                toAbsoluteY(bottom));
        return cropRect;
    }

    /**
     * Only the four edges are compared, so equal fractions over different references are equal,
     * and the exact class check keeps subclasses from matching. Double.compare treats NaN as equal
     * to itself and 0.0 as unequal to -0.0.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != RelativeRect.class) return false;

        RelativeRect other = (RelativeRect) obj;

        return Double.compare(other.left, left) == 0
                && Double.compare(other.top, top) == 0
                && Double.compare(other.right, right) == 0
                && Double.compare(other.bottom, bottom) == 0;
    }

    /**
     * Same class rule as equals, but each edge may differ by about 0.001 of the reference size, so
     * approximately equal rects can still hash differently.
     */
    public boolean approxEquals(Object obj) {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != RelativeRect.class) return false;

        RelativeRect other = (RelativeRect) obj;

        double diff = 0.001f; // Just very small difference

        return Math.abs(other.left - left) <= diff
                && Math.abs(other.top - top) <= diff
                && Math.abs(other.right - right) <= diff
                && Math.abs(other.bottom - bottom) <= diff;
    }

    /**
     * Hashes the same four edges as equals, folding each double's 64 bits to 32 by XOR of the high
     * and low halves.
     */
    @Override
    public int hashCode() {
        long temp;
        temp = Double.doubleToLongBits(left);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(top);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(right);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(bottom);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public final double centerX() {
        return (left + right) / 2;
    }

    public final double centerY() {
        return (top + bottom) / 2;
    }

    public final double height() {
        return (bottom - top);
    }

    public final double width() {
        return (right - left);
    }

    @Override
    public String toString() {
        return "RelativeRect(" + left + ", " + top + ", " + right + ", " + bottom + ')';
    }

    /**
     * Fits the image inside the frame, keeping its aspect and centering it, as fractions of the
     * frame. For image 200x100 in frame 400x400, ws 2 <= hs 4 gives 400x200 at top 100, which
     * returns (0, 0.25, 1, 0.75) with aspect 1. A zero image or frame width or height returns the
     * unit rect.
     */
    public static RelativeRect fromAspectFit(float imageWidth, float imageHeight, float frameWidth, float frameHeight) {
        if (imageWidth == 0 || imageHeight == 0 || frameWidth == 0 || frameHeight == 0)
            return new RelativeRect(0, 0, 1, 1, 1);

        double ws = frameWidth / (double) imageWidth;
        double hs = frameHeight / (double) imageHeight;

        double tmpWidth, tmpHeight;

        if (imageWidth == 0 && imageHeight == 0) {
            tmpWidth = 0.0;
            tmpHeight = 0.0;
        } else {
            if (ws <= hs) {
                tmpWidth = frameWidth;
                tmpHeight = tmpWidth * imageHeight / (double) imageWidth;
            } else {
                tmpHeight = frameHeight;
                tmpWidth = tmpHeight * imageWidth / (double) imageHeight;
            }
        }

        double leftOffset;
        double topOffset;

        // tmpWidth is assigned frameWidth itself when ws <= hs, so this exact float comparison
        // catches that branch and centers vertically; otherwise the height fills the frame and the
        // image is centered horizontally.
        if (tmpWidth == frameWidth) {
            leftOffset = 0.0;
            topOffset = (frameHeight - tmpHeight) / 2.0;
        } else if (tmpHeight == frameHeight) {
            leftOffset = (frameWidth - tmpWidth) / 2.0;
            topOffset = 0.0;
        } else {
            leftOffset = (frameWidth - tmpWidth) / 2.0;
            topOffset = (frameHeight - tmpHeight) / 2.0;
        }

        // Dividing by the frame size turns pixel offsets into fractions; in the Javadoc case top
        // is 100 / 400 = 0.25 and bottom (100 + 200) / 400 = 0.75.
        double left = leftOffset / frameWidth;
        double top = topOffset / frameHeight;
        double right = (leftOffset + tmpWidth) / frameWidth;
        double bottom = (topOffset + tmpHeight) / frameHeight;

        return new RelativeRect(left, top, right, bottom, frameWidth / (double) frameHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the nine values in the order writeToParcel writes them; each comes back as a boxed
     * Double unboxed by the cast, so an order change in one method must be made in the other.
     */
    protected RelativeRect(Parcel in) {
        left = (double) in.readSerializable();
        top = (double) in.readSerializable();
        right = (double) in.readSerializable();
        bottom = (double) in.readSerializable();

        offsetX = (double) in.readSerializable();
        offsetY = (double) in.readSerializable();
        scaleX = (double) in.readSerializable();
        scaleY = (double) in.readSerializable();
        aspectRatio = (double) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(left);
        dest.writeSerializable(top);
        dest.writeSerializable(right);
        dest.writeSerializable(bottom);

        dest.writeSerializable(offsetX);
        dest.writeSerializable(offsetY);
        dest.writeSerializable(scaleX);
        dest.writeSerializable(scaleY);
        dest.writeSerializable(aspectRatio);
    }
}
