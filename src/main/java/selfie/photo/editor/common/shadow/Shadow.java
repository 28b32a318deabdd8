/*
 * setParameters must run before draw, because it fixes the bounds, both offsets and the blur
 * filters. draw paints the top layer first and the bottom layer over it. Each layer goes through
 * drawLayer, which shifts the canvas down and leaves the shape to the subclass's drawShape.
 */
package selfie.photo.editor.common.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A soft shadow under a shape: a faint wide layer and a darker tight one, each moved down by its
 * offset and blurred by its radius.
 */
public abstract class Shadow {
    protected final RectF bounds = new RectF();
    private final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float topOffset;
    private float bottomOffset;

    public void setParameters(ShadowParams params, int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        topOffset = params.topOffset;
        bottomOffset = params.bottomOffset;
        // Black at alpha 48 and 60 out of 255, so the tight bottom layer comes out slightly
        // darker.
        topPaint.setColor(Color.argb(48, 0, 0, 0));
        bottomPaint.setColor(Color.argb(60, 0, 0, 0));
        // A blur of zero or less sets no filter, which leaves that layer sharp-edged.
        topPaint.setMaskFilter(params.topBlur > 0 ? new BlurMaskFilter(params.topBlur, BlurMaskFilter.Blur.NORMAL) : null);
        bottomPaint.setMaskFilter(params.bottomBlur > 0 ? new BlurMaskFilter(params.bottomBlur, BlurMaskFilter.Blur.NORMAL) : null);
    }

    public void draw(Canvas canvas) {
        drawLayer(canvas, topPaint, topOffset);
        drawLayer(canvas, bottomPaint, bottomOffset);
    }

    private void drawLayer(Canvas canvas, Paint paint, float offset) {
        // save and restore keep the translate from leaking into the next layer or into the
        // caller's canvas.
        canvas.save();
        canvas.translate(0, offset);
        drawShape(canvas, paint);
        canvas.restore();
    }

    protected abstract void drawShape(Canvas canvas, Paint paint);
}
