/*
 * Turns a stroke segment's points into a smooth screen-space Path made of cubic curves, then walks
 * that path at fixed arc-length steps to place splat centres. It draws all the splats as one batch
 * through the GlowBrush program. setSegment resets the path whenever a different segment arrives.
 * Each draw extends the path only with points added since processedIndex, then returns the arc
 * length at which the next splat belongs, so the caller can pass it back on the next frame.
 * updatePath and draw synchronize on the renderer.
 */
package selfie.photo.editor.ext.internal.cmp.brush2;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.opengl.GLES20;

import selfie.photo.editor.ext.external.executor.platform.scrt.ChunkDrawScript;
import selfie.photo.editor.ext.internal.cmp.animation.PointList;
import selfie.photo.editor.ext.internal.cmp.animation.Viewport;
import selfie.photo.editor.ext.internal.cmp.item2.BaseBrushState;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.brush.StrokeSegment;
import selfie.photo.editor.opengl.PositionBuffer;
import selfie.photo.editor.opengl.Program;

public class StrokeRenderer {
    private Path path;
    private PathMeasure pathMeasure;
    /**
     * Index of the first segment point not yet appended to the path; after updatePath it equals
     * the point count.
     */
    private int processedIndex;
    private StrokeSegment segment;
    private float[] position = new float[]{0, 0};
    private float[] tangent = new float[]{0, 0};
    private PointList points = new PointList();
    private Viewport viewport;
    private GlowBrush glow;
    private PositionBuffer positionBuffer;
    /**
     * Scratch arrays reused for each point read; earlier doubles as both the first point and the
     * point two back.
     */
    private float[] earlier = new float[2];
    private float[] previous = new float[2];
    private float[] current = new float[2];
    private float[] next = new float[2];

    private float getLength() {
        return pathMeasure.getLength();
    }

    /**
     * Each point is appended once. A curve added while its end point was the last point keeps the
     * end tangent it had then, even after more points arrive.
     */
    private synchronized void updatePath() {
        //add point to path
        for (int index = processedIndex, count = segment.points.getPointCount(), lastIndex = count - 1; index <= lastIndex; index++, processedIndex = index) {
            if (index == 0) {
                //first
                segment.points.getPoint(index, earlier);
                viewport.toScreenPoints(earlier);
                path.moveTo(earlier[0], earlier[1]);
            } else {
                float[] pre = null;
                if (index >= 2) {
                    pre = earlier;
                    segment.points.getPoint(index - 2, pre);
                    viewport.toScreenPoints(pre);
                }
                float[] pnt = previous;
                segment.points.getPoint(index - 1, pnt);
                viewport.toScreenPoints(pnt);
                float[] cpnt = current;
                segment.points.getPoint(index, cpnt);
                viewport.toScreenPoints(cpnt);
                float[] nnt = null;
                if (index < lastIndex) {
                    nnt = next;
                    segment.points.getPoint(index + 1, nnt);
                    viewport.toScreenPoints(nnt);
                }
                // Tangents follow neighbouring points, a third of the way: the end tangent is
                // (next - previous)/3 and the start tangent is (current - earlier)/3. At either
                // end of the stroke the tangent falls back to the chord. Example: previous (0,0)
                // and current (3,0) with no neighbours give control points (1,0) and (2,0), a
                // straight line.
                float anchor1, anchor2;
                if (nnt == null) {
                    anchor1 = (cpnt[0] - pnt[0]) / 3f;
                    anchor2 = (cpnt[1] - pnt[1]) / 3f;
                } else {
                    anchor1 = (nnt[0] - pnt[0]) / 3f;
                    anchor2 = (nnt[1] - pnt[1]) / 3f;
                }
                float anchor3, anchor4;
                if (pre == null) {
                    anchor3 = (cpnt[0] - pnt[0]) / 3f;
                    anchor4 = (cpnt[1] - pnt[1]) / 3f;
                } else {
                    anchor3 = (cpnt[0] - pre[0]) / 3f;
                    anchor4 = (cpnt[1] - pre[1]) / 3f;
                }
                path.cubicTo(pnt[0] + anchor3, pnt[1] + anchor4, cpnt[0] - anchor1, cpnt[1] - anchor2, cpnt[0], cpnt[1]);
            }
        }
        pathMeasure.setPath(path, false);
    }

    public void initStroke() {
        positionBuffer = new PositionBuffer();
        new ChunkDrawScript();
    }

    /**
     * The viewport is always refreshed. The path, its measure and the GlowBrush are rebuilt only
     * for a different segment instance. The new GlowBrush gets its textures lazily in draw.
     */
    public void setSegment(StrokeSegment segment, Viewport viewport) {
        this.viewport = viewport;
        if (segment == this.segment) {
            return;
        }
        this.segment = segment;
        this.path = new Path();
        this.glow = new GlowBrush(segment.origin, viewport);
        pathMeasure = new PathMeasure();
        this.processedIndex = 0;
    }

    /**
     * lastPlacedParam is the arc length, in screen pixels, of the next splat. Example: path length
     * 25, spacing 10, start 3 places splats at 3, 13 and 23 and returns 33. On the next call,
     * splats resume at 33 once the path has grown.
     */
    public synchronized float draw(Matrix transform, float lastPlacedParam, BaseBrushState state) {
        boolean isErasing = state.getBrushType() == BrushType.ERASE;
        updatePath();
        glow.initTextures();
        float length = getLength();
        double brushSpacing = Math.max(this.segment.origin.step, viewport.toUnitSize(1.0));
        double currentParam;
        currentParam = viewport.toScreenSize(brushSpacing);
        points.clear();
        for (; lastPlacedParam < length; lastPlacedParam += (float) currentParam) {
            position = getPositionAt(lastPlacedParam);
            viewport.normalizeCoords(position);
            points.add(position);
        }
        points.transform(transform);
        // While erasing, each splat's output replaces the destination instead of blending over it.
        // The additive-over mode (ONE, ONE_MINUS_SRC_ALPHA) is restored after the draw.
        if (isErasing) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        }
        positionBuffer.update(points);
        Program prog = glow.prepareDrawable(isErasing);
        positionBuffer.bind(prog);
        positionBuffer.setCount();
        positionBuffer.draw();
        if (isErasing) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        // Detaches the measure until the next draw, when updatePath sets the path again.
        pathMeasure.setPath(null, false);
        return lastPlacedParam;
    }

    /**
     * Writes into the shared position and tangent arrays and returns the position array itself,
     * not a new one.
     */
    private float[] getPositionAt(float length) {
        pathMeasure.getPosTan(length, position, tangent);
        return position;
    }
}
