/*
 * Masks a cell's photo to a Path. It fills the path in an offscreen layer, erases a stroke band
 * along the edge to leave a gap, then paints the linked view's bitmap only where the fill remains.
 * draw works on the view's own canvas. drawImageInPath redraws a CollageSpecialShapeView's image
 * at another canvas size, scaling path and image by one ratio. setStrokeScale sets the gap width
 * that both methods use.
 */
package selfie.photo.editor.collages.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class PathMaskLayoutDraw implements LayoutDraw {
    private Paint mPaint;
    /**
     * Full width of the erasing stroke. Half of it lies inside the path, so the default 6 trims 3
     * pixels from the shape's edge.
     */
    private float mStrokeWidth = 6.0f;
    private selfie.photo.editor.collages.collage.layout.BaseLayoutView mImageLayout;
    private Path mPath;


    public PathMaskLayoutDraw(selfie.photo.editor.collages.collage.layout.BaseLayoutView imageLayout, Path maskPath) {
        mPath = maskPath;
        mImageLayout = imageLayout;
        initPaint();
    }


    public void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mPaint.setColor(Color.WHITE);
    }


    /**
     * The stroke is centered on the path edge, so doubling the padding eats exactly padding pixels
     * inside it: padding 3 gives stroke 6 and a 3 pixel inset.
     */
    public void setStrokeScale(float padding) {
        mStrokeWidth = padding * 2;
    }

    /**
     * draw image in path.
     */
    @Override
    public void draw(Canvas canvas) {
        // Turns on anti-aliasing and bitmap filtering for every later draw on this canvas, which
        // smooths the masked edge.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Drawing into a separate layer keeps the DST_OUT and SRC_IN modes combining only with the
        // mask, not with what the canvas already holds. restoreToCount then composites the result.
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        canvas.drawPath(mPath, mPaint);


        // DST_OUT removes the white fill under the stroke and carves a border band. Only the
        // stroke's coverage matters here, not its color.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        canvas.drawPath(mPath, mPaint);
        // SRC_IN keeps the bitmap only where fill survived, so the photo takes the shape of the
        // path.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mPaint.setStyle(Paint.Style.FILL);


        Bitmap bitmap = mImageLayout.getmBitmap();
        if (bitmap != null && !bitmap.isRecycled())
            canvas.drawBitmap(bitmap, mImageLayout.getImageMatrix(), mPaint);

        // mPaint is reused across draws, so its transfer mode is cleared before the next one.
        mPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
        // For special-shape cells the translucent black overlay follows the path; for other cells
        // it covers the whole canvas. The mask color always covers the whole canvas and is drawn
        // after the overlay.
        if (mImageLayout.isAvoid()) {
            if (mImageLayout instanceof selfie.photo.editor.collages.collage.layout.CollageSpecialShapeView && mPath != null) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#99000000"));
                canvas.drawPath(mPath, paint);
            } else
                canvas.drawColor(Color.parseColor("#99000000"));
        }
        if (mImageLayout.isMaskColor())
            canvas.drawColor(mImageLayout.getMaskColor());
    }


    /**
     * draw image in svg path, scaled from the current size to the target size.
     */
    @Override
    public void drawImageInPath(Canvas canvas, int width, int height, int targetWidth, int targetHeight) {
        // Only special-shape cells supply a draw path; for any other view this draws nothing.
        if (!(mImageLayout instanceof selfie.photo.editor.collages.collage.layout.CollageSpecialShapeView)) {
            return;
        }
        selfie.photo.editor.collages.collage.layout.CollageSpecialShapeView specialShapeLayout = (selfie.photo.editor.collages.collage.layout.CollageSpecialShapeView) mImageLayout;
        RectF imageOriLocationRect = new RectF();
        specialShapeLayout.getInnerRect(imageOriLocationRect);
        DisplayScaler avoider = DisplayScaler.getInstance();
        it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable drawable = (it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable) specialShapeLayout.getDrawable();
        if (drawable == null) return;
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap == null || bitmap.isRecycled()) return;
        Matrix matrix = specialShapeLayout.getImageViewMatrix();
        Matrix imageMatrix = new Matrix();
        imageMatrix.set(matrix);
        Paint clearPaint = new Paint();
        // Only the fill's opacity matters, because SRC_IN below keeps the bitmap's own colors
        // where this fill lies.
        clearPaint.setColor(0xFF0000FF);
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        Path specialPath = new Path(specialShapeLayout.getDrawPath());
        // Scale from the target size to this canvas: width 1080 and targetWidth 540 give ratio 2.
        // The ratio applies to both axes, so height serves only for the top offset.
        float ratio = width / (float) targetWidth;
        Matrix specialPathMatrix = new Matrix();
        specialPathMatrix.setScale(ratio, ratio);
        RectF specialShapeLayoutPosition = new RectF();
        specialShapeLayout.getInnerRect(specialShapeLayoutPosition);
        // Places the scaled path at the cell's inner rect. The left edge is converted with width
        // and targetWidth, the top edge with height and targetHeight.
        specialPathMatrix.postTranslate(avoider.scale(specialShapeLayoutPosition.left, width, targetWidth),
                avoider.scale(specialShapeLayoutPosition.top, height, targetHeight));
        specialPath.transform(specialPathMatrix);
        specialPath.close();

        clearPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(specialPath, clearPaint);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // The view matrix places the image inside the cell. The inner rect origin is added first
        // and the sum is then scaled by the same ratio as the path: a translate of 10 with left 50
        // becomes 120 at ratio 2.
        imageMatrix.postTranslate(imageOriLocationRect.left, imageOriLocationRect.top);
        imageMatrix.postScale(ratio, ratio);
        canvas.drawBitmap(bitmap, imageMatrix, clearPaint);

        clearPaint.setStyle(Paint.Style.STROKE);
        // A stroke twice mStrokeWidth wide, erased with DST_OUT, trims mStrokeWidth pixels inside
        // the path edge, which is 6 for the default width.
        clearPaint.setStrokeWidth(mStrokeWidth * 2);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawPath(specialPath, clearPaint);


        canvas.restoreToCount(saveCount);

    }


}
