/*
 * Converts between screen pixels and unit coordinates relative to a rectangle. x and y are scaled
 * by the rectangle's width and height and offset by its left and top, while sizes are scaled by
 * the shorter side so they keep proportion. The float[] helpers convert only the first pair, in
 * place, and return the same array.
 */
package selfie.photo.editor.ext.internal.cmp.animation;

import android.graphics.Rect;

public class Viewport {
    private double width = 0;
    private double height = 0;
    private double minSide = 0;
    private double left = 0;
    private double top = 0;

    public Viewport(Rect rect) {
        width = rect.width();
        height = rect.height();
        minSide = Math.min(width, height);
        left = rect.left;
        top = rect.top;
    }

    public float[] normalizePoints(float[] points) {
        points[0] = (float)toUnitX(points[0]);
        points[1] = (float)toUnitY(points[1]);

        return points;
    }

    public float[] normalizeCoords(float[] points) {
        points[0] = (float)toUnitX(points[0]);
        points[1] = (float)toUnitY(points[1]);

        return points;
    }

    /**
     * An empty rectangle gives infinite or NaN results, since double division by zero does not
     * throw.
     */
    public double toUnitX(double screenX) {
        return (screenX - left) / width;
    }

    public double toUnitY(double screenY) {
        return (screenY - top) / height;
    }

    /**
     * E.g. in a 1080x1920 rectangle the shorter side is 1080, so 540 pixels becomes 0.5 on both
     * axes.
     */
    public double toUnitSize(double screenSize) {
        return screenSize / minSide;
    }

    public float[] toScreenPoints(float[] coefs) {
        coefs[0] = (float)toScreenX(coefs[0]);
        coefs[1] = (float)toScreenY(coefs[1]);

        return coefs;
    }

    public double toScreenX(double unitX) {
        return unitX * width + left;
    }

    public double toScreenY(double unitY) {
        return unitY * height + top;
    }

    public double toScreenSize(double unitSize) {
        return unitSize * minSide;
    }
}
