/*
 * Draws a list of bitmaps as a collage frame along the edges of the view, scaling each one by the
 * canvas width over 800 before placing it. onDraw does nothing while the list is null. Otherwise
 * drawFrames picks the six-piece arrangement for exactly six bitmaps and the border grid for any
 * other count. Both layouts place pieces in list order and use sizes measured from earlier pieces
 * to position later ones. release recycles the bitmaps and drops the list, after which onDraw
 * skips drawing.
 */
package selfie.photo.editor.collages.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class FrameImageView extends View {

  /**
   * Source bitmaps in placement order; while this is null nothing is drawn, and release sets it
   * back to null.
   */
  private List<Bitmap> bitmaps;

  /**
   * Requires a non-null list; exactly six items get the dedicated layout, and any other count,
   * including zero, goes to the grid.
   */
  public void drawFrames(Canvas canvas) {
    if (bitmaps.size() == 6) {
      drawSixLayout(canvas);
    } else {
      drawGridLayout(canvas);
    }
  }

  public void drawGridLayout(Canvas canvas) {
    int wTop = 0;
    int wRight = 0;
    int hLeft = 0;
    int hRight = 0;

    // Slots run clockwise from the top-left: 0 top-left, 1 right of it, 2 top-right, 3 below 2, 4
    // bottom-right, 5 left of 4, 6 bottom-left, 7 below 0; items past index 7 are scaled but not
    // drawn.
    for (int i = 0; i < bitmaps.size(); i++) {
      Bitmap currentBitmap = bitmaps.get(i);
      Bitmap bitmap = scaleBitmap(currentBitmap, canvas.getWidth());
      switch (i) {
        case 0:
          wTop = bitmap.getWidth();
          hLeft = bitmap.getHeight();
          canvas.drawBitmap(bitmap, 0, 0, null);
          break;
        case 1:
          canvas.drawBitmap(bitmap, wTop, 0, null);
          break;
        case 2:
          wRight = bitmap.getWidth();
          hRight = bitmap.getHeight();
          canvas.drawBitmap(bitmap, canvas.getWidth() - wRight, 0, null);
          break;
        case 3:
          canvas.drawBitmap(bitmap, canvas.getWidth() - bitmap.getWidth(), hRight, null);
          break;
        case 4:
          wRight = bitmap.getWidth();
          canvas.drawBitmap(bitmap, canvas.getWidth() - wRight, canvas.getHeight() - bitmap.getHeight(), null);
          break;
        case 5:
          // Uses wRight from slot 4, so this relies on slot 4 being drawn earlier in the same
          // pass.
          canvas.drawBitmap(bitmap, canvas.getWidth() - wRight - bitmap.getWidth(), canvas.getHeight() - bitmap.getHeight(), null);
          break;
        case 6:
          canvas.drawBitmap(bitmap, 0, canvas.getHeight() - bitmap.getHeight(), null);
          break;
        case 7:
          canvas.drawBitmap(bitmap, 0, hLeft, null);
          break;
        default:
          break;
      }
    }
  }

  public void drawSixLayout(Canvas canvas) {
    int wRight = 0;
    int hRight = 0;
    // Six slots: 0 and 1 side by side from the top-left, 2 top-right with 3 under it, 4
    // bottom-right and 5 bottom-left.
    for (int i = 0; i < bitmaps.size(); i++) {
      Bitmap currentBitmap = bitmaps.get(i);
      Bitmap bitmap = scaleBitmap(currentBitmap, canvas.getWidth());
      switch (i) {
        case 0:
          wRight = bitmap.getWidth();
          canvas.drawBitmap(bitmap, 0, 0, null);
          break;
        case 1:
          canvas.drawBitmap(bitmap, wRight, 0, null);
          break;
        case 2:
          wRight = bitmap.getWidth();
          hRight = bitmap.getHeight();
          canvas.drawBitmap(bitmap, canvas.getWidth() - wRight, 0, null);
          break;
        case 3:
          canvas.drawBitmap(bitmap, canvas.getWidth() - bitmap.getWidth(), hRight, null);
          break;
        case 4:
          canvas.drawBitmap(bitmap, canvas.getWidth() - bitmap.getWidth(), canvas.getHeight() - bitmap.getHeight(), null);
          break;
        case 5:
          canvas.drawBitmap(bitmap, 0, canvas.getHeight() - bitmap.getHeight(), null);
          break;
        default:
          break;
      }
    }
  }

  public List<Bitmap> getBitmapList() {
    return bitmaps;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (bitmaps != null) {
      drawFrames(canvas);
    }
  }

  public FrameImageView(Context context) {
    super(context);
  }

  public FrameImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Scales uniformly by screenWidth / 800 with filtering, whatever the bitmap's own size; e.g. a
   * 1080-pixel canvas gives 1.35, turning a 200x300 bitmap into 270x405.
   */
  private Bitmap scaleBitmap(Bitmap original, int screenWidth) {
    int width = original.getWidth();
    int height = original.getHeight();

    float scaleWidth = ((float) screenWidth / 800);
    float scaleHeight = scaleWidth;

    Matrix matrix = new Matrix();
    matrix.postScale(scaleWidth, scaleHeight);

    return Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);
  }

  /**
   * Recycles every bitmap before clearing, so callers must not keep using them afterwards; with a
   * null list this does nothing.
   */
  public void release() {
    if (bitmaps != null) {
      for (int i = 0; i < bitmaps.size(); i++) {
        bitmaps.get(i)
            .recycle();
      }
      bitmaps.clear();
      bitmaps = null;
    }
  }
}
