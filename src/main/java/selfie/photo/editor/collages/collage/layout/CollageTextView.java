/*
 * Acts as a LayoutListener that holds a location rect and an optional LayoutScaleLine. Each move
 * call shifts the rect and both line end points by the same offset: vertically for top and bottom,
 * horizontally for left and right. The child and attach callbacks do nothing, and padding and name
 * are only stored.
 */
package selfie.photo.editor.collages.collage.layout;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A tilt control (tilt_control): a handle on a divider line; moving the handle moves the line's
 * points by the same offset.
 */
public class CollageTextView implements LayoutListener {
    private final RectF locationRect = new RectF();
    private LayoutScaleLine line;
    private float paddingLayout;
    private String name;

    public CollageTextView(Context context) {
    }

    public void setLine(LayoutScaleLine line) {
        this.line = line;
    }

    public void setPaddingLayout(float paddingLayout) {
        this.paddingLayout = paddingLayout;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * With no line set, only the rect moves. Example: moveLeft(5) on a line from (10,0) to
     * (10,100) gives a line from (15,0) to (15,100).
     */
    private void moveLine(float dx, float dy) {
        locationRect.offset(dx, dy);
        if (line != null) {
            PointF start = line.getPointStart();
            PointF end = line.getPointEnd();
            line.setPoints(start.x + dx, start.y + dy, end.x + dx, end.y + dy);
        }
    }

    @Override
    public void copyLocationRect(RectF outRect) {
        outRect.set(locationRect);
    }

    @Override
    public void setLocationRect(RectF rect) {
        locationRect.set(rect);
    }

    @Override
    public void onChildSelected(LayoutListener layout) {
    }

    @Override
    public void onChildDeselected(LayoutListener layout) {
    }

    @Override
    public void attachLayout(LayoutListener layout) {
    }

    @Override
    public void detachLayout(LayoutListener layout) {
    }

    @Override
    public void moveTop(float offset) {
        moveLine(0, offset);
    }

    @Override
    public void moveLeft(float offset) {
        moveLine(offset, 0);
    }

    @Override
    public void moveRight(float offset) {
        moveLine(offset, 0);
    }

    @Override
    public void moveBottom(float offset) {
        moveLine(0, offset);
    }

    @Override
    public String getName() {
        return name;
    }
}
