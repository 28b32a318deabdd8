/*
 * Draws each shadow layer as an oval that fills the bounds set by setParameters.
 */
package selfie.photo.editor.common.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;

public class OvalShadow extends Shadow {
    @Override
    protected void drawShape(Canvas canvas, Paint paint) {
        canvas.drawOval(bounds, paint);
    }
}
