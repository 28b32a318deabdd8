/*
 * Provides a RectF whose every mutation re-applies optional constraints (a fixed aspect ratio, a
 * minimum side length and a bounding limit rectangle), and keeps a shared pool of up to 40
 * reusable instances. The static obtain methods take an instance from the pool through acquire()
 * and fill it, and recycle() puts it back. Each overridden or added mutator first changes the
 * coordinates and then calls enforceConstraints. That method works out a target width and height
 * and rebuilds the rectangle around an anchor point through resizeAnchored, moveEdge and
 * clampedOffsetTo. Only pool access is synchronized, on the pool array; a single instance has no
 * locking of its own.
 */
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
    /**
     * Bounds used by offset, clampedOffsetTo and enforceConstraints, but only while hasLimit is
     * true; stale values left here after reset or setLimit(null) are ignored.
     */
    private RectF limitRect;
    /**
     * Target width/height ratio; null means no ratio is enforced.
     */
    private Double aspectRatio;
    private boolean hasLimit;
    private boolean hasMinSize;
    /**
     * Smallest allowed side length; the default of 1 takes effect only once setMinSize sets
     * hasMinSize.
     */
    private float minSize;
    /**
     * Set by recycle() and cleared by reset(); acquire() reads it under the pool lock, while
     * recycle() writes it before taking that lock.
     */
    private volatile boolean recycled;
    /**
     * Marks an instance from obtainTemporary(); recycle() logs an error for such an instance but
     * still pools it.
     */
    private boolean temporary;

    /**
     * Used by acquire() when the pool has no reusable entry; starts with no constraints and zero
     * coordinates.
     */
    protected RecyclableRectF() {
        this.limitRect = new RectF();
        this.temporary = false;
        this.minSize = 1.0f;
        this.hasLimit = false;
        this.hasMinSize = false;
        this.aspectRatio = null;
        this.recycled = false;
    }

    public static RecyclableRectF obtain(float left, float top, float right, float bottom) {
        RecyclableRectF acquire = acquire();
        acquire.set(left, top, right, bottom);
        return acquire;
    }

    public static RecyclableRectF obtainCopy(RecyclableRectF recyclableRectF) {
        RecyclableRectF acquire = acquire();
        acquire.copyFrom(recyclableRectF);
        return acquire;
    }

    public static boolean isFinite(float value) {
        // value == value is false only for NaN, and the magnitude test rejects both infinities.
        return value == value && Math.abs(value) <= Float.MAX_VALUE;
    }

    /**
     * Scans slots from index 0 and clears each non-null slot it reaches, so a pooled instance is
     * handed out at most once. The coordinates of a reused instance are left as they were, and the
     * obtain methods overwrite them.
     */
    public static RecyclableRectF acquire() {
        synchronized(POOL) {
            RecyclableRectF pooled;
            for (int i = 0; i < 40; i++) {
                pooled = POOL[i];
                if (pooled != null) {
                    POOL[i] = null;
                    if (pooled.recycled) {
                        pooled.reset();
                        return pooled;
                    }
                }
            }
        }
        // Reached when every slot is empty, so demand beyond the pool simply allocates.
        return new RecyclableRectF();
    }


    /**
     * The temporary flag makes a later recycle() log an error.
     */
    public static RecyclableRectF obtainTemporary() {
        RecyclableRectF acquire = acquire();
        acquire.temporary = true;
        return acquire;
    }

    /**
     * Clears the flags and constraints but not the coordinates or limitRect; with hasLimit false,
     * the old limitRect has no effect.
     */
    private void reset() {
        this.recycled = false;
        this.temporary = false;
        this.minSize = 1.0f;
        this.hasLimit = false;
        this.hasMinSize = false;
        this.aspectRatio = null;
    }

    public RecyclableRectF setCenter(float x, float y) {
        centerAt(x, y);
        enforceConstraints(null);
        return this;
    }

    public RecyclableRectF scaleFromCenter(float factor) {
        scaleAroundCenter(factor, factor);
        enforceConstraints(null);
        return this;
    }

    /**
     * Scales all four coordinates about the origin, not about the centre; for example,
     * (10,10,20,20) times 2 gives (20,20,40,40).
     */
    public RecyclableRectF multiply(float factor) {
        this.top *= factor;
        this.left *= factor;
        this.right *= factor;
        this.bottom *= factor;
        enforceConstraints(null);
        return this;
    }

    /**
     * Setting a minimum makes the rectangle grow at once, about its centre, if a side is already
     * shorter.
     */
    public RecyclableRectF setMinSize(float minSize) {
        this.minSize = minSize;
        this.hasMinSize = true;
        enforceConstraints(null);
        return this;
    }

    @Override
    public void inset(float dx, float dy) {
        super.inset(dx, dy);
        enforceConstraints(null);
    }

    @Override
    public boolean intersect(RectF rectF) {
        boolean intersect = super.intersect(rectF);
        enforceConstraints(null);
        return intersect;
    }

    /**
     * Width and height are divided in float and then widened; a zero side returns 1 instead of 0,
     * infinity or NaN.
     */
    public double getAspectRatio() {
        if (width() == 0.0f || height() == 0.0f) {
            return 1.0d;
        }
        return width() / height();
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
     * The result comes from RectPool.obtainEmpty(); roundOut floors left and top and ceils right
     * and bottom, so the integer rect fully covers this one.
     */
    public Rect roundOutToRect() {
        Rect obtainEmpty = RectPool.obtainEmpty();
        super.roundOut(obtainEmpty);
        return obtainEmpty;
    }

    /**
     * Unlike roundOutToRect, each edge is rounded to the nearest integer, so the result can be
     * smaller than this rect.
     */
    public Rect roundToRect() {
        Rect obtainEmpty = RectPool.obtainEmpty();
        super.round(obtainEmpty);
        return obtainEmpty;
    }

    @Override
    public void offset(float dx, float dy) {
        // Clamps the shift so that the rect stops at the limit; for example, with right=90,
        // limit.right=100 and dx=20, dx becomes 10. Only one side per axis is checked, and the
        // right or bottom test comes first.
        if (this.hasLimit) {
            if (this.right + dx > this.limitRect.right) {
                dx = this.limitRect.right - this.right;
            } else if (this.left + dx < this.limitRect.left) {
                dx = this.limitRect.left - this.left;
            }
            if (this.bottom + dy > this.limitRect.bottom) {
                dy = this.limitRect.bottom - this.bottom;
            } else if (this.top + dy < this.limitRect.top) {
                dy = this.limitRect.top - this.top;
            }
        }
        super.offset(dx, dy);
        enforceConstraints(null);
    }

    @Override
    public void offsetTo(float newLeft, float newTop) {
        // Position is clamped to the limit first, then enforceConstraints may resize the rect
        // around its centre.
        clampedOffsetTo(newLeft, newTop);
        enforceConstraints(null);
    }

    public float getTop() {
        return this.top;
    }

    public boolean hasAspectRatio() {
        return this.aspectRatio != null;
    }

    /**
     * Logs but does not throw on a temporary or double recycle. When all 40 slots are full, the
     * instance is only marked recycled and is not stored anywhere.
     */
    public void recycle() {
        if (this.temporary) {
            DebugLog.logErrorWithTag("IllegalState", "not allowed with recycle" + DebugLog.getCallerLocation());
        }
        if (!this.recycled) {
            // Set before taking the lock, so a second recycle() of the same instance goes to the
            // already-recycled branch and is never stored twice.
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
    public void set(float left, float top, float right, float bottom) {
        super.set(left, top, right, bottom);
        enforceConstraints(null);
    }

    @Override
    public void setEmpty() {
        super.setEmpty();
        enforceConstraints(null);
    }

    @Override
    public boolean setIntersect(RectF a, RectF b) {
        boolean intersect = super.setIntersect(a, b);
        enforceConstraints(null);
        return intersect;
    }

    @Override
    public void sort() {
        super.sort();
        enforceConstraints(null);
    }

    @Override
    public void union(float left, float top, float right, float bottom) {
        super.union(left, top, right, bottom);
        enforceConstraints(null);
    }

    /**
     * Writes the four corners as x,y pairs in the order top-left, bottom-left, top-right,
     * bottom-right; points needs at least 8 entries.
     */
    public static void rectToPoints(Rect rect, float[] points) {
        points[0] = rect.left;
        points[1] = rect.top;
        points[2] = rect.left;
        points[3] = rect.bottom;
        points[4] = rect.right;
        points[5] = rect.top;
        points[6] = rect.right;
        points[7] = rect.bottom;
    }

    public static RecyclableRectF obtainFromRectF(RectF rectF) {
        RecyclableRectF acquire = acquire();
        acquire.set(rectF);
        return acquire;
    }

    /**
     * Takes the anchor point first, then rebuilds the rect at the origin with the new size and
     * moves it so the same anchor lands on the saved point. With a null anchor, the centre stays
     * put.
     */
    private void resizeAnchored(AnchorEdge anchorEdge, float width, float height) {
        float[] anchor;
        if (anchorEdge != null) {
            anchor = anchorEdge.getPoint(this);
        } else {
            anchor = new float[]{centerX(), centerY()};
        }
        // Fields are written directly instead of through the overridden set(), which would call
        // enforceConstraints again and recurse without end.
        this.left = 0.0f;
        this.right = width;
        this.top = 0.0f;
        this.bottom = height;
        moveEdge(anchorEdge, anchor[0], anchor[1]);
    }

    /**
     * Moves the rect without resizing it and, when a limit exists, shifts it back inside. For
     * example, with limit (0,0,100,100), width 40 and newLeft=80, the right edge would be 120, so
     * newLeft becomes 60. If the rect is wider than the limit, the left-edge clamp wins.
     */
    private void clampedOffsetTo(float newLeft, float newTop) {
        if (this.hasLimit) {
            if (newLeft < this.limitRect.left) {
                newLeft = this.limitRect.left;
            } else if (width() + newLeft > this.limitRect.right) {
                newLeft = this.limitRect.right - width();
            }
            if (newTop < this.limitRect.top) {
                newTop = this.limitRect.top;
            } else if (height() + newTop > this.limitRect.bottom) {
                newTop = this.limitRect.bottom - height();
            }
        }
        // super.offsetTo is called so that this class's offsetTo, which runs enforceConstraints,
        // is not re-entered.
        super.offsetTo(newLeft, newTop);
    }

    @Override
    public boolean intersect(float left, float top, float right, float bottom) {
        boolean intersect = super.intersect(left, top, right, bottom);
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

    public RecyclableRectF setAspectRatio(double ratio) {
        fitToAspectRatio(ratio);
        this.aspectRatio = ratio;
        enforceConstraints(null);
        return this;
    }

    @Override
    public void set(Rect rect) {
        super.set(rect);
        enforceConstraints(null);
    }

    @Override
    public void union(float x, float y) {
        super.union(x, y);
        enforceConstraints(null);
    }

    /**
     * Works on double copies of width and height and writes them back once through resizeAnchored.
     * Steps run in order: ratio, then minimum, then limit, so the limit wins when minSize and
     * limit conflict under a ratio.
     */
    private void enforceConstraints(AnchorEdge anchorEdge) {
        // Non-finite coordinates (for example after divide(0)) skip every constraint and leave the
        // rect as it is.
        if (isFinite(this.top) && isFinite(this.left) && isFinite(this.right) && isFinite(this.bottom)) {
            double width = width();
            double height = height();
            double min = this.minSize;
            if (hasAspectRatio()) {
                double currentRatio = width / height;
                if (currentRatio != this.aspectRatio.doubleValue()) {
                    // Only one side shrinks to reach the ratio. A 300x200 rect with ratio 1.0 has
                    // current ratio 1.5, so its width becomes 200*1.0 = 200, giving 200x200.
                    if (this.aspectRatio.doubleValue() >= currentRatio) {
                        height = width / this.aspectRatio.doubleValue();
                    } else if (this.aspectRatio.doubleValue() < currentRatio) {
                        width = height * this.aspectRatio.doubleValue();
                    }
                }
                // The shorter side is raised to min and the other follows the ratio; with ratio 2
                // and min 10, a 12x6 rect becomes 20x10.
                if (this.hasMinSize) {
                    if (this.aspectRatio.doubleValue() >= 1.0d && height < min) {
                        width = this.aspectRatio.doubleValue() * min;
                        height = min;
                    } else if (this.aspectRatio.doubleValue() <= 1.0d && width < min) {
                        height = min / this.aspectRatio.doubleValue();
                        width = min;
                    }
                }
                // Compares the ratio with the limit's own shape to find which side of the limit
                // binds. With a limit of 100x100 and ratio 2, a 300x150 rect becomes 100x50.
                if (this.hasLimit) {
                    double limitWidth = this.limitRect.width();
                    double limitHeight = this.limitRect.height();
                    double limitRatio = limitWidth / limitHeight;
                    if (this.aspectRatio.doubleValue() >= limitRatio && width > limitWidth) {
                        height = limitWidth / this.aspectRatio.doubleValue();
                        width = limitWidth;
                    } else if (this.aspectRatio.doubleValue() <= limitRatio && height > limitHeight) {
                        width = this.aspectRatio.doubleValue() * limitHeight;
                        height = limitHeight;
                    }
                }
            } else if (this.hasLimit) {
                // Without a ratio, each side is clamped to [minSize, limit side] on its own; the
                // max is applied last, so minSize wins if it exceeds the limit.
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
            // With a null anchor, the rect is resized about its centre; setEdge passes the
            // opposite edge so that edge is kept instead.
            resizeAnchored(anchorEdge, (float) width, (float) height);
        }
    }


    /**
     * Built directly rather than taken from the pool. With no constraints, enforceConstraints
     * keeps the size and centre of the given Rect.
     */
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

    public static void rectFToPoints(RectF rectF, float[] points) {
        points[0] = rectF.left;
        points[1] = rectF.top;
        points[2] = rectF.left;
        points[3] = rectF.bottom;
        points[4] = rectF.right;
        points[5] = rectF.top;
        points[6] = rectF.right;
        points[7] = rectF.bottom;
    }

    /**
     * Divides every coordinate about the origin; a zero divisor gives infinities or NaN, which
     * enforceConstraints then leaves untouched.
     */
    public RecyclableRectF divide(float divisor) {
        this.top /= divisor;
        this.left /= divisor;
        this.right /= divisor;
        this.bottom /= divisor;
        enforceConstraints(null);
        return this;
    }

    /**
     * Same corner order as rectFToPoints, and it returns this for chaining.
     */
    public RecyclableRectF writeCorners(float[] corners) {
        corners[0] = this.left;
        corners[1] = this.top;
        corners[2] = this.left;
        corners[3] = this.bottom;
        corners[4] = this.right;
        corners[5] = this.top;
        corners[6] = this.right;
        corners[7] = this.bottom;
        return this;
    }

    /**
     * The ratio is built from the shorter side around the current centre. A 300x200 rectangle with
     * ratio=1.5 stays 300x200. With ratio=0.5 it becomes 200x400.
     */
    public void fitToAspectRatio(double ratio) {
        double shortSide = Math.min((double) width(), (double) height());
        double centerX = centerX();
        double centerY = centerY();
        double halfHeight;
        double halfWidth;
        // A ratio above 1 keeps the short side as the height, and otherwise as the width, so the
        // result can be larger than the current rect. The final set() runs enforceConstraints with
        // whatever ratio was already stored.
        if (ratio > 1.0d) {
            halfHeight = shortSide / 2.0d;
            halfWidth = ratio * halfHeight;
        } else {
            halfWidth = shortSide / 2.0d;
            halfHeight = halfWidth / ratio;
        }
        set((float) (centerX - halfWidth), (float) (centerY - halfHeight), (float) (centerX + halfWidth), (float) (centerY + halfHeight));
    }

    public RecyclableRectF centerAt(float x, float y) {
        clampedOffsetTo(x - (width() / 2.0f), y - (height() / 2.0f));
        return this;
    }

    /**
     * Returns a pooled rect sized to fit a width by height source inside the target, centred on
     * it.
     */
    public static RecyclableRectF obtainCentered(double width, double height, double targetWidth, double targetHeight) {
        RecyclableRectF acquire = acquire();
        fitCentered(acquire, width, height, targetWidth, targetHeight);
        return acquire;
    }

    public static RecyclableRectF fitCentered(RecyclableRectF recyclableRectF, double width, double height, double targetWidth, double targetHeight) {
        fitWithMode(recyclableRectF, width, height, targetWidth, targetHeight, true);
        return recyclableRectF;
    }

    /**
     * width,height are the source width and height; targetWidth,targetHeight are the target width
     * and height. When fitInside is true the smaller scale is used, so the result fits inside the
     * target; when false, the larger scale fills it. Example: a 400x200 source into a 100x100
     * target with fitInside=true gives (0,25,100,75).
     */
    public static RecyclableRectF fitWithMode(RecyclableRectF recyclableRectF, double width, double height, double targetWidth, double targetHeight, boolean fitInside) {
        // A zero source side gives an infinite scale factor for that axis; scaling is skipped only
        // when both are infinite.
        double scaleX = targetWidth / width;
        double scaleY = targetHeight / height;
        if (scaleX != Double.POSITIVE_INFINITY || scaleY != Double.POSITIVE_INFINITY) {
            // Scaling to the target width is chosen when fitInside and scaleX being the smaller
            // scale agree; otherwise the height is matched. This picks the min scale for fit and
            // the max scale for fill.
            if (fitInside == (scaleX <= scaleY)) {
                height = (targetWidth * height) / width;
                width = targetWidth;
            } else {
                width = (targetHeight * width) / height;
                height = targetHeight;
            }
        }
        double offsetX = 0.0d;
        double offsetY;
        // The side that equals its target gets a zero offset and the other is centred; when
        // neither equals its target, both are centred.
        if (width != targetWidth) {
            if (height == targetHeight) {
                offsetX = (targetWidth - width) / 2.0d;
                offsetY = 0.0d;
            } else {
                offsetX = (targetWidth - width) / 2.0d;
                offsetY = (targetHeight - height) / 2.0d;
            }
        } else {
            offsetY = (targetHeight - height) / 2.0d;
        }
        // This goes through set(), so any constraints already on the passed rect are applied to
        // the fitted result.
        recyclableRectF.set((float) offsetX, (float) offsetY, (float) (offsetX + width), (float) (offsetY + height));
        return recyclableRectF;
    }

    /**
     * Passing null only turns the limit off; the old bounds stay in limitRect but are no longer
     * read.
     */
    public RecyclableRectF setLimit(RectF rectF) {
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
     * Places the rect so that the named corner or edge midpoint of its current size lands on
     * (x,y). Every case goes through clampedOffsetTo, so the limit can move it off that point.
     */
    private void moveEdge(AnchorEdge anchorEdge, float x, float y) {
        float width = width();
        float height = height();
        if (anchorEdge == null) {
            centerAt(x, y);
            return;
        }
        // Each case subtracts the width, half the width, or nothing (and the same for the height)
        // to turn the anchor point into a top-left position.
        switch (anchorEdge) {
            case T_L:
                clampedOffsetTo(x, y);
                return;
            case T_R:
                clampedOffsetTo(x - width, y);
                return;
            case B_R:
                clampedOffsetTo(x - width, y - height);
                return;
            case B_L:
                clampedOffsetTo(x, y - height);
                return;
            case T:
                clampedOffsetTo(x - (width / 2.0f), y);
                return;
            case L:
                clampedOffsetTo(x, y - (height / 2.0f));
                return;
            case R:
                clampedOffsetTo(x - width, y - (height / 2.0f));
                return;
            case B:
                clampedOffsetTo(x - (width / 2.0f), y - height);
                return;
            default:
                // Reached only for an AnchorEdge constant that is not listed above.
                throw new RuntimeException("Edge: " + anchorEdge.name() + " not supported by iSetEdgeOffset()");
        }
    }

    /**
     * The array comes straight from AnchorEdge.getPoint for this rect.
     */
    public float[] getEdgePoints(AnchorEdge anchorEdge) {
        return anchorEdge.getPoint(this);
    }

    public RecyclableRectF setEdgePoint(AnchorEdge anchorEdge, float[] point) {
        setEdge(anchorEdge, point[0], point[1]);
        return this;
    }

    /**
     * A corner sets two coordinates and a side sets one. A null anchorEdge throws at the switch.
     * Coordinates are written directly, so enforceConstraints runs only once, at the end.
     */
    public RecyclableRectF setEdge(AnchorEdge anchorEdge, float x, float y) {
        switch (anchorEdge) {
            case T_L:
                this.left = x;
                this.top = y;
                break;
            case T_R:
                this.right = x;
                this.top = y;
                break;
            case B_R:
                this.right = x;
                this.bottom = y;
                break;
            case B_L:
                this.left = x;
                this.bottom = y;
                break;
            case T:
                this.top = y;
                break;
            case L:
                this.left = x;
                break;
            case R:
                this.right = x;
                break;
            case B:
                this.bottom = y;
                break;
        }
        // The opposite edge is the anchor, so its point stays where it was while a ratio, minimum
        // or limit resizes the rect.
        enforceConstraints(anchorEdge.getOpposite());
        return this;
    }

    /**
     * Grows every side by amount, so both width and height change by twice amount; a negative
     * amount shrinks the rect.
     */
    public RecyclableRectF expand(float amount) {
        this.top -= amount;
        this.left -= amount;
        this.right += amount;
        this.bottom += amount;
        enforceConstraints(null);
        return this;
    }

    /**
     * scaleX scales the width and scaleY scales the height, both about the current centre.
     */
    public RecyclableRectF scaleAroundCenter(float scaleX, float scaleY) {
        // For example, a 100x50 rect centred at (50,25) with scaleX=2 and scaleY=1 becomes
        // (-50,0,150,50).
        float halfWidth = (width() / 2.0f) * scaleX;
        float halfHeight = (height() / 2.0f) * scaleY;
        float centerX = centerX();
        float centerY = centerY();
        this.top = centerY - halfHeight;
        this.left = centerX - halfWidth;
        this.right = centerX + halfWidth;
        this.bottom = centerY + halfHeight;
        enforceConstraints(null);
        return this;
    }

    /**
     * Rounds up to a multiple of 8 for non-negative values: 13 has remainder 5 and gives 16, while
     * 16 stays 16.
     */
    public static int alignToEight(int value) {
        int remainder = value % 8;
        int roundedDown = (value / 8) * 8;
        return remainder != 0 ? roundedDown + 8 : roundedDown;
    }

    /**
     * Copies the coordinates and all constraint settings but not the recycled or temporary flags,
     * which stay with this instance.
     */
    public void copyFrom(RecyclableRectF recyclableRectF) {
        // super.set is used so that this rect's old constraints are not applied before the new
        // ones are copied.
        super.set(recyclableRectF);
        this.minSize = recyclableRectF.minSize;
        this.hasLimit = recyclableRectF.hasLimit;
        this.limitRect.set(recyclableRectF.limitRect);
        this.hasMinSize = recyclableRectF.hasMinSize;
        // The Double is shared, not copied.
        this.aspectRatio = recyclableRectF.aspectRatio;
        enforceConstraints(null);
    }
}
