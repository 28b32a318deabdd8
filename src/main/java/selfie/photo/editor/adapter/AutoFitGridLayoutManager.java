/*
 * A grid layout manager that derives its span count, before each layout pass, from the space
 * across the scrolling direction divided by columnWidth. It remembers the last width and height,
 * so the span count is recomputed only when the size changes or needsRecalc is set.
 * GridLayoutManager then lays out the children with that count.
 */
package selfie.photo.editor.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {

    /**
     * Width of one column, in the same units as the view size; the span recalculation is skipped
     * while it is zero or negative.
     */
    private int columnWidth;
    /**
     * Forces one recalculation on the next layout even if the size is unchanged; cleared once the
     * new span count is set.
     */
    private boolean needsRecalc;
    /**
     * Size seen on the previous pass, updated on every pass even without a recalculation, so
     * changes are compared against the latest size.
     */
    private int lastWidth;
    private int lastHeight;

    protected AutoFitGridLayoutManager() {
        // Starts with a single span until onLayoutChildren computes one.
        super(null, 1);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int width = getWidth();
        final int height = getHeight();

        // Recompute the span count whenever the size changes
        if (columnWidth > 0 && width > 0 && height > 0 &&
                (needsRecalc || lastWidth != width || lastHeight != height)) {
            final int totalSpace;
            // Vertical grids split the width into columns and horizontal grids split the height,
            // so padding comes off whichever axis the spans divide.
            if (getOrientation() == LinearLayoutManager.VERTICAL) {
                totalSpace = width - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = height - getPaddingTop() - getPaddingBottom();
            }
            // Example: width 1080 with paddings of 40 and columnWidth 200 gives 1040 / 200 = 5
            // spans. Space narrower than one column still gives 1.
            final int spanCount = Math.max(1, totalSpace / columnWidth);
            setSpanCount(spanCount);
            needsRecalc = false;
        }
        lastWidth = width;
        lastHeight = height;
        // The parent layout runs after setSpanCount, so this pass already uses the new count.
        super.onLayoutChildren(recycler, state);
    }
}
