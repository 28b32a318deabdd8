/*
 * Builds one joined Path from a list of PathHolder entries and keeps it in drawPath, the object
 * handed to the PathMaskRenderer in the constructor. setLocationRect and setPaddingLayout first
 * let the base class store the new value, then rebuild drawPath, so the mask tracks the inner
 * rect. Each holder's path is copied and shifted by the gravity bits its getIndex returns.
 * addPathHolder does not rebuild, so a new holder shows up only after the next getDrawPath call.
 * setLayoutRound only stores its value and asks for a redraw.
 */
package selfie.photo.editor.collages.collage.layout;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.collages.collage.PathMaskRenderer;

/**
 * A cell cut to the shape of SVG paths ("shape" mask type). Each PathHolder's path is placed in the
 * cell by its gravity; the image is drawn inside the joined path.
 */
public class CollageShapeView extends BaseLayoutView {
    protected final List<PathHolder> pathHolders = new ArrayList<>();
    /**
     * Reset and refilled in place, never replaced, so the reference given to the renderer stays
     * current.
     */
    protected final Path drawPath = new Path();
    private float layoutRound;

    public CollageShapeView(Context context) {
        super(context);
        setLayoutDraw(new PathMaskRenderer(this, drawPath));
    }

    public void addPathHolder(PathHolder holder) {
        pathHolders.add(holder);
    }

    @Override
    public void setLocationRect(RectF rect) {
        super.setLocationRect(rect);
        // Runs after the super call, so the rebuild reads the rect just set.
        getDrawPath();
    }

    @Override
    public void setPaddingLayout(float padding) {
        super.setPaddingLayout(padding);
        getDrawPath();
    }

    public void setLayoutRound(float layoutRound) {
        this.layoutRound = layoutRound;
        invalidate();
    }

    public float getLayoutRound() {
        return layoutRound;
    }

    /**
     * The joined path in cell coordinates, rebuilt from the holders for the current inner rect.
     */
    public Path getDrawPath() {
        // Without the reset, every rebuild would append another copy of each sub-path.
        drawPath.reset();
        RectF cell = new RectF();
        getInnerRect(cell);
        for (PathHolder holder : pathHolders) {
            // Copied so that the translation never alters the holder's own path.
            Path path = new Path(holder.getPath());
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            float dx = 0;
            float dy = 0;
            int gravity = holder.getIndex();
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                // Right gravity: with a cell width of 200 and bounds.right of 150, dx is 50, so
                // the path's right edge meets the cell's. Left gravity, or none, keeps dx at 0.
                dx = cell.width() - bounds.right;
            } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                // Cell width 200, bounds left 20, width 100: (200 - 100) / 2 - 20 = 30, so the
                // path then spans 50 to 150.
                dx = (cell.width() - bounds.width()) / 2 - bounds.left;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                dy = cell.height() - bounds.bottom;
            } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                dy = (cell.height() - bounds.height()) / 2 - bounds.top;
            }
            Matrix matrix = new Matrix();
            matrix.setTranslate(dx, dy);
            path.transform(matrix);
            drawPath.addPath(path);
        }
        return drawPath;
    }
}
