/*
 * Draws each shadow layer as the bounds rectangle with rounded corners; the default radius of 0
 * gives square corners.
 */
package selfie.photo.editor.common.shadow;

import android.graphics.Canvas;
import android.graphics.Paint;

public class RectShadow extends Shadow {
    private float cornerRadius;

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }
}
