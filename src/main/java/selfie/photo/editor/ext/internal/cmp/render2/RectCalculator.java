package selfie.photo.editor.ext.internal.cmp.render2;

import android.graphics.Rect;

import selfie.photo.editor.ext.internal.cmp.effect.ComponentProvider;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.geometry2.RotatableMatrix;

/**
 * The rects export draws into: the whole source image, the crop inside it, and the image's
 * rotation and mirroring as a matrix.
 */
public class RectCalculator {

    /**
     * The source image at its full size, with its origin at 0,0.
     */
    public Rect computeDisplayRect(EditorImageState imageState) {
        return new Rect(0, 0, imageState.getSourceWidth(), imageState.getSourceHeight());
    }

    /**
     * The crop of the image in source pixels, as the crop tool's relative rect, aspect and
     * rotation limit it.
     */
    public Rect computeCropRect(EditorImageState imageState, ComponentProvider crop) {
        RecyclableRectF rect = crop.fitToBounds(RecyclableRectF.acquire(), computeDisplayRect(imageState));
        Rect result = rect.roundToRect();
        rect.recycle();
        return result;
    }

    /**
     * Rotates by the crop tool's angle about the rect's centre, then mirrors when the image is
     * flipped.
     */
    public RotatableMatrix computeMatrix(ComponentProvider crop, Rect rect) {
        RotatableMatrix matrix = new RotatableMatrix();
        matrix.postRotate(crop.getOrientationAngle(), rect.centerX(), rect.centerY());
        if (crop.isHorizontalFlipped()) {
            matrix.postScale(-1f, 1f, rect.centerX(), rect.centerY());
        }
        return matrix;
    }
}
