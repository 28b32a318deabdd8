package selfie.photo.editor.ext.internal.cmp.canvas;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.geometry2.RotatableMatrix;

/**
 * The part of the picture the editor's canvas shows. The canvas fills the screen, and a view
 * transformation maps the picture's pixels onto it.
 */
public final class RegionMapper {

    private RegionMapper() {
    }

    /**
     * Fills rect with the visible viewport in view coordinates: the screen's area.
     */
    public static RecyclableRectF fillVisibleRect(RotatableMatrix transformation, RecyclableRectF rect) {
        rect.set(0, 0, AppUtils.getScreenWidth(), AppUtils.getScreenHeight());
        return rect;
    }

    /**
     * Fills rect with the visible viewport mapped back through the transformation into the
     * picture's pixels.
     */
    public static RecyclableRectF map(RotatableMatrix transformation, RecyclableRectF rect) {
        fillVisibleRect(transformation, rect);
        transformation.getInverse().mapRect(rect);
        return rect;
    }
}
