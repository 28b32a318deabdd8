/*
 * Wraps MotionEvents in pooled gesture objects that report taps, double taps and a scale, rotation
 * and translation delta measured from a stored baseline of pointer positions. Each tracked gesture
 * first obtains an untracked parent with the shared default matrix, and that parent runs the tap
 * checks. The tracked gesture re-bases the static PointerTracker through finish() on ACTION_DOWN,
 * on a pointer-count change and in setMappedPoint. getDelta returns a pooled TransformDelta for
 * the caller to recycle. Tap flags, timing, tracker and smoothing are static, so every instance
 * shares them.
 */
package selfie.photo.editor.ext.internal.cmp.animation;

import android.graphics.Matrix;
import android.view.MotionEvent;

import selfie.photo.editor.geometry2.RotatableMatrix;

/**
 * Class to track multi-pointer gestures.
 */
public class TouchGesture {

    /**
     * Released gestures wait here for reuse; release drops an instance when all six slots are
     * taken, and obtain allocates when none is free.
     */
    private static final TouchGesture[] POOL = new TouchGesture[6];
    private static final Matrix tmpMatrix = new Matrix();
    /**
     * Time of the last ACTION_DOWN in milliseconds. Any event with other than one pointer resets
     * it to 0, which puts the next gap far beyond the 200 ms tap window.
     */
    private static long lastTapTime = 0;
    private static final PointerTracker tracker = new PointerTracker();
    private static boolean tapped = false;
    private static boolean doubleTap = false;
    /**
     * Set on ACTION_DOWN when the previous sequence ended in a single tap, this down is within 200
     * ms of the last one and the span change is under 15. The next qualifying ACTION_UP copies it
     * into doubleTap.
     */
    private static boolean pendingTap = false;
    private MotionEvent event;
    private RotatableMatrix matrix;
    private boolean recycled;
    private float[] point;
    private TouchGesture parent;
    private boolean finished;

    private TouchGesture(MotionEvent event, Matrix matrix, boolean skipTracking) {
        init(event, matrix, skipTracking);
    }

    private void init(MotionEvent event, Matrix matrix, boolean skipTracking) {
        recycled = false;
        finished = false;
        point = null;


        // An untracked gesture is its own parent, which ends the chain in release. A tracked one
        // obtains its parent here, so the parent's tap checks run before this gesture's own
        // switch.
        if (skipTracking) {
            parent = this;
        } else {
            parent = obtain(event, tmpMatrix, true);
        }
        this.event = event;
        if (this.matrix == null) {
            this.matrix = new RotatableMatrix(matrix);
        } else {
            this.matrix.set(matrix);
        }

        // Measured against the baseline before this event can re-base it; its scale is the signed
        // span change since the baseline.
        TransformDelta delta = getDelta();
        long gapTime = System.currentTimeMillis() - lastTapTime;

        // a quick down/up sequence with little movement counts as a tap
        switch (getAction()) {
            // Trace: DOWN at 0 ms and UP at 80 ms give tapped. A DOWN at 150 ms, under 200 ms
            // after the first DOWN, sets pendingTap, and an UP at 220 ms, 70 ms after it, sets
            // doubleTap.
            case MotionEvent.ACTION_DOWN:
                if (skipTracking) {
                    pendingTap = tapped && !doubleTap && gapTime < 200 && delta.scale < 15;
                }

                tapped = false;
                doubleTap = false;

                if (!skipTracking) {
                    finish();
                }

                lastTapTime = System.currentTimeMillis();

                break;
            case MotionEvent.ACTION_UP:
                if (skipTracking && gapTime < 200 && delta.scale < 15) {
                    tapped = true;
                    doubleTap = pendingTap;
                }
                break;
        }

        // Only the scale was needed, so the pooled delta goes back at once.
        delta.recycle();

        if (getPointerCount() != 1) {
            lastTapTime = 0;
        }

        // When fingers are added or lifted, the baseline is re-taken at this event, so the delta
        // does not jump from comparing different pointer layouts.
        if (!skipTracking && tracker.getPointerCount() != getPointerCount()) {
            finish();
        }
    }

    /**
     * Clearing smoothed makes the next multi-pointer delta start unsmoothed; isFinished afterwards
     * reports that this event became the baseline.
     */
    private void finish() {
        PointerTracker.smoothed = null;
        tracker.update(this);
        finished = true;
    }

    public TransformDelta getDelta() {
        return tracker.computeDelta(this);
    }

    public boolean isTapped() {
        return tapped;
    }

    public boolean isDoubleTap() {
        return doubleTap;
    }

    public boolean hasMappedPoint() {
        return point != null;
    }

    public boolean isFinished() {
        return finished;
    }

    public TouchGesture getParent() {
        return parent;
    }

    public boolean isSinglePointer() {
        return getAction() == MotionEvent.ACTION_UP;
    }

    /**
     * Releasing also releases the parent, and recycled stops a second release from pooling the
     * instance twice. After this, any obtain may re-initialise the object, so callers must drop
     * it.
     */
    public void release() {
        if (!recycled) {
            recycled = true;

            if (parent != null) {
                parent.release();
            }
            synchronized (POOL) {
                for (int i = 0; i < POOL.length; i++) {
                    if (POOL[i] == null) {
                        POOL[i] = this;
                        return;
                    }
                }
            }
        }
    }

    public static TouchGesture obtain(MotionEvent event) {
        return obtain(event, tmpMatrix, false);
    }

    public static TouchGesture obtain(MotionEvent event, Matrix matrix) {
        return obtain(event, matrix, false);
    }

    private static TouchGesture obtain(MotionEvent event, Matrix matrix, boolean skipTracking) {
        synchronized (POOL) {
            for (int i = 0; i < POOL.length; i++) {
                TouchGesture gesture = POOL[i];
                if (gesture != null) {
                    // Each slot is emptied as it is scanned, and only instances flagged as
                    // recycled are handed out.
                    POOL[i] = null;

                    if (gesture.recycled) {
                        gesture.init(event, matrix, skipTracking);
                        return gesture;
                    }
                }
            }
        }

        return new TouchGesture(event, matrix, skipTracking);
    }

    /**
     * @return The distance between two points
     */
    public static float distance(float[] pointA, float[] pointB) {
        float dx = pointA[0] - pointB[0];
        float dy = pointA[1] - pointB[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The point arrives in the matrix's output space and the inverse takes it back to event
     * coordinates, so the tracker can pair it with raw pointer positions as a second point and
     * pivot. If this event already re-based the tracker, it re-bases again so the baseline
     * includes the point.
     */
    public void setMappedPoint(float x, float y) {
        point = new float[]{x, y};
        Matrix inverse = matrix.getInverse();
        inverse.mapPoints(point);

        if (isFinished()) {
            finish();
        }
    }

    public int getAction() {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }

    public float[] getPoint(int pointer) {
        float[] point = new float[2];
        getPoint(pointer, point);
        return point;
    }

    /**
     * Puts the point location into @args point
     *
     * @param pointer screen pointer index
     */
    public float[] getPoint(int pointer, float[] point) {
        point[0] = event.getX(pointer);
        point[1] = event.getY(pointer);
        matrix.mapPoints(point);
        return point;
    }

    public int getPointerCount() {
        return event.getPointerCount();
    }

    /**
     * Holds pointer positions in raw event coordinates. The static instance is the baseline, and
     * computeDelta compares it with next, a second tracker refreshed from each event.
     */
    private static class PointerTracker {
        static float SMOOTHING = 0.1f;
        static float[] smoothed;
        private float[][] points = new float[1][2];
        private RotatableMatrix matrix = new RotatableMatrix();
        private boolean singlePointer = false;
        private PointerTracker next;

        TransformDelta computeDelta(TouchGesture gesture) {
            if (next == null) {
                next = new PointerTracker();
            }

            next.update(gesture);
            matrix.set(gesture.matrix);
            float[] cen = getCenter();
            float[] nextCenter = next.getCenter();
            float spanDiff = next.getSpan() - getSpan();
            float rotationDiff = next.getAngle(matrix) - getAngle(matrix);

            matrix.mapPoints(nextCenter);
            matrix.mapPoints(cen);

            // mapRadius converts the raw span change to the matrix's scale and signum keeps its
            // direction; with a matrix scaling by 2, a change of -10 becomes -20.
            spanDiff = Math.signum(spanDiff) * matrix.mapRadius(Math.abs(spanDiff));

            // Spans are clamped to at least 1, so this never divides by zero; a tracker without
            // exactly two points counts its span as 1.
            float spanRatio = next.getSpan() / getSpan();
            float[] scaleAndSpan = {spanDiff, spanRatio};
            // Smoothing applies only when the baseline holds several real pointers, not a mapped
            // point.
            if (!singlePointer && points.length > 1) {
                scaleAndSpan = smooth(scaleAndSpan, smoothed);
                smoothed = scaleAndSpan;
            }


            return TransformDelta.obtain(scaleAndSpan[0], rotationDiff, nextCenter[0] - cen[0], nextCenter[1] - cen[1], scaleAndSpan[1]);
        }

        public void update(TouchGesture gesture) {
            singlePointer = gesture.hasMappedPoint();
            // With a mapped point the array always has two slots, event pointer 0 and the mapped
            // point; otherwise it has one slot per pointer.
            points = new float[singlePointer ? 2 : gesture.getPointerCount()][];
            int pc = Math.min(gesture.getPointerCount(), points.length);
            for (int i = 0; i < pc; i++) {
                float[] p = points[i];
                if (p == null) {
                    p = new float[2];
                    points[i] = p;
                }
                p[0] = gesture.event.getX(i);
                p[1] = gesture.event.getY(i);
            }

            if (singlePointer) {
                float[] f = {gesture.point[0], gesture.point[1]};
                points[1] = f;
            }
        }

        int getPointerCount() {
            return singlePointer ? 1 : points.length;
        }

        float getSpan() {
            if (points.length == 2) {
                float[] p0 = points[0];
                float[] p1 = points[1];
                float ret = (float) Math.sqrt((p0[0] - p1[0]) * (p0[0] - p1[0])
                        + (p0[1] - p1[1]) * (p0[1] - p1[1]));
                return Math.max(ret, 1f);
            } else {
                return 1f;
            }
        }

        float[] getCenter() {
            if (singlePointer) {
                float[] p = points[1];
                return new float[]{p[0], p[1]};
            } else if (points.length == 2) {
                return new float[]{
                        (points[0][0] + points[1][0]) * 0.5f,
                        (points[0][1] + points[1][1]) * 0.5f
                };
            } else {
                // A single pointer, or three or more pointers, both use pointer 0 as the centre.
                float[] p = points[0];
                return new float[]{p[0], p[1]};
            }
        }

        float getAngle(Matrix baseMatrix) {
            if (points.length == 2) {
                float[] p0 = points[0];
                float[] p1 = points[1];
                float[] points = {p0[0], p0[1], p1[0], p1[1]};
                baseMatrix.mapPoints(points);
                // Angle of the vector from point 1 to point 0 after mapping, kept in [0, 360);
                // e.g. p0 (0, 10) and p1 (0, 0) give 90.
                float angle = (float) Math.toDegrees(Math.atan2(
                        points[1] - points[3], points[0] - points[2]));

                return angle < 0 ? angle + 360 : angle;

            } else {
                return 0f;
            }
        }

        private float[] smooth(float[] next, float[] current) {
            if (current == null) {
                return next;
            }

            for (int i = 0; i < next.length; i++) {
                float v = next[i];
                // Exponential smoothing with factor 0.1: a stored ratio of 1.0 and a new 2.0 give
                // 1.1. current is updated in place and returned, and it becomes the stored
                // smoothed array.
                current[i] += SMOOTHING * (v - current[i]);
            }

            return current;
        }
    }

    /**
     * Result of computeDelta, taken from a pool of 20. scale is the signed span change, rotation
     * the angle change in degrees, and translateX and translateY the centre shift, all in the
     * matrix's output space; spanRatio is the raw span ratio.
     */
    public static class TransformDelta {
        private static final TransformDelta[] POOL = new TransformDelta[20];
        private volatile boolean pooled = false;
        public float scale;
        public float rotation;
        public float translateX;
        public float translateY;
        public float spanRatio;

        private static TransformDelta obtain(float scale, float rotation, float translateX, float translateY, float spanRatio) {
            synchronized (POOL) {
                for (int i = 0; i < POOL.length; i++) {
                    TransformDelta delta = POOL[i];
                    if (delta != null) {
                        POOL[i] = null;

                        if (delta.pooled) {
                            delta.pooled = false;
                            delta.setValues(scale, rotation, translateX, translateY, spanRatio);
                            return delta;
                        }
                    }
                }
            }
            TransformDelta delta = new TransformDelta();
            delta.setValues(scale, rotation, translateX, translateY, spanRatio);
            return delta;
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }

        private TransformDelta setValues(float scale, float rotation, float translateX, float translateY, float spanRatio) {
            this.scale = scale;
            this.rotation = rotation;
            this.translateX = translateX;
            this.translateY = translateY;
            this.spanRatio = spanRatio;
            return this;
        }

        /**
         * pooled prevents double insertion, and when all 20 slots are full the instance is left
         * for the garbage collector. Callers must not read it after recycling.
         */
        public void recycle() {
            if (!pooled) {
                pooled = true;
                synchronized (POOL) {
                    for (int i = 0; i < POOL.length; i++) {
                        if (POOL[i] == null) {
                            POOL[i] = this;
                            return;
                        }
                    }
                }
            }
        }
    }
}
