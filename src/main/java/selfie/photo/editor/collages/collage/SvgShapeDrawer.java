/*
 * Masks a cell's bitmap with a shape taken from an SVG asset. The shape is loaded on first draw:
 * the d attribute of the first path element is parsed by SvgPathParser and scaled so its width
 * matches the cell width. draw composites the bitmap and then the path with DST_IN on a layer for
 * on-screen display. drawImageInPath draws into an output canvas, with the path rescaled to the
 * cell's mapped inner rectangle. containsPoint hit-tests cell-local points against the loaded
 * path.
 */
package selfie.photo.editor.collages.collage;

import android.content.Context;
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
import android.graphics.Region;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;

import java.io.InputStream;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilderFactory;

import selfie.photo.editor.collages.collage.layout.BaseLayoutView;

public class SvgShapeDrawer implements LayoutDraw {
    private Context context;
    private Path path;
    private String pathData;
    private BaseLayoutView imageView;

    public SvgShapeDrawer(BaseLayoutView imageView) {
        this.imageView = imageView;
        this.context = imageView.getContext();
    }

    public SvgShapeDrawer(BaseLayoutView imageView, String pathData) {
        this(imageView);
        this.pathData = pathData;
    }

    // Reads the first <path> of the SVG asset and scales it to the cell width
    private void loadPathFromAsset() {
        // Nothing is loaded when pathData is null or empty.
        if (this.pathData != null && !this.pathData.equals("")) {
            NamedNodeMap attrs;
            String data = null;
            // The stream is closed by try-with-resources. A missing asset, a missing path element
            // or a missing d attribute ends in the catch block with data still null.
            try (InputStream in = this.context.getAssets().open(this.pathData)) {
                Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                attrs = dom.getDocumentElement().getElementsByTagName("path").item(0).getAttributes();
                data = attrs.getNamedItem("d").getNodeValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SvgPathParser parser = new SvgPathParser();
            // Without path data an empty Path is stored. DST_IN with an empty path leaves nothing
            // of the bitmap, and draw does not try to load again.
            if (data == null || data.length() <= 0) {
                this.path = new Path();
                return;
            }
            try {
                this.path = parser.parsePath(data);
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
            RectF pathSize = new RectF();
            this.path.computeBounds(pathSize, false);
            RectF cellSize = new RectF();
            this.imageView.copyLocationRect(cellSize);
            Matrix trans = new Matrix();
            // The scale comes from the width only and is applied to both axes, so the shape keeps
            // its proportions. For example, cell width 300 over path width 100 gives 3, so a
            // 100x150 path becomes 300x450.
            double scaleFactor = (double) (cellSize.width() / pathSize.width());
            trans.setScale((float) scaleFactor, (float) scaleFactor);
            this.path.transform(trans);
        }
    }

    public boolean containsPoint(float x, float y) {
        if (this.path == null) {
            return false;
        }
        // The cell rectangle is moved to the origin so it can be compared with cell-local x and y.
        // For example, (200,100,500,400) becomes (0,0,300,300).
        RectF check = new RectF();
        this.imageView.copyLocationRect(check);
        float off_x = check.left;
        float off_y = check.top;
        check.left -= off_x;
        check.top -= off_y;
        check.right -= off_x;
        check.bottom -= off_y;
        Region cellRegion = new Region();
        if (this.path == null) {
            return false;
        }
        RectF r = new RectF();
        // Points outside the cell are rejected before any region is built.
        if (!check.contains(x, y)) {
            return false;
        }
        this.path.computeBounds(r, true);
        // The region is the path clipped to the path's own bounds. The test truncates x and y to
        // ints, so fractional points are checked at the pixel toward zero.
        cellRegion.setPath(this.path, new Region((int) r.left, (int) r.top, (int) r.right, (int) r.bottom));
        return cellRegion.contains((int) x, (int) y);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.path == null) {
            loadPathFromAsset();
        }
        // Flags 1 and 2 (anti-alias and bitmap filtering) are added to every draw on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Paint paint = new Paint();
        paint.setColor(-1);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        int save = canvas.saveLayer(0.0f, 0.0f, (float) this.imageView.getWidth(), (float) this.imageView.getHeight(), null, 31);
        Bitmap bm = this.imageView.getmBitmap();
        if (!(bm == null || bm.isRecycled())) {
            canvas.drawBitmap(bm, this.imageView.getImageMatrix(), paint);
        }
        // Unlike the circle drawer, the bitmap is drawn first. DST_IN then keeps only the bitmap
        // pixels covered by the path.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawPath(this.path, paint);
        canvas.restoreToCount(save);
        // The dark tint covers only the shape, but the mask colour below fills the whole view.
        if (this.imageView.isAvoid()) {
            Paint paint3 = new Paint();
            paint3.setStyle(Paint.Style.FILL);
            paint3.setColor(Color.parseColor("#99000000"));
            canvas.drawPath(this.path, paint3);
        }
        if (this.imageView.isMaskColor()) {
            canvas.drawColor(this.imageView.getMaskColor());
        }
    }

    @Override
    public void drawImageInPath(Canvas canvas, int scale_x, int scale_y, int width, int height) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        RectF innerRect = new RectF();
        this.imageView.getInnerRect(innerRect);
        // Throws if the display scaler has not been created yet
        DisplayScaler.getInstance();
        // Each inner-rect edge is scaled by the output-to-view ratio of its axis.
        RectF dstDrawRect = new RectF(DisplayScaler.proportion(innerRect.left, (float) scale_x, (float) width), DisplayScaler.proportion(innerRect.top, (float) scale_y, (float) height), DisplayScaler.proportion(innerRect.right, (float) scale_x, (float) width), DisplayScaler.proportion(innerRect.bottom, (float) scale_y, (float) height));
        if ((it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable) this.imageView.getDrawable() != null) {
            Bitmap bitmap = this.imageView.getmBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                Matrix m = this.imageView.getImageViewMatrix();
                Matrix mtx = new Matrix();
                mtx.set(m);
                Paint paint = new Paint();
                paint.setColor(-1);
                paint.setStyle(Paint.Style.FILL);
                RectF pathRect = new RectF();
                pathRect.set(dstDrawRect);
                // If draw has never loaded the path, nothing is rendered here.
                if (this.path != null) {
                    RectF pathSize = new RectF();
                    this.path.computeBounds(pathSize, false);
                    // The path is scaled by the width ratio, then moved to the top-left corner of
                    // the mapped inner rectangle.
                    float scaleFactor = pathRect.width() / pathSize.width();
                    Path newPath = new Path(this.path);
                    Matrix trans = new Matrix();
                    trans.setScale(scaleFactor, scaleFactor);
                    trans.postTranslate(dstDrawRect.left, dstDrawRect.top);
                    newPath.transform(trans);
                    float widthScale = ((float) scale_x) / ((float) width);
                    mtx.postTranslate(innerRect.left, innerRect.top);
                    mtx.postScale(widthScale, widthScale);
                    // Mapping the bitmap's inset corners through the matrix limits the layer to
                    // the area the bitmap covers on the output.
                    float[] cords = new float[]{1.0f, 1.0f, (float) (bitmap.getWidth() - 1), (float) (bitmap.getHeight() - 1)};
                    mtx.mapPoints(cords);
                    int save = canvas.saveLayer(cords[0], cords[1], cords[2], cords[3], null, 31);
                    // Here the path is drawn first and the bitmap with SRC_IN second, so the
                    // bitmap shows only inside the shape.
                    canvas.drawPath(newPath, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, mtx, paint);
                    paint.setXfermode(null);
                    canvas.restoreToCount(save);
                }
            }
        }
    }
}
