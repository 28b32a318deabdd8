package selfie.photo.editor.collages.collage.layout;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A divider between cells: its place, its name, and the layouts on either side of it, whose edges
 * follow it. CollageBlock (h_binding) and CollageOverlay (v_binding) say which side is which and
 * how the layout hooks fill the two lists.
 */
public abstract class CollageDivider implements LayoutListener {
    private final RectF locationRect = new RectF();
    protected final List<LayoutListener> firstLayouts = new ArrayList<>();
    protected final List<LayoutListener> secondLayouts = new ArrayList<>();
    private String name;

    protected CollageDivider(String name) {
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

    @Override
    public void copyLocationRect(RectF outRect) {
        outRect.set(locationRect);
    }

    @Override
    public void setLocationRect(RectF rect) {
        locationRect.set(rect);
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
