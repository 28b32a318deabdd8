/*
 * Draws each shadow layer along a path set by the caller; the bounds are not used.
 */
package selfie.photo.editor.common.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Shadow of a path given in canvas coordinates.
 */
public class PathShadow extends Shadow {
    protected Path path;

    public void setPath(Path path) {
        this.path = path;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint) {
        // With no path set, both layers draw nothing.
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }
}
