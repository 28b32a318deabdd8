/*
 * Draws a collage cell's bitmap clipped to a shape, both on screen and into a larger export
 * canvas. Both paths fill the shape on an offscreen layer and then paint the bitmap with SRC_IN,
 * so only pixels inside the shape survive. draw uses the stored path and then adds the optional
 * dim and tint overlays. drawImageInPath builds the shape at export size: from the vertex or
 * Bezier point list for a LayoutView, or from the scaled draw path for a CollageShapeView; any
 * other layout type draws nothing there.
 */
package selfie.photo.editor.collages.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import java.util.List;

import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;
import selfie.photo.editor.collages.collage.layout.BaseLayoutView;
import selfie.photo.editor.collages.collage.layout.CollageShapeView;
import selfie.photo.editor.collages.collage.layout.LayoutView;

public class PathMaskRenderer implements LayoutDraw {

    private BaseLayoutView layout;
    /**
     * Mask shape in the layout's own coordinates; when null nothing is filled, so SRC_IN leaves
     * the layer empty and the bitmap does not appear.
     */
    private Path path;


    public PathMaskRenderer(BaseLayoutView layout, Path path) {
        this.layout = layout;
        this.path = path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    @Override
    public void draw(Canvas canvas) {

        // The layer spans the whole view so that SRC_IN below composites only against the mask
        // drawn into this layer, not against what is already on the canvas.
        int save = canvas.saveLayer(0.0F, 0.0F,  layout.getWidth(), layout.getHeight(), null, 31);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Paint paint2 = new Paint();
        paint2.setColor(-1);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setStrokeWidth(100.0f);
        paint2.setAntiAlias(true);

        // fill the mask shape first, the bitmap is then drawn only inside it
        if (path !=null) {
            canvas.drawPath(path, paint2);
        }

        // From here the result takes the bitmap's colors and the mask's coverage, so anti-aliased
        // path edges also soften the image border.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap bmp = layout.getmBitmap();
        if (bmp != null && !bmp.isRecycled()) {
            canvas.drawBitmap(bmp, layout.getImageMatrix(), paint2);
        }
        paint2.setXfermode(null);
        // Restoring composites the masked layer onto the real canvas; the overlays below come
        // after this so SRC_IN does not clip them.
        canvas.restoreToCount(save);

        // A translucent black dims the cell: only inside the shape for a LayoutView or
        // CollageShapeView that has a path, otherwise across the whole canvas.
        if (layout.isAvoid()) {
            if ((layout instanceof LayoutView || layout instanceof CollageShapeView) && path != null){
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#99000000"));
                canvas.drawPath(path, paint);
            } else {
                canvas.drawColor(Color.parseColor("#99000000"));
            }
        }

        // The tint is drawn last over the full canvas, on top of any dimming.
        if (layout.isMaskColor()) {
            canvas.drawColor(layout.getMaskColor());
        }

    }

    /**
     * The shape and bitmap are scaled by maskWidth relative to scaleWidth, so a cell drawn 1000
     * wide on screen fills 2000 on a 2000-wide mask.
     */
    @Override
    public void drawImageInPath(Canvas layerCanvas, int maskWidth, int maskHeight, int scaleWidth, int scaleHeight) {

        if (layout instanceof LayoutView){

            LayoutView layoutView = (LayoutView) layout;
            RectF rectF = new RectF();
            layoutView.getInnerRect(rectF);
            DisplayScaler.getInstance();
            IBitmapDrawable drawable = (IBitmapDrawable) layoutView.getDrawable();

            if (drawable != null) {

                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {

                    Matrix mImageViewMatrix = layoutView.getImageViewMatrix();
                    Matrix mImageViewMatrixTemp = new Matrix();
                    // The transforms below work on a copy, so the matrix the view displays with is
                    // never changed.
                    mImageViewMatrixTemp.set(mImageViewMatrix);

                    Paint paint = new Paint();
                    // The fill color does not matter, because SRC_IN keeps only the mask's
                    // coverage and takes its colors from the bitmap.
                    paint.setColor(Color.BLUE);
                    paint.setStyle(Paint.Style.FILL);

                    // A private layer makes SRC_IN act only on this cell's mask, not on cells
                    // already drawn on layerCanvas.
                    int save = layerCanvas.saveLayer(0.0f, 0.0f, (float) layerCanvas.getWidth(), (float) layerCanvas.getHeight(), null, 31);
                    Path path = new Path();

                    boolean firstPoint = true;
                    float radiusRound = layoutView.getLayoutRound();

                    // A nonzero round value selects the Bezier point list; zero uses the plain
                    // vertex polygon.
                    if (radiusRound != 0){
                        List<PointF> bezierVertexPointF = layoutView.getBezierPointList();

                        // Points are read in triples: a straight line to the first point, then a
                        // quadratic curve through the second to the third. The list size must
                        // therefore be a multiple of three; six points give two line-and-curve
                        // pairs.
                        for (int i=0; i< bezierVertexPointF.size(); i+=3){
                            float startX = DisplayScaler.scale(bezierVertexPointF.get(i).x, maskWidth, scaleWidth);
                            // Both axes use the width ratio, which keeps the shape's scaling
                            // uniform, matching the single scale2 used for the bitmap.
                            float startY = DisplayScaler.scale(bezierVertexPointF.get(i).y, maskWidth, scaleWidth);
                            // Only the first point opens the contour, so the lineTo that follows
                            // adds a zero-length segment.
                            if (firstPoint){
                                path.moveTo(startX, startY);
                                firstPoint = false;
                            }
                            path.lineTo(startX, startY);
                            float subX = DisplayScaler.scale(bezierVertexPointF.get(i+1).x, maskWidth, scaleWidth);
                            float subY = DisplayScaler.scale(bezierVertexPointF.get(i+1).y, maskWidth, scaleWidth);
                            float endX = DisplayScaler.scale(bezierVertexPointF.get(i+2).x, maskWidth, scaleWidth);
                            float endY = DisplayScaler.scale(bezierVertexPointF.get(i+2).y, maskWidth, scaleWidth);
                            path.quadTo(subX, subY, endX, endY);
                        }
                    } else {
                        List<PointF> vertexPointF = layoutView.getVertexPointList();

                        for (PointF point: vertexPointF
                        ) {
                            float pointXX = DisplayScaler.scale(point.x, maskWidth, scaleWidth);
                            float pointYY = DisplayScaler.scale(point.y, maskWidth, scaleWidth);

                            if (firstPoint) {
                                path.moveTo(pointXX, pointYY);
                                firstPoint = false;
                            }
                            Log.i("MyData", "name " + layoutView.getName() + " x " + pointXX + " y " + pointYY);

                            path.lineTo(pointXX, pointYY);
                        }
                    }



                    path.close();


                    layerCanvas.drawPath(path, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                    // For example, 2000 / 1000 gives 2.0.
                    float scale2 = maskWidth / (float) scaleWidth;
                    // The offset is applied first and the scale second: a pixel at (10, 0) in a
                    // cell whose inner rect starts at (100, 50) lands at (220, 100) with scale 2.
                    mImageViewMatrixTemp.postTranslate(rectF.left, rectF.top);
                    mImageViewMatrixTemp.postScale(scale2, scale2);
                    layerCanvas.drawBitmap(bitmap, mImageViewMatrixTemp, paint);
                    layerCanvas.restoreToCount(save);
                }
            }

        } else if (layout instanceof CollageShapeView){
            CollageShapeView collageShapeView = (CollageShapeView) layout;
            RectF rectF = new RectF();
            collageShapeView.getInnerRect(rectF);
            DisplayScaler.getInstance();
            IBitmapDrawable drawable = (IBitmapDrawable) collageShapeView.getDrawable();

            if (drawable != null) {

                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {

                    Matrix mImageViewMatrix = collageShapeView.getImageViewMatrix();
                    Matrix mImageViewMatrixTemp = new Matrix();
                    mImageViewMatrixTemp.set(mImageViewMatrix);

                    Paint paint = new Paint();
                    paint.setColor(Color.BLUE);
                    paint.setStyle(Paint.Style.FILL);

                    int save = layerCanvas.saveLayer(0.0f, 0.0f, (float) layerCanvas.getWidth(), (float) layerCanvas.getHeight(), null, 31);
                    // Copy of the shape's path, so transforming it leaves the view's own path
                    // untouched.
                    Path path = new Path(collageShapeView.getDrawPath());
                    float scale = maskWidth / ((float) scaleWidth);
                    Matrix transformPath = new Matrix();
                    // The scale runs before the translate, so the shape is sized first and then
                    // moved to the cell's offset. That offset uses the width ratio on x and the
                    // height ratio on y.
                    transformPath.setScale(scale, scale);
                    RectF parentRect = new RectF();
                    collageShapeView.getInnerRect(parentRect);
                    transformPath.postTranslate(DisplayScaler.scale(parentRect.left, maskWidth, scaleWidth), DisplayScaler.scale(parentRect.top, maskHeight, scaleHeight));
                    path.transform(transformPath);
                    path.close();
                    layerCanvas.drawPath(path, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    // The bitmap is placed the same way as in the LayoutView branch: offset by the
                    // inner rect, then scaled by the width ratio.
                    mImageViewMatrixTemp.postTranslate(rectF.left, rectF.top);
                    mImageViewMatrixTemp.postScale(scale, scale);
                    layerCanvas.drawBitmap(bitmap, mImageViewMatrixTemp, paint);
                    layerCanvas.restoreToCount(save);
                }
            }

        }
    }

}
