package selfie.photo.editor.collages.collage.layout;

import java.util.List;

/**
 * A vertical divider between cells (v_binding). The first layouts lie left of it (their right
 * edges follow it), the second right of it (their left edges follow it).
 */
public class CollageOverlay extends CollageDivider {
    public CollageOverlay(String name) {
        super(name);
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
}
