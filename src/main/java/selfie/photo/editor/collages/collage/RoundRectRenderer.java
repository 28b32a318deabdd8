/*
 * Draws a collage cell's bitmap inside a rounded rectangle, on screen through draw and into an
 * export canvas through drawImageInPath. Both fill a round rect on an offscreen layer and paint
 * the bitmap over it with SRC_IN, so the corners are cut with a radius of radiusScale times
 * cornerRatio. cornerRatio starts at 0, which gives square corners until setCornerRatio is called.
 * draw also adds the optional dim and tint overlays.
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

import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;

public class RoundRectRenderer implements LayoutDraw {

    /**
     * Shared by both draw methods; each one resets it before use, so it carries nothing between
     * calls.
     */
    private RectF rect;
    private BaseLayoutView layout;

    private float cornerRatio = 0f;
    private float radiusScale = DisplayScaler.scaleFactor;

    public RoundRectRenderer(BaseLayoutView layout) {
        this.layout = layout;
        this.rect = new RectF();


    }

    @Override
    public void draw(Canvas canvas) {

        int save1 = canvas.saveLayer(0.0f,0.0f, (float) this.layout.getWidth(), (float) this.layout.getHeight(), null, 31);

        Paint paint2 = new Paint();
        paint2.setColor(Color.WHITE);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setAntiAlias(true);

        this.rect.set(0.0F, 0.0F, (float) this.layout.getWidth(), (float) this.layout.getHeight());
        DisplayScaler scaler = DisplayScaler.getInstance();
        // The radius is radiusScale times cornerRatio, passed through the scaler; a ratio of 0
        // gives 0 and a plain rectangle.
        float scalRadius = scaler.scale(this.radiusScale * this.cornerRatio);

        canvas.drawRoundRect(this.rect, scalRadius, scalRadius, paint2);


        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Bitmap bmpMask = this.layout.getmBitmap();
        if (bmpMask != null && (!bmpMask.isRecycled() && canvas != null))
            canvas.drawBitmap(bmpMask, this.layout.getImageMatrix(), paint2);


        paint2.setXfermode(null);
        canvas.restoreToCount(save1);

        // Unlike PathMaskRenderer, this always dims the whole canvas, not only the shape.
        if (this.layout.isAvoid()) {
            canvas.drawColor(Color.parseColor("#99000000"));
        }

        if (this.layout.isMaskColor()) {
            canvas.drawColor(this.layout.getMaskColor());
        }

    }

    public void setRadiusScale(float radiusScale) {
        this.radiusScale = radiusScale;
    }

    @Override
    public void drawImageInPath(Canvas canvas, int maskImageWidth, int maskImageHeight, int scaleWidth, int scaleHeight) {
        RectF rectF = new RectF();
        layout.getInnerRect(rectF);
        DisplayScaler scaler = DisplayScaler.getInstance();
        // The inner rect in export coordinates: x uses the width ratio and y uses the height
        // ratio.
        RectF newRectF = new RectF(DisplayScaler.scale(rectF.left, maskImageWidth, scaleWidth),
                DisplayScaler.scale(rectF.top, maskImageHeight, scaleHeight),
                DisplayScaler.scale(rectF.right, maskImageWidth, scaleWidth),
                DisplayScaler.scale(rectF.bottom, maskImageHeight, scaleHeight));

        IBitmapDrawable drawable = (IBitmapDrawable) layout.getDrawable();

        if (drawable != null) {

            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {

                Matrix mImageViewMatrix = layout.getImageViewMatrix();
                Matrix mImageViewMatrixTemp = new Matrix();
                mImageViewMatrixTemp.set(mImageViewMatrix);

                Paint paint = new Paint();
                paint.setColor(Color.BLUE);
                paint.setStyle(Paint.Style.FILL);

                int save = canvas.saveLayer(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), null, 31);

                this.rect.set(newRectF);
                float radius = radiusScale * this.cornerRatio;
                // In the export, the radius is scaled against the larger side of the export
                // canvas, not with the one-argument scaling that draw uses.
                int maxWidth = Math.max(canvas.getWidth(), canvas.getHeight());
                radius = scaler.scale(radius, maxWidth);
                canvas.drawRoundRect(this.rect, radius, radius, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                // The bitmap is offset by the unscaled inner rect and then multiplied by
                // maskImageWidth / scaleWidth, e.g. 1000 / 500 = 2.0.
                float scale = maskImageWidth / (float) scaleWidth;
                mImageViewMatrixTemp.postTranslate(rectF.left, rectF.top);
                mImageViewMatrixTemp.postScale(scale, scale);
                canvas.drawBitmap(bitmap, mImageViewMatrixTemp, paint);
                canvas.restoreToCount(save);
            }
        }
    }

    public void setCornerRatio(float cornerRatio) {
        this.cornerRatio = cornerRatio;
    }
}
