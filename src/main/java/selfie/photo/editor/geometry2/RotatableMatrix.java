/*
 * Extends Matrix with helpers for reading back rotation, mirroring and scale, sizing rects to fit
 * or cover a target, and blending two matrices for animation. Rotation is found by mapping two
 * fixed probe vectors, which lets computeAngle tell a mirror from a turn. Scratch objects such as
 * tempMatrix, valuesBuffer, centerPoint and the cached inverse are reused, so anything returned
 * from them is overwritten by the next call.
 */
package selfie.photo.editor.geometry2;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class RotatableMatrix extends Matrix {
    /**
     * Two 1000-unit vectors along the x and y axes, as start and end point pairs for mapPoints.
     */
    private static final float[] probePoints = new float[]{
            0, 0, 1000, 0, // (0,0) -> (1000,0)
            0, 0, 0, 1000    // (0,0) -> (0,1000)
    };

    public final static MatrixEvaluator EVALUATOR = new MatrixEvaluator();

    private Matrix tempMatrix = null;
    private RotatableMatrix inverse = null;
    private float[] valuesBuffer = new float[9];
    private final float[] mappedPoints = new float[8];
    private float[] centerPoint = new float[]{0, 0};

    public RotatableMatrix() {
    }

    /**
     * angle1 is the mapped x axis direction and angle2 the mapped y axis direction less 90, both
     * moved into 0 to 360; a pure rotation makes them agree, a reflection pulls them apart.
     * Example: scale(-1, 1) gives angle1 180 and angle2 0, so the plain result is (360 - 180) %
     * 360 = 180 and the mirrored one (540 - 180) % 360 = 0.
     */
    private synchronized float computeAngle(boolean mirrored) {
        System.arraycopy(probePoints, 0, mappedPoints, 0, 8);
        mapPoints(mappedPoints);

        float dx1 = mappedPoints[2] - mappedPoints[0];
        float dy1 = mappedPoints[3] - mappedPoints[1];
        float dx2 = mappedPoints[6] - mappedPoints[4];
        float dy2 = mappedPoints[7] - mappedPoints[5];

        float angle1 = (float) Math.toDegrees(Math.atan2(dy1, dx1));
        float angle2 = (float) Math.toDegrees(Math.atan2(dy2, dx2)) - 90;

        if (angle1 < 0) angle1 += 360;
        if (angle2 < 0) angle2 += 360;

        final boolean isFlipped = Math.abs(angle2 - angle1) > 45;
        if (mirrored) {
            if (isFlipped) {
                return (540 - angle1) % 360;
            } else {
                return angle1;
            }
        } else {
            if (isFlipped) {
                return (360 - angle1) % 360;
            } else {
                return angle1;
            }
        }
    }

    public synchronized float getRotation() {
        return computeAngle(false);
    }

    public synchronized float getMirroredRotation() {
        return computeAngle(true);
    }

    /**
     * mapRadius returns the mean radius of a mapped unit circle, so a uniform scale s under any
     * rotation gives s.
     */
    public float getScale() {
        return mapRadius(1);
    }

    public float[] getValuesArray() {
        super.getValues(valuesBuffer);
        return valuesBuffer;
    }

    /**
     * Only the center is mapped; each side is scaled by mapRadius, with width and height swapped
     * when inverted, so src stays axis-aligned.
     */
    public void mapRectSize(RectF src, boolean inverted) {
        final float[] center = new float[]{src.centerX(), src.centerY()};

        final float w = mapRadius(inverted ? src.height() : src.width()) / 2;
        final float h = mapRadius(inverted ? src.width() : src.height()) / 2;

        mapPoints(center);
        src.set(center[0] - w, center[1] - h, center[0] + w, center[1] + h);
    }

    public RotatableMatrix(Matrix m) {
        super(m);
    }

    /**
     * Returns the same cached instance on every call, refreshed each time, so earlier results
     * change too.
     */
    public RotatableMatrix getInverse() {
        if (inverse == null) inverse = new RotatableMatrix();

        invert(inverse);

        return inverse;
    }

    /**
     * t is to's valuesBuffer, blended in place and loaded into this matrix; to itself is unchanged
     * because getValues copied the entries. Fraction 0.25 between 2 and 6 gives 3.
     */
    public void interpolate(RotatableMatrix from, RotatableMatrix to, float fraction) {
        final float[] f = from.getValuesArray();
        final float[] t = to.getValuesArray();

        for (int i = 0, size = t.length; i < size; i++) {
            final float fi = f[i];
            final float ti = t[i];
            t[i] = fi * (1 - fraction) + ti * fraction;
        }

        setValues(t);
    }

    public void setFlippedRotation(float initialScale, float initialRotation, boolean isMirrored, float[] src_pts, float[] dst_pts) {
        if (tempMatrix == null) tempMatrix = new Matrix();

        tempMatrix.reset();
        // One point pair gives a pure translation from src_pts to dst_pts; scale and rotation are
        // then applied about the destination point, with negative x scale and 360 minus the angle
        // when mirrored.
        tempMatrix.setPolyToPoly(src_pts, 0, dst_pts, 0, 1);
        tempMatrix.postScale(isMirrored ? -initialScale : initialScale, initialScale, dst_pts[0], dst_pts[1]);
        tempMatrix.postRotate(isMirrored ? 360 - initialRotation : initialRotation, dst_pts[0], dst_pts[1]);

        set(tempMatrix);
    }

    public void scaleToFit(RectF rect, boolean fitCropWindow) {
        final float scale = getScale();
        final float angle = getRotation();

        // Rotating rect about the origin gives its axis-aligned bounds; min fits inside, max
        // covers. A 100 by 100 rect at 45 degrees has about 141.4 wide bounds, so fitting gives
        // about 0.707.
        RecyclableRectF intersectedRect = RecyclableRectF.obtainFromRectF(rect);
        final Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        matrix.mapRect(intersectedRect);

        RecyclableRectF boundsRect = RecyclableRectF.obtainFromRectF(rect);
        mapRect(boundsRect);

        final float desiredScale;
        if (fitCropWindow) {
            desiredScale = Math.min(rect.width() / intersectedRect.width(),
                    rect.height() / intersectedRect.height());
        } else {
            desiredScale = Math.max(rect.width() / intersectedRect.width(),
                    rect.height() / intersectedRect.height());
        }

        final float relativeScale = desiredScale * scale;
        final float hw = rect.width() / 2 * relativeScale;
        final float hh = rect.height() / 2 * relativeScale;

        float cx = boundsRect.centerX();
        float cy = boundsRect.centerY();

        rect.left = cx - hw;
        rect.top = cy - hh;
        rect.right = cx + hw;
        rect.bottom = cy + hh;

        intersectedRect.recycle();
        boundsRect.recycle();
    }

    public synchronized void fitToRect(RectF matrixRect, Rect targetRect, boolean fitCropWindow) {
        final float scale = getScale();
        final float angle = getRotation();

        // Half sizes are taken before matrixRect is rotated in place, so the result keeps the
        // original proportions and the rotated bounds only pick the scale.
        final float hw = matrixRect.width() / 2;
        final float hh = matrixRect.height() / 2;

        // apply transformation to matrixRect itself
        if (tempMatrix == null) {
            tempMatrix = new Matrix();
        } else {
            tempMatrix.reset();
        }

        tempMatrix.setRotate(angle);
        tempMatrix.mapRect(matrixRect);

        // calc relative scale
        final float desiredScale;
        if (fitCropWindow) {
            desiredScale = Math.min(targetRect.width() / matrixRect.width(),
                    targetRect.height() / matrixRect.height());
        } else {
            desiredScale = Math.max(targetRect.width() / matrixRect.width(),
                    targetRect.height() / matrixRect.height());
        }

        final float relativeScale = desiredScale * scale;
        final float dw = hw * relativeScale;
        final float dh = hh * relativeScale;

        // map crop window origins to actual image being transformed

        centerPoint[0] = targetRect.centerX();
        centerPoint[1] = targetRect.centerY();

        mapPoints(centerPoint);

        float cx = centerPoint[0];
        float cy = centerPoint[1];

        matrixRect.left = cx - dw;
        matrixRect.top = cy - dh;
        matrixRect.right = cx + dw;
        matrixRect.bottom = cy + dh;
    }

    /**
     * Every evaluate call returns the one shared result matrix, so a caller that keeps a frame
     * must copy it first.
     */
    public static class MatrixEvaluator implements TypeEvaluator<RotatableMatrix> {
        private RotatableMatrix result;

        private MatrixEvaluator() {
            result = new RotatableMatrix();
        }

        @Override
        public RotatableMatrix evaluate(float fraction, RotatableMatrix startValue, RotatableMatrix endValue) {
            result.interpolate(startValue, endValue, fraction);
            return result;
        }
    }
}
