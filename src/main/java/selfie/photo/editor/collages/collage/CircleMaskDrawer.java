/*
 * Draws a cell's bitmap clipped to the largest circle that fits the cell. Both methods use the
 * same steps: open an offscreen layer, fill a circle, then draw the bitmap with SRC_IN so only
 * pixels inside the circle remain. draw renders on screen using the view's size and image matrix,
 * then adds the optional dark tint and mask colour. drawImageInPath renders the same crop onto an
 * output canvas of another size, mapping the cell's inner rectangle by the ratio of output size to
 * view size.
 */
package selfie.photo.editor.collages.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import selfie.photo.editor.collages.collage.layout.BaseLayoutView;

public class CircleMaskDrawer implements LayoutDraw {
    private BaseLayoutView imageView;

    public CircleMaskDrawer(BaseLayoutView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer keeps the SRC_IN step from mixing with pixels already on the canvas. Only what
        // the layer holds when restored reaches the canvas.
        int save = canvas.saveLayer(0.0f, 0.0f, (float) this.imageView.getWidth(), (float) this.imageView.getHeight(), null, 31);
        Paint paint = new Paint();
        paint.setColor(-1);
        paint.setStyle(Paint.Style.FILL);
        // The radius is half the shorter side. For example, a 300x200 view gives a circle centred
        // at (150,100) with radius 100.
        canvas.drawCircle((float) (this.imageView.getWidth() / 2), (float) (this.imageView.getHeight() / 2), (float) ((this.imageView.getWidth() > this.imageView.getHeight() ? this.imageView.getHeight() : this.imageView.getWidth()) / 2), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap bm = this.imageView.getmBitmap();
        // If the bitmap is missing or recycled, the layer holds only the white disc.
        if (bm != null && !bm.isRecycled() && canvas != null) {
            canvas.drawBitmap(bm, this.imageView.getImageMatrix(), paint);
        }
        paint.setXfermode(null);
        canvas.restoreToCount(save);
        // The tint and the mask colour are drawn after the layer is restored, so they fill the
        // whole view rather than only the circle.
        if (this.imageView.isAvoid()) {
            canvas.drawColor(Color.parseColor("#99000000"));
        }
        if (this.imageView.isMaskColor()) {
            canvas.drawColor(this.imageView.getMaskColor());
        }
    }

    @Override
    public void drawImageInPath(Canvas canvas, int scale_x, int scale_y, int width, int height) {
        RectF innerRect = new RectF();
        this.imageView.getInnerRect(innerRect);
        // Throws if the display scaler has not been created yet
        DisplayScaler.getInstance();
        // Each edge is scaled by the output-to-view ratio on its own axis. For example, left 50
        // with scale_x 2000 and width 1000 gives 100.
        RectF dstDrawRect = new RectF(DisplayScaler.proportion(innerRect.left, (float) scale_x, (float) width), DisplayScaler.proportion(innerRect.top, (float) scale_y, (float) height), DisplayScaler.proportion(innerRect.right, (float) scale_x, (float) width), DisplayScaler.proportion(innerRect.bottom, (float) scale_y, (float) height));
        it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable drawable = (it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable) this.imageView.getDrawable();
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                Matrix m = this.imageView.getImageViewMatrix();
                Matrix mtx = new Matrix();
                mtx.set(m);
                Paint paint = new Paint();
                // Under SRC_IN only the circle's coverage matters, so its colour never shows.
                paint.setColor(-16776961);
                paint.setStyle(Paint.Style.FILL);
                int save = canvas.saveLayer(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), null, 31);
                canvas.drawCircle((dstDrawRect.width() / 2.0f) + dstDrawRect.left, (dstDrawRect.height() / 2.0f) + dstDrawRect.top, (dstDrawRect.width() > dstDrawRect.height() ? dstDrawRect.height() : dstDrawRect.width()) / 2.0f, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // The image matrix is moved by the inner-rect origin and then scaled by the width
                // ratio on both axes. The bitmap only lines up if the output keeps the view's
                // proportions.
                float widthScale = ((float) scale_x) / ((float) width);
                mtx.postTranslate(innerRect.left, innerRect.top);
                mtx.postScale(widthScale, widthScale);
                canvas.drawBitmap(bitmap, mtx, paint);
                canvas.restoreToCount(save);
            }
        }
    }
}
