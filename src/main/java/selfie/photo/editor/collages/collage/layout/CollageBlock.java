package selfie.photo.editor.collages.collage.layout;

import java.util.List;

/**
 * A horizontal divider between cells (h_binding). The first layouts lie above it (their bottom
 * edges follow it), the second below it (their top edges follow it).
 */
public class CollageBlock extends CollageDivider {
    public CollageBlock(String name) {
        super(name);
    }

    public List<LayoutListener> getBottomEdges() {
        return firstLayouts;
    }

    public List<LayoutListener> getTopEdges() {
        return secondLayouts;
    }

    public List<LayoutListener> getBottomEdgeLayouts() {
        return firstLayouts;
    }

    public List<LayoutListener> getTopEdgeLayouts() {
        return secondLayouts;
    }

    @Override
    public void onChildSelected(LayoutListener layout) {
        secondLayouts.add(layout);
    }

    @Override
    public void onChildDeselected(LayoutListener layout) {
        secondLayouts.remove(layout);
    }

    @Override
    public void attachLayout(LayoutListener layout) {
        firstLayouts.add(layout);
    }

    @Override
    public void detachLayout(LayoutListener layout) {
        firstLayouts.remove(layout);
    }
}
