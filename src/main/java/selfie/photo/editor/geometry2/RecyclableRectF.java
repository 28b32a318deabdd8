package selfie.photo.editor.geometry2;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;

import selfie.photo.editor.geometry.RectPool;
import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.ext.internal.cmp.option.mode.AnchorEdge;

public class RecyclableRectF extends RectF {
    // Recycled instances waiting to be reused by acquire()
    private static final RecyclableRectF[] POOL = new RecyclableRectF[40];
    private RectF limitRect;
    private Double aspectRatio;
    private boolean hasLimit;
    private boolean hasMinSize;
    private float minSize;
    private volatile boolean recycled;
    private boolean temporary;

    protected RecyclableRectF() {
        this.limitRect = new RectF();
        this.temporary = false;
        this.minSize = 1.0f;
        this.hasLimit = false;
        this.hasMinSize = false;
        this.aspectRatio = null;
        this.recycled = false;
    }

    /**
     * Every factory takes from the pool first, so the result may be a reused instance whose limit
     * rectangle still holds old values; only the flags are cleared by reset().
     */
    public static RecyclableRectF obtain(float f, float f2, float f3, float f4) {
        RecyclableRectF acquire = acquire();
        acquire.set(f, f2, f3, f4);
        return acquire;
    }

    public static RecyclableRectF obtainCopy(RecyclableRectF recyclableRectF) {
        RecyclableRectF acquire = acquire();
        acquire.copyFrom(recyclableRectF);
        return acquire;
    }

    public static boolean isFinite(float f) {
        // f == f is false only for NaN, and the magnitude test rejects both infinities.
        return f == f && Math.abs(f) <= Float.MAX_VALUE;
    }

    /**
     * Empties each slot it inspects, but hands out an instance only if its recycled flag is set.
     * Falls back to a fresh instance when no slot yields one, so the pool never blocks or fails.
     */
    public static RecyclableRectF acquire() {
        synchronized(POOL) {
            RecyclableRectF obj;
            for (int i = 0; i < 40; i++) {
                RecyclableRectF[] resourceHolder = POOL;
                obj = resourceHolder[i];
                if (obj != null) {
                    resourceHolder[i] = null;
                    if (obj.recycled) {
                        obj.reset();
                        return obj;
                    }
                }
            }
        }
        return new RecyclableRectF();
    }


    public static RecyclableRectF obtainTemporary() {
        RecyclableRectF acquire = acquire();
        acquire.temporary = true;
        return acquire;
    }

    /**
     * Clears the constraints so a reused instance does not carry the previous owner's aspect
     * ratio, minimum or limit.
     */
    private void reset() {
        this.recycled = false;
        this.temporary = false;
        this.minSize = 1.0f;
        this.hasLimit = false;
        this.hasMinSize = false;
        this.aspectRatio = null;
    }

    public RecyclableRectF setCenter(float f, float f2) {
        centerAt(f, f2);
        // centerAt moves through clampedOffsetTo, which does not enforce constraints, so
        // enforcement is run here.
        enforceConstraints(null);
        return this;
    }

    public RecyclableRectF scaleFromCenter(float f) {
        scaleAroundCenter(f, f);
        enforceConstraints(null);
        return this;
    }

    /**
     * Scales about the origin, not the centre. A factor of 2 turns (10,10,20,20) into
     * (20,20,40,40).
     */
    public RecyclableRectF multiply(float f) {
        this.top *= f;
        this.left *= f;
        this.right *= f;
        this.bottom *= f;
        enforceConstraints(null);
        return this;
    }

    public RecyclableRectF setMinSize(float f) {
        this.minSize = f;
        this.hasMinSize = true;
        enforceConstraints(null);
        return this;
    }

    @Override
    public void inset(float f, float f2) {
        super.inset(f, f2);
        enforceConstraints(null);
    }

    @Override
    public boolean intersect(RectF rectF) {
        boolean intersect = super.intersect(rectF);
        enforceConstraints(null);
        return intersect;
    }

    public double getAspectRatio() {
        // A zero side would give 0 or an infinite ratio, so 1.0 is reported instead.
        if (width() == 0.0f || height() == 0.0f) {
            return 1.0d;
        }
        return (double) (width() / height());
    }

    public float getBottom() {
        return this.bottom;
    }

    public float getLeft() {
        return this.left;
    }

    public float getRight() {
        return this.right;
    }

    /**
     * The returned Rect comes from RectPool rather than being allocated here.
     */
    public Rect roundOutToRect() {
        Rect obtainEmpty = RectPool.obtainEmpty();
        super.roundOut(obtainEmpty);
        return obtainEmpty;
    }

    public Rect roundToRect() {
        Rect obtainEmpty = RectPool.obtainEmpty();
        super.round(obtainEmpty);
        return obtainEmpty;
    }

    @Override
    public void offset(float f, float f2) {
        // Shrinks the delta so the moved rectangle stays inside the limit. Right and bottom are
        // checked before left and top, so for a rectangle larger than the limit only the far edge
        // is held.
        if (this.hasLimit) {
            if (this.right + f > this.limitRect.right) {
                f = this.limitRect.right - this.right;
            } else if (this.left + f < this.limitRect.left) {
                f = this.limitRect.left - this.left;
            }
            if (this.bottom + f2 > this.limitRect.bottom) {
                f2 = this.limitRect.bottom - this.bottom;
            } else if (this.top + f2 < this.limitRect.top) {
                f2 = this.limitRect.top - this.top;
            }
        }
        super.offset(f, f2);
        enforceConstraints(null);
    }

    @Override
    public void offsetTo(float f, float f2) {
        clampedOffsetTo(f, f2);
        enforceConstraints(null);
    }

    public float getTop() {
        return this.top;
    }

    public boolean hasAspectRatio() {
        return this.aspectRatio != null;
    }

    /**
     * Recycling twice only logs an error and leaves the pool unchanged. When all 40 slots are
     * full, the instance is still marked recycled but is not pooled.
     */
    public void recycle() {
        if (this.temporary) {
            DebugLog.logErrorWithTag("IllegalState", "not allowed with recycle" + DebugLog.getCallerLocation());
        }
        if (!this.recycled) {
            this.recycled = true;
            synchronized(POOL) {
                for (int i = 0; i < 40; i++) {
                    if (POOL[i] == null) {
                        POOL[i] = this;
                        return;
                    }
                }
            }
            return;
        }
        DebugLog.logErrorWithTag("IllegalState", "already recycled, " + DebugLog.getCallerLocation());
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        enforceConstraints(null);
    }

    @Override
    public void set(float f, float f2, float f3, float f4) {
        super.set(f, f2, f3, f4);
        enforceConstraints(null);
    }

    @Override
    public void setEmpty() {
        super.setEmpty();
        enforceConstraints(null);
    }

    @Override
    public boolean setIntersect(RectF rectF, RectF rectF2) {
        boolean intersect = super.setIntersect(rectF, rectF2);
        enforceConstraints(null);
        return intersect;
    }

    @Override
    public void sort() {
        super.sort();
        enforceConstraints(null);
    }

    @Override
    public void union(float f, float f2, float f3, float f4) {
        super.union(f, f2, f3, f4);
        enforceConstraints(null);
    }

    public static void rectToPoints(Rect rect, float[] fArr) {
        fArr[0] = (float) rect.left;
        fArr[1] = (float) rect.top;
        fArr[2] = (float) rect.left;
        fArr[3] = (float) rect.bottom;
        fArr[4] = (float) rect.right;
        fArr[5] = (float) rect.top;
        fArr[6] = (float) rect.right;
        fArr[7] = (float) rect.bottom;
    }

    public static RecyclableRectF obtainFromRectF(RectF rectF) {
        RecyclableRectF acquire = acquire();
        acquire.set(rectF);
        return acquire;
    }

    /**
     * Captures the anchor point before the size changes, rebuilds the rectangle at the origin with
     * the new size, then moves it back so that point stays where it was. Null anchors on the
     * centre.
     */
    private void resizeAnchored(AnchorEdge anchorEdge, float f, float f2) {
        float[] fArr;
        if (anchorEdge != null) {
            fArr = anchorEdge.getPoint(this);
        } else {
            fArr = new float[]{centerX(), centerY()};
        }
        this.left = 0.0f;
        this.right = f;
        this.top = 0.0f;
        this.bottom = f2;
        moveEdge(anchorEdge, fArr[0], fArr[1]);
    }

    private void clampedOffsetTo(float f, float f2) {
        if (this.hasLimit) {
            // The left and top clamps win over the right and bottom clamps, so a rectangle wider
            // than the limit ends up aligned to the limit's left edge.
            if (f < this.limitRect.left) {
                f = this.limitRect.left;
            } else if (((width() + f) > this.limitRect.right ? 1 : ((width() + f) == this.limitRect.right ? 0 : -1)) > 0) {
                f = this.limitRect.right - width();
            }
            if (f2 < this.limitRect.top) {
                f2 = this.limitRect.top;
            } else if (((height() + f2) > this.limitRect.bottom ? 1 : ((height() + f2) == this.limitRect.bottom ? 0 : -1)) > 0) {
                f2 = this.limitRect.bottom - height();
            }
        }
        super.offsetTo(f, f2);
    }

    @Override
    public boolean intersect(float f, float f2, float f3, float f4) {
        boolean intersect = super.intersect(f, f2, f3, f4);
        enforceConstraints(null);
        return intersect;
    }

    @Override
    public void set(RectF rectF) {
        super.set(rectF);
        enforceConstraints(null);
    }

    @Override
    public void union(RectF rectF) {
        super.union(rectF);
        enforceConstraints(null);
    }

    /**
     * The rectangle is fitted first and the ratio is stored afterwards, and only then does
     * enforcement apply it.
     */
    public RecyclableRectF setAspectRatio(double d) {
        fitToAspectRatio(d);
        this.aspectRatio = Double.valueOf(d);
        enforceConstraints(null);
        return this;
    }

    @Override
    public void set(Rect rect) {
        super.set(rect);
        enforceConstraints(null);
    }

    @Override
    public void union(float f, float f2) {
        super.union(f, f2);
        enforceConstraints(null);
    }

    /**
     * Skipped entirely when any edge is NaN or infinite, for example after divide(0), so such
     * values stay in the rectangle unchanged.
     */
    private void enforceConstraints(AnchorEdge anchorEdge) {
        if (isFinite(this.top) && isFinite(this.left) && isFinite(this.right) && isFinite(this.bottom)) {
            double width = (double) width();
            double height = (double) height();
            double d = (double) this.minSize;
            if (hasAspectRatio()) {
                double d2 = width / height;
                if (d2 != this.aspectRatio.doubleValue()) {
                    // The side that is too long is cut to match the ratio. With 200x100 and ratio
                    // 1.0, the current ratio is 2, so width becomes 100*1.0 = 100.
                    if (this.aspectRatio.doubleValue() >= d2) {
                        double doubleValue = this.aspectRatio.doubleValue();
                        Double.isNaN(width);
                        height = width / doubleValue;
                    } else if (this.aspectRatio.doubleValue() < d2) {
                        double doubleValue2 = this.aspectRatio.doubleValue();
                        Double.isNaN(height);
                        width = height * doubleValue2;
                    }
                }
                if (this.hasMinSize) {
                    // Wide or square ratios raise the height to the minimum and widen to match.
                    // With ratio 2 and minimum 10, a height of 5 becomes 10x20 (width 20, height
                    // 10). Tall ratios raise the width instead.
                    if (this.aspectRatio.doubleValue() >= 1.0d && height < d) {
                        double doubleValue3 = this.aspectRatio.doubleValue();
                        Double.isNaN(d);
                        width = doubleValue3 * d;
                        height = d;
                    } else if (this.aspectRatio.doubleValue() <= 1.0d && width < d) {
                        double doubleValue4 = this.aspectRatio.doubleValue();
                        Double.isNaN(d);
                        height = d / doubleValue4;
                        width = d;
                    }
                }
                if (this.hasLimit) {
                    double width2 = (double) this.limitRect.width();
                    double height2 = (double) this.limitRect.height();
                    Double.isNaN(width2);
                    Double.isNaN(height2);
                    double d3 = width2 / height2;
                    // Shrinks whichever side overflows the limit, keeping the ratio. The limit's
                    // own ratio decides whether width or height binds first.
                    if (this.aspectRatio.doubleValue() >= d3 && width > width2) {
                        double doubleValue5 = this.aspectRatio.doubleValue();
                        Double.isNaN(width2);
                        height = width2 / doubleValue5;
                        width = width2;
                    } else if (this.aspectRatio.doubleValue() <= d3 && height > height2) {
                        double doubleValue6 = this.aspectRatio.doubleValue();
                        Double.isNaN(height2);
                        width = doubleValue6 * height2;
                        height = height2;
                    }
                }
            } else if (this.hasLimit) {
                if (this.hasMinSize) {
                    width = Math.max((double) this.minSize, Math.min((double) this.limitRect.width(), width));
                    height = Math.max((double) this.minSize, Math.min((double) this.limitRect.height(), height));
                } else {
                    width = Math.min((double) this.limitRect.width(), width);
                    height = Math.min((double) this.limitRect.height(), height);
                }
            } else if (this.hasMinSize) {
                width = Math.max((double) this.minSize, width);
                height = Math.max((double) this.minSize, height);
            }
            // Always rebuilds the rectangle, even when the size is unchanged, so the position is
            // clamped to the limit on every call.
            resizeAnchored(anchorEdge, (float) width, (float) height);
        }
    }


    public RecyclableRectF(Rect rect) {
        super(rect);
        this.limitRect = new RectF();
        this.temporary = false;
        this.minSize = 1.0f;
        this.hasLimit = false;
        this.hasMinSize = false;
        this.aspectRatio = null;
        this.recycled = false;
        enforceConstraints(null);
    }

    public static void rectFToPoints(RectF rectF, float[] fArr) {
        fArr[0] = rectF.left;
        fArr[1] = rectF.top;
        fArr[2] = rectF.left;
        fArr[3] = rectF.bottom;
        fArr[4] = rectF.right;
        fArr[5] = rectF.top;
        fArr[6] = rectF.right;
        fArr[7] = rectF.bottom;
    }

    /**
     * Dividing by zero leaves infinite or NaN edges, which enforcement then skips.
     */
    public RecyclableRectF divide(float f) {
        this.top /= f;
        this.left /= f;
        this.right /= f;
        this.bottom /= f;
        enforceConstraints(null);
        return this;
    }

    /**
     * The array needs at least 8 slots. The order is (left,top), (left,bottom), (right,top),
     * (right,bottom).
     */
    public RecyclableRectF writeCorners(float[] fArr) {
        fArr[0] = this.left;
        fArr[1] = this.top;
        fArr[2] = this.left;
        fArr[3] = this.bottom;
        fArr[4] = this.right;
        fArr[5] = this.top;
        fArr[6] = this.right;
        fArr[7] = this.bottom;
        return this;
    }

    /**
     * The ratio is built from the shorter side around the current centre. A 300x200 rectangle with
     * d=1.5 stays 300x200. With d=0.5 it becomes 200x400.
     */
    public void fitToAspectRatio(double d) {
        double min = Math.min((double) width(), (double) height());
        double centerX = (double) centerX();
        double centerY = (double) centerY();
        double halfHeight;
        double halfWidth;
        if (d > 1.0d) {
            Double.isNaN(min);
            halfHeight = min / 2.0d;
            halfWidth = d * halfHeight;
        } else {
            Double.isNaN(min);
            halfWidth = min / 2.0d;
            halfHeight = halfWidth / d;
        }
        Double.isNaN(centerX);
        Double.isNaN(centerY);
        Double.isNaN(centerX);
        Double.isNaN(centerY);
        set((float) (centerX - halfWidth), (float) (centerY - halfHeight), (float) (centerX + halfWidth), (float) (centerY + halfHeight));
    }

    public RecyclableRectF centerAt(float f, float f2) {
        clampedOffsetTo(f - (width() / 2.0f), f2 - (height() / 2.0f));
        return this;
    }

    public static RecyclableRectF obtainCentered(double d, double d2, double d3, double d4) {
        RecyclableRectF acquire = acquire();
        fitCentered(acquire, d, d2, d3, d4);
        return acquire;
    }

    public static RecyclableRectF fitCentered(RecyclableRectF recyclableRectF, double d, double d2, double d3, double d4) {
        fitWithMode(recyclableRectF, d, d2, d3, d4, true);
        return recyclableRectF;
    }

    /**
     * d,d2 are the source width and height; d3,d4 are the target width and height. When z is true
     * the smaller scale is used, so the result fits inside the target; when false, the larger
     * scale fills it. Example: a 400x200 source into a 100x100 target with z=true gives
     * (0,25,100,75).
     */
    public static RecyclableRectF fitWithMode(RecyclableRectF recyclableRectF, double d, double d2, double d3, double d4, boolean z) {
        double d5 = d3 / d;
        double d6 = d4 / d2;
        // With a zero source width and height both scales are infinite, so the source size is kept
        // and only centred.
        if (d5 != Double.POSITIVE_INFINITY || d6 != Double.POSITIVE_INFINITY) {
            if (z == (d5 <= d6)) {
                d2 = (d3 * d2) / d;
                d = d3;
            } else {
                d = (d4 * d) / d2;
                d2 = d4;
            }
        }
        double offsetX = 0.0d;
        double offsetY;
        if (d != d3) {
            if (d2 == d4) {
                offsetX = (d3 - d) / 2.0d;
                offsetY = 0.0d;
            } else {
                offsetX = (d3 - d) / 2.0d;
                offsetY = (d4 - d2) / 2.0d;
            }
        } else {
            offsetY = (d4 - d2) / 2.0d;
        }
        recyclableRectF.set((float) offsetX, (float) offsetY, (float) (offsetX + d), (float) (offsetY + d2));
        return recyclableRectF;
    }

    public RecyclableRectF setLimit(RectF rectF) {
        // Passing null removes the limit; the old limit values stay in limitRect but are ignored.
        this.hasLimit = rectF != null;
        if (this.hasLimit) {
            this.limitRect.set(rectF);
        }
        enforceConstraints(null);
        return this;
    }

    public RecyclableRectF setLimitRect(Rect rect) {
        this.hasLimit = rect != null;
        if (this.hasLimit) {
            this.limitRect.set(rect);
        }
        enforceConstraints(null);
        return this;
    }

    /**
     * Uses clampedOffsetTo and centerAt instead of offsetTo, so repositioning does not re-enter
     * enforceConstraints.
     */
    private void moveEdge(AnchorEdge anchorEdge, float f, float f2) {
        float width = width();
        float height = height();
        if (anchorEdge == null) {
            centerAt(f, f2);
            return;
        }
        switch (anchorEdge) {
            case T_L:
                clampedOffsetTo(f, f2);
                return;
            case T_R:
                clampedOffsetTo(f - width, f2);
                return;
            case B_R:
                clampedOffsetTo(f - width, f2 - height);
                return;
            case B_L:
                clampedOffsetTo(f, f2 - height);
                return;
            case T:
                clampedOffsetTo(f - (width / 2.0f), f2);
                return;
            case L:
                clampedOffsetTo(f, f2 - (height / 2.0f));
                return;
            case R:
                clampedOffsetTo(f - width, f2 - (height / 2.0f));
                return;
            case B:
                clampedOffsetTo(f - (width / 2.0f), f2 - height);
                return;
            default:
                // Reached only for an AnchorEdge constant not listed above.
                throw new RuntimeException("Edge: " + anchorEdge.name() + " not supported by iSetEdgeOffset()");
        }
    }

    public float[] getEdgePoints(AnchorEdge anchorEdge) {
        return anchorEdge.getPoint(this);
    }

    public RecyclableRectF setEdgePoint(AnchorEdge anchorEdge, float[] fArr) {
        setEdge(anchorEdge, fArr[0], fArr[1]);
        return this;
    }

    public RecyclableRectF setEdge(AnchorEdge anchorEdge, float f, float f2) {
        switch (anchorEdge) {
            case T_L:
                this.left = f;
                this.top = f2;
                break;
            case T_R:
                this.right = f;
                this.top = f2;
                break;
            case B_R:
                this.right = f;
                this.bottom = f2;
                break;
            case B_L:
                this.left = f;
                this.bottom = f2;
                break;
            case T:
                this.top = f2;
                break;
            case L:
                this.left = f;
                break;
            case R:
                this.right = f;
                break;
            case B:
                this.bottom = f2;
                break;
        }
        // Anchoring on the opposite edge keeps the far side fixed while the moved edge is
        // corrected.
        enforceConstraints(anchorEdge.getOpposite());
        return this;
    }

    public RecyclableRectF expand(float f) {
        this.top -= f;
        this.left -= f;
        this.right += f;
        this.bottom += f;
        enforceConstraints(null);
        return this;
    }

    /**
     * f scales the width and f2 scales the height, both about the current centre.
     */
    public RecyclableRectF scaleAroundCenter(float f, float f2) {
        float width = (width() / 2.0f) * f;
        float height = (height() / 2.0f) * f2;
        float centerX = centerX();
        float centerY = centerY();
        this.top = centerY - height;
        this.left = centerX - width;
        this.right = centerX + width;
        this.bottom = centerY + height;
        enforceConstraints(null);
        return this;
    }

    public static int alignToEight(int i) {
        int i2 = i % 8;
        int i3 = (i / 8) * 8;
        return i2 != 0 ? i3 + 8 : i3;
    }

    public void copyFrom(RecyclableRectF recyclableRectF) {
        // Uses super.set so the source's edges are not first constrained by this instance's old
        // limit, minimum or ratio. Enforcement runs once the source's constraints have been
        // copied.
        super.set((RectF) recyclableRectF);
        this.minSize = recyclableRectF.minSize;
        this.hasLimit = recyclableRectF.hasLimit;
        this.limitRect.set(recyclableRectF.limitRect);
        this.hasMinSize = recyclableRectF.hasMinSize;
        this.aspectRatio = recyclableRectF.aspectRatio;
        enforceConstraints(null);
    }
}
