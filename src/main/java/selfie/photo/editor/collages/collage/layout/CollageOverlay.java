package selfie.photo.editor.collages.collage.layout;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical divider between cells (v_binding). The first layouts lie left of it (their right
 * edges follow it), the second right of it (their left edges follow it).
 */
public class CollageOverlay implements LayoutListener {
    private final RectF locationRect = new RectF();
    private final List<LayoutListener> firstLayouts = new ArrayList<>();
    private final List<LayoutListener> secondLayouts = new ArrayList<>();
    private String name;

    public CollageOverlay(String name) {
        this.name = name;
    }

    public boolean containsPoint(float x, float y) {
        return locationRect.contains(x, y);
    }

    public List<LayoutListener> getFirstLayouts() {
        return firstLayouts;
    }

    public List<LayoutListener> getSecondLayouts() {
        return secondLayouts;
    }

    public List<LayoutListener> getRightEdges() {
        return firstLayouts;
    }

    public List<LayoutListener> getLeftEdges() {
        return secondLayouts;
    }

    public List<LayoutListener> getRightEdgeLayouts() {
        return firstLayouts;
    }

    public List<LayoutListener> getLeftEdgeLayouts() {
        return secondLayouts;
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
        secondLayouts.remove(layout);
    }

    @Override
    public void onChildDeselected(LayoutListener layout) {
        firstLayouts.add(layout);
    }

    @Override
    public void attachLayout(LayoutListener layout) {
        firstLayouts.remove(layout);
    }

    @Override
    public void detachLayout(LayoutListener layout) {
        secondLayouts.add(layout);
    }

    @Override
    public void moveTop(float offset) {
        locationRect.offset(0, offset);
    }

    @Override
    public void moveLeft(float offset) {
        locationRect.offset(offset, 0);
    }

    @Override
    public void moveRight(float offset) {
        locationRect.offset(offset, 0);
    }

    @Override
    public void moveBottom(float offset) {
        locationRect.offset(0, offset);
    }

    @Override
    public String getName() {
        return name;
    }
}
