/*
 * Turns the recorded points of a StrokeSegment into batches of positions drawn by a GL
 * PositionBuffer with the brush's renderer. bind attaches the segment and Viewport, restarting the
 * path only when the segment changes, and init creates the GL buffer and program, which must exist
 * before drawing or configurePaint. draw sends STAMP brushes to drawStamp, which forwards each new
 * point as is, and other brushes to drawStroke, which extends a smoothed cubic Path with the new
 * points and samples it at a fixed spacing. segmentIndex is shared by these paths and marks the
 * points already consumed, and the returned distance lets the caller resume sampling where the
 * last call stopped.
 */
package selfie.photo.editor.ext.internal.cmp.path;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.opengl.GLES20;

import selfie.photo.editor.ext.external.executor.platform.scrt.ChunkDrawScript;
import selfie.photo.editor.ext.internal.cmp.animation.PointList;
import selfie.photo.editor.ext.internal.cmp.animation.Viewport;
import selfie.photo.editor.ext.internal.cmp.brush.BrushCursor;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.opengl.PositionBuffer;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.brush.StrokeSegment;

public class PathStroker {
    /**
     * Reusable batch of normalized positions, cleared at the start of each draw.
     */
    private PointList pointList;

    private StrokeSegment brushData;

    private BrushCursor strokeBuffer;

    private PositionBuffer renderer;

    private ChunkDrawScript colorProgram;

    private Viewport pointer;

    private Path path;

    // Index of the first point not yet added to the path
    private int segmentIndex;

    private PathMeasure pathMeasure;

    /**
     * Output buffers for getPosTan. getPositionAt returns tmpPos itself, so each sample overwrites
     * the previous one.
     */
    private float[] tmpPos = new float[]{0, 0};
    private float[] tmpTan = new float[]{0, 0};

    /**
     * Scratch arrays that buildPath reuses for the neighbouring points of each segment.
     */
    private float[] prevPoint = new float[2],
            prevControl = new float[2],
            curPoint = new float[2], nextPoint = new float[2];

    public PathStroker() {
        pointList = new PointList();
    }

    /**
     * Appends one segment per point from segmentIndex onward: point 0 starts the path, and each
     * later point i adds a cubic from point i-1 to point i. The first control point is p[i-1] +
     * (p[i] - p[i-2])/3 and the second is p[i] - (p[i+1] - p[i-1])/3, with the chord (p[i] -
     * p[i-1])/3 used when a neighbour is missing. For (0,0), (3,0), (6,3) at i=1 this gives
     * controls (1,0) and (1,-1). A segment built as the last one keeps its chord-based control
     * even after more points arrive.
     */
    private synchronized void buildPath() {
        float[] prev, next;
        for (int i = segmentIndex,
             n = brushData.points.getPointCount() - 1; i <= n; i++) {
            if (i == 0) {
                float point[] = prevPoint;
                brushData.points.getPoint(i, point);
                pointer.toScreenPoints(point);
                path.moveTo(point[0], point[1]);
            } else {
                if (i >= 2) {
                    prev = prevPoint;
                    brushData.points.getPoint(i - 2, prev);
                    pointer.toScreenPoints(prev);
                } else
                    prev = null;
                float curControl[] = prevControl;
                brushData.points.getPoint(i - 1, curControl);
                pointer.toScreenPoints(curControl);
                float curPoint[] = this.curPoint;
                brushData.points.getPoint(i, curPoint);
                pointer.toScreenPoints(curPoint);
                if (i < n) {
                    next = nextPoint;
                    brushData.points.getPoint(i + 1, next);
                    pointer.toScreenPoints(next);
                } else
                    next = null;
                // Control points follow the direction of the neighbouring points to smooth the curve
                float diffX2, diffY2;
                if (next == null) {
                    diffX2 = (curPoint[0] - curControl[0]) / 3;
                    diffY2 = (curPoint[1] - curControl[1]) / 3;
                } else {
                    diffX2 = (next[0] - curControl[0]) / 3;
                    diffY2 = (next[1] - curControl[1]) / 3;
                }
                float diffX1, diffY1;
                if (prev == null) {
                    diffX1 = (curPoint[0] - curControl[0]) / 3;
                    diffY1 = (curPoint[1] - curControl[1]) / 3;
                } else {
                    diffX1 = (curPoint[0] - prev[0]) / 3;
                    diffY1 = (curPoint[1] - prev[1]) / 3;
                }
                float x1 = curControl[0] + diffX1;
                float y1 = curControl[1] + diffY1;
                float x2 = curPoint[0] - diffX2;
                float y2 = curPoint[1] - diffY2;
                path.cubicTo(x1, y1, x2, y2, curPoint[0], curPoint[1]);
            }
            segmentIndex = i + 1;
        }
        // The measure is refreshed here because every draw method ends by calling setPath(null) on
        // it.
        pathMeasure.setPath(path, false);

    }

    /**
     * Passing the same segment again keeps the built path and segmentIndex, so later draws only
     * add points recorded since then. The viewport is replaced on every call.
     */
    public void bind(StrokeSegment data, Viewport pointer) {
        this.pointer = pointer;
        if (data != brushData) {
            brushData = data;
            path = new Path();
            strokeBuffer = new BrushCursor(data.origin, pointer);
            pathMeasure = new PathMeasure();
            segmentIndex = 0;
        }
    }

    /**
     * Creates the GL objects that configurePaint and the draw methods use.
     */
    public void init() {
        renderer = new PositionBuffer();
        colorProgram = new ChunkDrawScript();
    }

    /**
     * Converts each unconsumed point to screen coordinates and then normalized coordinates, and
     * draws them in one batch. It returns 0 in every case, so stamp brushes carry no distance
     * between calls, and with no new points nothing is drawn.
     */
    public synchronized float drawStamp(Matrix projection, float length) {
        strokeBuffer.init();
        pointList.clear();
        boolean initialized = false;
        for (int i = segmentIndex,
             n = brushData.points.getPointCount() - 1; i <= n; i++) {
            float curPoint[] = brushData.points.getPoint(i);
            pointer.toScreenPoints(curPoint);
            pointer.normalizeCoords(curPoint);
            if (!initialized)
                initialized = true;
            pointList.add(curPoint);
            segmentIndex++;
        }
        if (!initialized)
            return 0;
        pointList.transform(projection);
        renderer.update(pointList);
        renderer.bind(strokeBuffer.getRenderer());
        renderer.setCount();
        renderer.draw();
        pathMeasure.setPath(null, false);
        pointList.clear();
        return 0;
    }

    /**
     * Samples the built path every step units starting at from, and returns the first distance
     * past the end. With a path length of 10, a from of 0 and a step of 4, it draws at 0, 4 and 8
     * and returns 12, so the next call continues the spacing once the path has grown. The spacing
     * is never below pointer.toUnitSize(1) before toScreenSize converts it.
     */
    public synchronized float drawStroke(Matrix projection, float from) {
        boolean erase = brushData.origin.brush == BrushType.ERASE;
        buildPath();
        strokeBuffer.init();
        float pathLength = getPathLength();
        double spacing = Math.max(brushData.origin.step,
                pointer.toUnitSize(1));
        double step = pointer.toScreenSize(spacing);
        pointList.clear();
        while (from < pathLength) {
            tmpPos = getPositionAt(from);
            pointer.normalizeCoords(tmpPos);
            pointList.add(tmpPos);
            from += (float) step;
        }
        // With no samples nothing is drawn, and from is returned unchanged.
        if (pointList.size() <= 0)
            return from;
        pointList.transform(projection);
        // Erasing reduces the destination by the brush alpha instead of painting
        if (erase)
            GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        renderer.update(pointList);
        renderer.bind(strokeBuffer.getRenderer());
        renderer.setCount();
        renderer.draw();
        // Sets blending back to GL_ONE, GL_ONE_MINUS_SRC_ALPHA after the erase draw.
        if (erase)
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        pathMeasure.setPath(null, false);
        return from;
    }

    public Viewport getPointer() {
        return pointer;
    }

    /**
     * Works like drawStroke but draws at most step[0] samples. When the budget runs out first,
     * step[0] becomes -1: with a budget of 3, length 10, spacing 2 and from 0, it draws at 0, 2
     * and 4 and returns 6. When the path ends first, step[0] keeps the remainder: a budget of 10
     * draws five samples, returns 10 and leaves 5.
     */
    public synchronized float drawPartial(Matrix projection, float from, int[] step) {
        buildPath();
        strokeBuffer.init();
        float pathLength = getPathLength();
        double spacing = Math.max(brushData.origin.step,
                pointer.toUnitSize(1));
        double stepAmount = pointer.toScreenSize(spacing);
        pointList.clear();
        while (from < pathLength && step[0]-- > 0) {
            tmpPos = getPositionAt(from);
            pointer.normalizeCoords(tmpPos);
            pointList.add(tmpPos);
            from += (float) stepAmount;
        }
        // Signals that the path was not drawn to its end
        if (from < pathLength)
            step[0] = -1;
        pointList.transform(projection);
        renderer.update(pointList);
        renderer.bind(strokeBuffer.getRenderer());
        renderer.setCount();
        renderer.draw();
        pathMeasure.setPath(null, false);
        return from;
    }

    private float getPathLength() {
        return pathMeasure.getLength();
    }

    /**
     * The start length only matters for non-stamp brushes, since drawStamp returns 0.
     */
    public float draw(Matrix projection, float startLength) {
        if (brushData.origin.brush == BrushType.STAMP) {
            return drawStamp(projection, startLength);
        } else {
            return drawStroke(projection, startLength);
        }

    }

    /**
     * Opacity is the alpha byte of the brush style divided by 255, so an alpha of 51 gives 0.2.
     */
    public Program configurePaint(GlTexture texture) {
        colorProgram.use();
        colorProgram.bindImage(texture);
        colorProgram.setOpacity(Color.alpha(brushData.origin.style) / 255f);
        return colorProgram;
    }

    private float[] getPositionAt(float len) {

        pathMeasure.getPosTan(len, tmpPos, tmpTan);
        return tmpPos;
    }
}
