/*
 * A LayoutListener that only tracks a rectangle. setLocationRect copies the given rectangle in,
 * each move method shifts one edge by a delta, and the width and height are read from the result.
 * For example, (0,0,100,50) after moveRight(20) has width 120. The child and attach callbacks do
 * nothing, and getName returns null.
 */
package selfie.photo.editor.collages.collage;

import android.graphics.RectF;

import selfie.photo.editor.collages.collage.layout.LayoutListener;

public class RectLocation implements LayoutListener {
    private RectF rect = new RectF();

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        // The values are copied into this object's own RectF, so later changes to the caller's
        // rectangle do not affect it.
        this.rect.set(locationRect);
    }

    public float getWidth() {
        return this.rect.width();
    }

    public float getHeight() {
        return this.rect.height();
    }

    @Override
    public void moveLeft(float x) {
        this.rect.left += x;
    }

    @Override
    public void moveTop(float y) {
        this.rect.top += y;
    }

    @Override
    public void moveRight(float x) {
        this.rect.right += x;
    }

    @Override
    public void moveBottom(float y) {
        this.rect.bottom += y;
    }

    @Override
    public void copyLocationRect(RectF outRect) {
        // This copies out rather than handing over the internal rectangle, so callers cannot
        // change it.
        outRect.set(this.rect);
    }

    @Override
    public void onChildSelected(LayoutListener child) {
    }

    @Override
    public void onChildDeselected(LayoutListener child) {
    }

    @Override
    public void detachLayout(LayoutListener listener) {
    }

    @Override
    public void attachLayout(LayoutListener listener) {
    }
}
