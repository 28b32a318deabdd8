/*
 * Draws a rule-of-thirds grid over the view's whole area. onDraw splits the current width and
 * height into thirds and strokes a line at each of the two inner boundaries on each axis. The
 * paint is set once: white, alpha 160, one dp wide.
 */
package selfie.photo.editor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The camera's rule-of-thirds overlay: two vertical and two horizontal lines.
 */
public class GridLines extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridLines(Context context) {
        this(context, null);
    }

    public GridLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAlpha(160);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        for (int i = 1; i < 3; i++) {
            // For a view 300 px wide, i = 1 and 2 put the vertical lines at x = 100 and x = 200.
            canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, paint);
            canvas.drawLine(0, h * i / 3f, w, h * i / 3f, paint);
        }
    }
}
