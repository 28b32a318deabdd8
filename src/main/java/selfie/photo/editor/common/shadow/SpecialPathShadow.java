package selfie.photo.editor.common.shadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Shadow of an open (stroked) path, such as a special-shape cell's outline. The caller draws the
 * bitmap made by createShadowBitmap, blurred, instead of calling draw.
 */
public class SpecialPathShadow extends PathShadow {
    private final Context context;
    private float strokeWidth;
    private int originX;
    private int originY;

    public SpecialPathShadow(Context context) {
        this.context = context;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    /**
     * The path filled and stroked in black on a transparent bitmap as large as the shadow's
     * bounds plus the origin; scale widens the stroke.
     */
    public Bitmap createShadowBitmap(float scale) {
        int width = Math.max(1, (int) bounds.right + originX);
        int height = Math.max(1, (int) bounds.bottom + originY);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (path != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(strokeWidth * scale * context.getResources().getDisplayMetrics().density);
            new Canvas(bitmap).drawPath(path, paint);
        }
        return bitmap;
    }
}
