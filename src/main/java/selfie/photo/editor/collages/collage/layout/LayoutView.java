/*
 * Turns an ordered, closed ring of LayoutScaleLine edges into a clip path for one collage cell.
 * updateLayoutParams intersects each line with the next one (the last wraps to the first) to get
 * corners, scales them, shifts named edges by the padding on cloned lines, intersects again, and
 * takes the bounds of that polygon as the cell's location. It then rebuilds path relative to those
 * bounds, rounding corners with quadratic curves when layoutRound is nonzero, and hitTest reads
 * the same path. setPaddingLayout first lets the LineHandlers add or remove lines and then
 * rebuilds, so the set of lines is settled before corners are computed.
 */
package selfie.photo.editor.collages.collage.layout;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import selfie.photo.editor.collages.collage.DisplayScaler;
import selfie.photo.editor.collages.collage.PathMaskRenderer;

public class LayoutView extends BaseLayoutView {
    /**
     * Edges in drawing order; each consecutive pair, including the last with the first, defines
     * one polygon corner.
     */
    protected List<LayoutScaleLine> lineList;

    private float paddingLayout2 = 0.0f;
    /**
     * Factors multiplied into every coordinate on rebuild; they accumulate across
     * scaleHorizontally and scaleVertically calls.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    /**
     * Corner rounding as a fraction of the scaled 500 units; 0 gives sharp corners.
     */
    private float layoutRound;

    /**
     * Maps a line name to "top", "left", "bottom" or "right" to choose the side that padding
     * shifts that edge toward.
     */
    private Map<String, String> paddingOrientation;

    /**
     * Padded corners in view coordinates, one per line.
     */
    private List<PointF> vertexPointList;
    /**
     * Unpadded corners, scaled by scaleX and scaleY.
     */
    private List<PointF> oriVertexPointList;
    /**
     * Three points per rounded corner, in view coordinates: the cut point on the incoming edge,
     * the corner as control point, and the cut point on the outgoing edge.
     */
    private List<PointF> bezierPointList;

    private List<LineHandler> handlers;
    /**
     * Bounds of the padded polygon in view coordinates; path is stored relative to its top-left
     * corner.
     */
    private RectF locationRect2;

    /**
     * Shared with the PathMaskRenderer, which receives it at construction and again through
     * setPath.
     */
    private Path path;
    private PathMaskRenderer drawer;

    public LayoutView(Context context) {
        super(context);
        this.locationRect2 = new RectF();
        this.lineList = new ArrayList<>();
        this.path = new Path();
        this.drawer = new PathMaskRenderer(this, this.path);
        setLayoutDraw(drawer);
        this.vertexPointList = new ArrayList<>();
        this.bezierPointList = new ArrayList<>();
        this.oriVertexPointList = new ArrayList<>();
    }

    private void useSoftwareLayer(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void getInnerRect(RectF rectF) {
        // Copies the values, so callers cannot change the stored bounds through rectF.
        rectF.set(this.locationRect2);
    }

    @Override
    public boolean hitTest(float x, float y) {
        Region rgn = new Region();
        if (path == null) {
            return false;
        }
        RectF regionBounds = new RectF();
        if (!locationRect2.contains(x, y)) {
            return false;
        }
        x = x - locationRect2.left;
        y = y - locationRect2.top;
        path.computeBounds(regionBounds, true);
        rgn.setPath(path, new Region((int) regionBounds.left, (int) regionBounds.top, (int) regionBounds.right, (int) regionBounds.bottom));
        return rgn.contains((int) x, (int) y);
    }

    public List<PointF> getBezierPointList() {
        return bezierPointList;
    }

    public List<LineHandler> getHandlers() {
        return handlers;
    }

    public float getLayoutRound() {
        return layoutRound;
    }

    public List<LayoutScaleLine> getLineList() {
        return lineList;
    }

    public List<PointF> getOriVertexPointList() {
        return oriVertexPointList;
    }

    @Override
    public float getPaddingLayout() {
        return paddingLayout2;
    }

    public Path getPath() {
        return path;
    }

    public List<PointF> getVertexPointList() {
        return vertexPointList;
    }

    @Override
    public void moveTop(float dy) {
    }

    @Override
    public void moveRight(float dx) {
    }

    @Override
    public void moveLeft(float dx) {
    }

    @Override
    public void moveBottom(float dy) {
    }

    public void scaleHorizontally(float scale) {
        // Multiplies rather than sets: two calls with 2 leave scaleX at 4. The path is rebuilt at
        // once.
        scaleX *= scale;
        updateLayoutParams();
        invalidate();
    }

    public void scaleVertically(float scaleY2) {
        this.scaleY *= scaleY2;
        updateLayoutParams();
        invalidate();
    }

    /**
     * Clears every point list and the path, then recomputes everything from lineList, scaleX,
     * scaleY, paddingLayout2, paddingOrientation and layoutRound; with an empty lineList the path
     * stays empty.
     */
    public void updateLayoutParams() {
        this.vertexPointList.clear();
        this.bezierPointList.clear();
        this.oriVertexPointList.clear();
        path.reset();

        //首先要计算顶点的位置
        for (int i = 0; i < lineList.size(); i++) {
            LayoutScaleLine line1 = lineList.get(i);
            LayoutScaleLine line2;
            // The last line wraps to the first so the ring closes; n lines give n corners.
            if (i == lineList.size() - 1) {
                line2 = lineList.get(0);
            } else {
                line2 = lineList.get(i + 1);
            }
            PointF pointF = intersect(line1, line2);
            // Each corner is recorded on both lines that meet there, as separate copies, so later
            // changes to the vertex do not move them.
            line1.addCrossover(new PointF(pointF.x, pointF.y));
            line2.addCrossover(new PointF(pointF.x, pointF.y));
            if (pointF != null) {
                this.vertexPointList.add(pointF);
                // A copy, so the scaling below leaves vertexPointList untouched.
                this.oriVertexPointList.add(new PointF(pointF.x, pointF.y));
            }
        }

        for (PointF point : oriVertexPointList) {
            point.x *= scaleX;
            point.y *= scaleY;
        }

        // Clones keep scaling and padding off the original lines, so the next rebuild starts again
        // from unshifted geometry.
        List<LayoutScaleLine> shadowLines = new ArrayList<>();
        for (LayoutScaleLine line : lineList) {
            shadowLines.add(line.clone());
        }

        for (int i = 0; i < shadowLines.size(); i++) {
            LayoutScaleLine line = shadowLines.get(i);
            // Scales the end points per axis; setPoints recomputes the equation and angle but not
            // slope.
            line.setPoints(line.getPointStart().x * scaleX, line.getPointStart().y * scaleY,
                    line.getPointEnd().x * scaleX, line.getPointEnd().y * scaleY);
            if (paddingLayout2 != 0) {
                // The padding offset is applied at the midpoint of the segment.
                PointF middle = new PointF(line.getPointStart().x + (line.getPointEnd().x - line.getPointStart().x) / 2,
                        line.getPointStart().y + (line.getPointEnd().y - line.getPointStart().y) / 2);
                PointF pointLeft;
                PointF pointRight;
                if (line.getPointStart().x == line.getPointEnd().x) {
                    // vertical line
                    pointLeft = new PointF(middle.x - paddingLayout2, middle.y);
                    pointRight = new PointF(middle.x + paddingLayout2, middle.y);
                } else if (line.getPointStart().y == line.getPointEnd().y) {
                    // horizontal line
                    pointLeft = new PointF(middle.x, middle.y - paddingLayout2);
                    pointRight = new PointF(middle.x, middle.y + paddingLayout2);
                } else {
                    PointF topPoint, bottomPoint;
                    // cosl equals the padding because sin 90° is 1; b1 = padding·cos(angle) and b2
                    // = padding·sin(angle) form an offset perpendicular to the line. With padding
                    // 10 and angle 30, b1 ≈ 8.66 and b2 = 5.
                    double a = paddingLayout2;
                    double cosl = a / Math.sin(Math.toRadians(90));
                    double b1 = Math.abs(Math.sin(Math.toRadians(90 - line.angle)) * cosl);
                    double b2 = Math.abs(cosl * Math.sin(Math.toRadians(line.angle)));
                    // The sign of slope decides the x direction of the perpendicular; in both
                    // branches pointLeft is the candidate with the smaller y and pointRight the
                    // one with the larger y.
                    if (line.slope < 0) {
                        topPoint = new PointF(middle.x - (float) b2, middle.y - (float) b1);
                        bottomPoint = new PointF(middle.x + (float) b2, middle.y + (float) b1);
                    } else {
                        topPoint = new PointF(middle.x + (float) b2, middle.y - (float) b1);
                        bottomPoint = new PointF(middle.x - (float) b2, middle.y + (float) b1);
                    }
                    pointLeft = topPoint;
                    pointRight = bottomPoint;
                }
                if (paddingOrientation != null) {
                    String orientation = paddingOrientation.get(line.getName());
                    // Lines with no entry, or with any other value, keep their scaled position.
                    if (orientation != null) {
                        // extendToBorder swaps the line for a parallel one through the chosen
                        // point, which moves the edge by the padding.
                        switch (orientation) {
                            case "top":
                            case "left":
                                line.extendToBorder(pointLeft);
                                break;
                            case "bottom":
                            case "right":
                                line.extendToBorder(pointRight);
                                break;
                        }
                    }
                }
            }
        }

        // The unpadded corners are dropped and the padded ring is intersected again.
        this.vertexPointList.clear();
        path.reset();

        boolean isFirst = true;
        // This first path is in view coordinates and is used only to measure the polygon's bounds.
        for (int i = 0; i < shadowLines.size(); i++) {
            LayoutScaleLine line1 = shadowLines.get(i);
            LayoutScaleLine line2;
            if (i == shadowLines.size() - 1) {
                line2 = shadowLines.get(0);
            } else {
                line2 = shadowLines.get(i + 1);
            }
            PointF pointF = intersect(line1, line2);
            if (pointF != null) {
                this.vertexPointList.add(pointF);
                if (isFirst) {
                    path.moveTo(pointF.x, pointF.y);
                    isFirst = false;
                } else {
                    path.lineTo(pointF.x, pointF.y);
                }
            }
        }
        path.close();
        locationRect2.set(0, 0, 0, 0);
        path.computeBounds(locationRect2, false);

        setLocationRect(locationRect2);

        // From here on the path is rebuilt relative to the top-left of locationRect2, which
        // hitTest relies on when it shifts the touch point.
        path.reset();

        if (layoutRound != 0) {
            isFirst = true;
            // Base radius: if scale(500) returns 500, a layoutRound of 0.1 gives a radius of 50.
            float maxRound = DisplayScaler.getInstance().scale(500);
            for (int i = 0; i < shadowLines.size(); i++) {
                LayoutScaleLine line1 = shadowLines.get(i);
                LayoutScaleLine line2;
                // vertexPointList entry i is where line i meets line i+1, so this point and the
                // previous corner both lie on line1, and this point and the next corner both lie
                // on line2; the indexing holds because intersect never returns null, which keeps
                // one corner per line.
                PointF point = new PointF(vertexPointList.get(i).x - locationRect2.left, vertexPointList.get(i).y - locationRect2.top);
                PointF nextPoint;
                if (i == shadowLines.size() - 1) {
                    line2 = shadowLines.get(0);
                    nextPoint = new PointF(vertexPointList.get(0).x - locationRect2.left, vertexPointList.get(0).y - locationRect2.top);
                } else {
                    line2 = shadowLines.get(i + 1);
                    nextPoint = new PointF(vertexPointList.get(i + 1).x - locationRect2.left, vertexPointList.get(i + 1).y - locationRect2.top);
                }
                PointF preTailPoint;
                if (i == 0) {
                    preTailPoint = new PointF(vertexPointList.get(vertexPointList.size() - 1).x - locationRect2.left, vertexPointList.get(vertexPointList.size() - 1).y - locationRect2.top);
                } else {
                    preTailPoint = new PointF(vertexPointList.get(i - 1).x - locationRect2.left, vertexPointList.get(i - 1).y - locationRect2.top);
                }

                PointF pointOnLine1;
                PointF vertexPoint;
                PointF pointOnLine2;
                pointOnLine1 = new PointF(-1, -1);
                vertexPoint = new PointF(vertexPointList.get(i).x - locationRect2.left, vertexPointList.get(i).y - locationRect2.top);
                pointOnLine2 = new PointF(-1, -1);

                float radius = layoutRound * maxRound;
                // The radius is capped at half of the incoming edge so that two rounded corners
                // sharing an edge meet at most at its midpoint: an edge of 60 cuts a radius of 50
                // down to 30.
                double distance = Math.sqrt(Math.pow(point.x - preTailPoint.x, 2) + Math.pow(point.y - preTailPoint.y, 2));
                if (distance / 2 < radius) {
                    radius = (float) distance / 2;
                }

                if (line1.getPointStart().x == line1.getPointEnd().x) {
                    // vertical line
                    pointOnLine1.x = vertexPoint.x;
                    pointOnLine1.y = vertexPoint.y - radius;
                    float min = Math.min(point.y, preTailPoint.y);
                    float max = Math.max(point.y, preTailPoint.y);
                    if (min > pointOnLine1.y || pointOnLine1.y >= max) {
                        pointOnLine1.y = vertexPoint.y + radius;
                    }
                } else if (line1.getPointStart().y == line1.getPointEnd().y) {
                    // horizontal line
                    pointOnLine1.y = vertexPoint.y;
                    pointOnLine1.x = vertexPoint.x - radius;
                    float min = Math.min(point.x, preTailPoint.x);
                    float max = Math.max(point.x, preTailPoint.x);
                    if (min > pointOnLine1.x || pointOnLine1.x >= max) {
                        pointOnLine1.x = vertexPoint.x + radius;
                    }
                } else {
                    // b1 = radius·cos(angle) and b2 = radius·sin(angle) form a step along line1,
                    // with the sign of y following the slope so that the step stays on the line.
                    double a = radius;
                    double cosl = a / Math.sin(Math.toRadians(90));
                    double b1 = Math.abs(Math.sin(Math.toRadians(90 - line1.angle)) * cosl);
                    double b2 = Math.abs(cosl * Math.sin(Math.toRadians(line1.angle)));

                    if (line1.slope < 0) {
                        pointOnLine1.x = vertexPoint.x - (float) b1;
                        pointOnLine1.y = vertexPoint.y + (float) b2;
                    } else {
                        pointOnLine1.x = vertexPoint.x - (float) b1;
                        pointOnLine1.y = vertexPoint.y - (float) b2;
                    }

                    // If the step leaves the box of the incoming edge, the opposite direction
                    // along the line is used.
                    boolean isError = !isWithinBounds(point, preTailPoint, pointOnLine1);

                    if (isError) {
                        if (line1.slope < 0) {
                            pointOnLine1.x = vertexPoint.x + (float) b1;
                            pointOnLine1.y = vertexPoint.y - (float) b2;
                        } else {
                            pointOnLine1.x = vertexPoint.x + (float) b1;
                            pointOnLine1.y = vertexPoint.y + (float) b2;
                        }
                    }
                }

                // The radius is recomputed for the outgoing edge and capped at half of that edge.
                radius = layoutRound * maxRound;
                distance = Math.sqrt(Math.pow(point.x - nextPoint.x, 2) + Math.pow(point.y - nextPoint.y, 2));
                if (distance / 2 < radius) {
                    radius = (float) distance / 2;
                }

                if (line2.getPointStart().x == line2.getPointEnd().x) {
                    // vertical line
                    pointOnLine2.x = vertexPoint.x;
                    pointOnLine2.y = vertexPoint.y - radius;
                    float min = Math.min(point.y, nextPoint.y);
                    float max = Math.max(point.y, nextPoint.y);
                    if (min > pointOnLine2.y || pointOnLine2.y >= max) {
                        pointOnLine2.y = vertexPoint.y + radius;
                    }
                } else if (line2.getPointStart().y == line2.getPointEnd().y) {
                    // horizontal line
                    pointOnLine2.y = vertexPoint.y;
                    pointOnLine2.x = vertexPoint.x - radius;
                    float min = Math.min(point.x, nextPoint.x);
                    float max = Math.max(point.x, nextPoint.x);
                    if (min > pointOnLine2.x || pointOnLine2.x >= max) {
                        pointOnLine2.x = vertexPoint.x + radius;
                    }
                } else {
                    double sina = radius;
                    double cosl2 = sina / Math.sin(Math.toRadians(90));
                    double b12 = Math.abs(Math.sin(Math.toRadians(90 - line2.angle)) * cosl2);
                    double b22 = Math.abs(cosl2 * Math.sin(Math.toRadians(line2.angle)));
                    // The outgoing side tries the step toward larger x first, the reverse of the
                    // incoming side, and flips the same way if the point falls outside the edge's
                    // box.
                    if (line2.slope < 0) {
                        pointOnLine2.x = vertexPoint.x + (float) b12;
                        pointOnLine2.y = vertexPoint.y - (float) b22;
                    } else {
                        pointOnLine2.x = vertexPoint.x + (float) b12;
                        pointOnLine2.y = vertexPoint.y + (float) b22;
                    }
                    boolean isError = !isWithinBounds(point, nextPoint, pointOnLine2);
                    if (isError) {
                        if (line2.slope < 0) {
                            pointOnLine2.x = vertexPoint.x - (float) b12;
                            pointOnLine2.y = vertexPoint.y + (float) b22;
                        } else {
                            pointOnLine2.x = vertexPoint.x - (float) b12;
                            pointOnLine2.y = vertexPoint.y - (float) b22;
                        }
                    }
                }

                // The straight part of each edge is drawn by the lineTo of the next corner, and
                // the final edge by close().
                if (isFirst) {
                    path.moveTo(pointOnLine1.x, pointOnLine1.y);
                    isFirst = false;
                } else {
                    path.lineTo(pointOnLine1.x, pointOnLine1.y);
                }
                // With the corner as control point, the curve is tangent to both edges at the cut
                // points.
                path.quadTo(vertexPoint.x, vertexPoint.y, pointOnLine2.x, pointOnLine2.y);

                // Stored back in view coordinates by adding the top-left of the bounds.
                bezierPointList.add(new PointF(pointOnLine1.x + locationRect2.left, pointOnLine1.y + locationRect2.top));
                bezierPointList.add(new PointF(vertexPoint.x + locationRect2.left, vertexPoint.y + locationRect2.top));
                bezierPointList.add(new PointF(pointOnLine2.x + locationRect2.left, pointOnLine2.y + locationRect2.top));
            }

        } else {
            isFirst = true;
            // Without rounding, the path is the padded polygon shifted into local coordinates.
            for (PointF point : vertexPointList) {
                if (isFirst) {
                    path.moveTo(point.x - locationRect2.left, point.y - locationRect2.top);
                    isFirst = false;
                } else {
                    path.lineTo(point.x - locationRect2.left, point.y - locationRect2.top);
                }
            }
        }

        path.close();

        useSoftwareLayer(this);
    }

    /**
     * Lets each handler add or remove lines in lineList, in list order, so later handlers see
     * earlier changes; the path is not rebuilt here, so updateLayoutParams must follow.
     */
    public void applyLayoutParams() {
        if (handlers != null) {
            for (LineHandler handler : handlers) {
                handler.applyAction();
            }
        }
    }

    public void setHandlers(List<LineHandler> handlers) {
        this.handlers = handlers;
    }

    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
    }

    /**
     * Stores the list object itself, so lines added or removed by handlers through getLineList
     * change the caller's list.
     */
    public void setLineList(List<LayoutScaleLine> lineList) {
        this.lineList = lineList;
    }

    @Override
    public void setPaddingLayout(float paddingLayout) {
        this.paddingLayout2 = paddingLayout;
        if (handlers != null) {
            for (LineHandler handler : handlers) {
                handler.setPadding(paddingLayout);
            }
        }
        applyLayoutParams();
        updateLayoutParams();
        invalidate();
    }

    public void setPaddingOrientation(Map<String, String> paddingOrientation) {
        this.paddingOrientation = paddingOrientation;
    }

    /**
     * The next rebuild resets and refills this new path object.
     */
    public void setPath(Path path) {
        this.path = path;
        drawer.setPath(path);
    }

    /**
     * 求两直线交点
     */
    private PointF intersect(LayoutScaleLine line1, LayoutScaleLine line2) {
        PointF pointF = new PointF();
        // Cramer's rule for A1x + B1y + C1 = 0 and A2x + B2y + C2 = 0: for x = 5 (A 10, B 0, C
        // -50) and y = 3 (A 0, B -10, C 30), the denominator is -100, so x = -500/-100 = 5 and y =
        // -300/-100 = 3. Parallel lines make the denominator 0, which gives infinite or NaN
        // coordinates rather than null.
        pointF.x = (line1.lineB * line2.lineC - line2.lineB * line1.lineC) / (line1.lineA * line2.lineB - line2.lineA * line1.lineB);
        pointF.y = (line1.lineC * line2.lineA - line2.lineC * line1.lineA) / (line1.lineA * line2.lineB - line2.lineA * line1.lineB);
        return pointF;
    }

    /**
     * Inclusive test against the axis-aligned box spanned by point1 and point2; for a point
     * already on the line through them, this is the same as lying on the segment.
     */
    private boolean isWithinBounds(PointF point1, PointF point2, PointF point) {
        float minX = Math.min(point1.x, point2.x);
        float maxX = Math.max(point1.x, point2.x);
        float minY = Math.min(point1.y, point2.y);
        float maxY = Math.max(point1.y, point2.y);
        if (minX > point.x || point.x > maxX || minY > point.y || point.y > maxY) {
            return false;
        }
        return true;
    }
}
