/*
 * Represents one straight edge of a collage cell as two end points plus the implicit equation A·x
 * + B·y + C = 0, together with a rounded angle to the horizontal and a slope. A view intersects
 * consecutive lines to find polygon corners and records each corner as a crossover on both lines;
 * computeExtremePoints reduces those crossovers to the two points farthest apart. extendToBorder
 * replaces the segment with a parallel one through a given point, spanning from coordinate 0 to
 * the scaled 1000, and this is how padding shifts an edge. Equality and hashing use the name only,
 * so lines with the same name match in list lookups.
 */
package selfie.photo.editor.collages.collage.layout;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.collages.collage.DisplayScaler;

public class LayoutScaleLine implements Cloneable{
    private String name;

    /**
     * Line that this one is inserted after when LineHandler.addLines puts it back into a view's
     * line list.
     */
    private LayoutScaleLine previousLine;

    private PointF pointStart = new PointF();
    private PointF pointEnd = new PointF();
    /**
     * Ends of the longest span among the crossovers, filled by computeExtremePoints; sExtremePoint
     * is the one with the smaller x.
     */
    private PointF sExtremePoint = new PointF();
    private PointF eExtremePoint = new PointF();

    private List<PointF> crossoverList;

    private boolean isPublic = false;
    private boolean borderFromY;
    /**
     * -1 marks a border as unset.
     */
    private float minBorder = -1;
    private float maxBorder = -1;

    /**
     * Coefficients of A·x + B·y + C = 0, recomputed by setPoints and read directly by LayoutView
     * when intersecting lines.
     */
    public float lineA;
    public float lineB;
    public float lineC;
    public float slope;
    public float angle;

    public LayoutScaleLine(String name, float fromX, float fromY, float toX, float toY) {
        this.name = name;
        crossoverList = new ArrayList<>();
        setPoints(fromX, fromY, toX, toY);
        // slope is computed only here, so setPoints and extendToBorder leave it unchanged; for
        // equal x values the float division gives an infinite value, or NaN when both points
        // coincide.
        this.slope = (toY - fromY) / (toX - fromX);
    }

    /**
     * Worked example for (0,0) to (3,4): A = 4, B = -3, C = 0, so 4x - 3y = 0 holds at both ends;
     * angle is asin(|dy| / length) in whole degrees, here asin(0.8) ≈ 53.13, which rounds to 53,
     * and for distinct points it stays within 0..90 whatever the direction.
     */
    public void setPoints(float fromX, float fromY, float toX, float toY) {
        this.pointStart = new PointF(fromX, fromY);
        this.pointEnd = new PointF(toX, toY);

        // update Line function
        this.lineA = toY - fromY;
        this.lineB = fromX - toX;
        this.lineC = toX * fromY - fromX * toY;
        float sideA = Math.abs(this.pointStart.x - this.pointEnd.x);
        float sideB = Math.abs(this.pointStart.y - this.pointEnd.y);
        double sideC = Math.sqrt(sideA * sideA + sideB * sideB);
        double sin = sideB / sideC;
        this.angle = Math.round((float)(Math.asin(sin) / Math.PI * 180f));
    }

    public void addCrossover(PointF p) {
        crossoverList.add(p);
    }

    /**
     * Solves the equation with y = 0: for the line (0,10) to (10,0), A = -10 and C = 100, giving x
     * = 10. A horizontal line has A = 0, so the float division yields an infinite or NaN value
     * instead of throwing.
     */
    public float getXIntercept() {
        return -(lineC / lineA);
    }

    /**
     * Same with x = 0, giving -C/B, which is 10 for the example above; a vertical line has B = 0.
     */
    public float getYIntercept() {
        return -(lineC / lineB);
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && LayoutScaleLine.class == o.getClass()) {
            LayoutScaleLine otherLine = (LayoutScaleLine) o;
            if (this.name != null) {
                return this.name.equals(otherLine.name);
            }
            return otherLine.name == null;
        }
        return false;
    }

    public PointF getPointEnd() {
        return pointEnd;
    }

    public PointF getPointStart() {
        return pointStart;
    }

    public LayoutScaleLine getPreviousLine() {
        return previousLine;
    }

    @Override
    public int hashCode() {
        return this.name != null ? this.name.hashCode() : 0;
    }

    public PointF getEExtremePoint() {
        return eExtremePoint;
    }

    public PointF getSExtremePoint() {
        return sExtremePoint;
    }

    @Override
    public String toString() {
        return "LayoutScaleLine{name='" + name + '\'' + ", previousLine=" + previousLine + ", pointStart=" + pointStart + ", pointEnd=" + pointEnd + ", sExtremePoint=" + sExtremePoint + ", eExtremePoint=" + eExtremePoint + ", crossoverList=" + crossoverList + ", isPublic=" + isPublic + ", isBorderFromY=" + borderFromY + ", minBorder=" + minBorder + ", maxBorder=" + maxBorder + ", A=" + lineA + ", B=" + lineB + ", C=" + lineC + ", K=" + slope + ", angle=" + angle + '}';
    }

    /**
     * Checks every ordered pair of crossovers and keeps the pair with the largest squared
     * distance, ordered by x; the cost is quadratic in the crossover count. With fewer than two
     * distinct crossovers no distance exceeds 0, so both extreme points keep their previous
     * values.
     */
    public void computeExtremePoints() {
        double d = 0.0d;
        for (int i = 0; i < this.crossoverList.size(); i++) {
            for (int a = 0; a < this.crossoverList.size(); a++) {
                double distance = Math.abs(Math.pow(this.crossoverList.get(i).y - this.crossoverList.get(a).y, 2.0d) + Math.pow(this.crossoverList.get(i).x - this.crossoverList.get(a).x, 2.0d));
                if (distance > d) {
                    // On equal x the else branch runs, so the loop order decides which point
                    // becomes the start.
                    if (this.crossoverList.get(i).x < this.crossoverList.get(a).x) {
                        this.sExtremePoint = this.crossoverList.get(i);
                        this.eExtremePoint = this.crossoverList.get(a);
                    } else {
                        this.sExtremePoint = this.crossoverList.get(a);
                        this.eExtremePoint = this.crossoverList.get(i);
                    }
                    d = distance;
                }
            }
        }
    }

    @Override
    public LayoutScaleLine clone() {
        LayoutScaleLine clone = new LayoutScaleLine(this.name, this.pointStart.x, this.pointStart.y, this.pointEnd.x, this.pointEnd.y);
        clone.sExtremePoint = new PointF(this.sExtremePoint.x, this.sExtremePoint.y);
        clone.eExtremePoint = new PointF(this.eExtremePoint.x, this.eExtremePoint.y);
        return clone;
    }

    /**
     * Replaces this segment with one through point that keeps the same direction, so the edge
     * moves parallel to itself; returns false only when point is null. Vertical lines span y from
     * 0 to the scaled 1000, and all other lines span x over that range.
     */
    public boolean extendToBorder(PointF point) {
        if (point == null) {
            return false;
        }
        PointF startPoint;
        PointF endPoint;
        DisplayScaler scaler = DisplayScaler.getInstance();
        if (this.pointStart.x == this.pointEnd.x) {
            // vertical line
            startPoint = new PointF(point.x, 0);
            endPoint = new PointF(point.x, scaler.scale(1000));
        } else if (this.pointStart.y == this.pointEnd.y) {
            // horizontal line
            startPoint = new PointF(0, point.y);
            endPoint = new PointF(scaler.scale(1000), point.y);
        } else {
            // freeValue is the y at x = 0 of the parallel through point: with slope 1 and point
            // (5,3) it is -2, and the end point becomes (E, E - 2), where E is the scaled 1000.
            float freeValue = point.y - this.slope * point.x;
            float endX = scaler.scale(1000);
            float endY = this.slope * endX + freeValue;
            startPoint = new PointF(0, freeValue);
            endPoint = new PointF(endX, endY);
        }
        if (this.isPublic && this.minBorder != -1 && this.maxBorder != -1) {
            LayoutScaleLine tmp = clone();
            tmp.setPublic(false);
            tmp.extendToBorder(point);
            if (this.borderFromY) {
                float topIntercept = tmp.getYIntercept();
                if (this.minBorder <= topIntercept && topIntercept <= this.maxBorder) {
                    // the intercept is compared with the borders, but nothing is adjusted
                }
            } else {
                float leftIntercept = tmp.getXIntercept();
                if (this.minBorder <= leftIntercept && leftIntercept <= this.maxBorder) {
                    // the intercept is compared with the borders, but nothing is adjusted
                }
            }
        }

        // Leaving slope as it is stays consistent here because the new segment is parallel to the
        // old one.
        this.setPoints(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
        return true;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public void setMinBorder(float minBorder) {
        this.minBorder = minBorder;
    }

    public void setPreviousLine(LayoutScaleLine line) {
        this.previousLine = line;
    }

    public void clearCrossovers() {
        crossoverList.clear();
    }

    public void setBorderFromY(boolean borderFromY) {
        this.borderFromY = borderFromY;
    }

    public void setMaxBorder(float maxBorder) {
        this.maxBorder = maxBorder;
    }
}
