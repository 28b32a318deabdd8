/*
 * Static helpers that decode Android bitmaps from resources, assets and streams, choose sample
 * sizes, mirror images and free the pixels behind an ImageView. readOptions reads only the bounds,
 * and decodeSampled turns them into a reduced decode through calculateInSampleSize. The resource
 * and asset decoders close their stream, report failures to ErrorReporter and return null.
 */
package selfie.photo.editor.collages.libs.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;

import selfie.photo.editor.exception.ErrorReporter;

/**
 * Decodes and scales Bitmap images.
 */
public class BitmapDecoder {

  /**
   * Returns the larger rounded ratio of image size to requested size, or 1 if the image fits both
   * limits. For example, a 4000x3000 image with a 1000x1000 request gives a width ratio of 4 and a
   * height ratio of 3, so the result is 4.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
      int reqHeight) {
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {

      final float widthRatio = (float) width / (float) reqWidth;
      final int heightRatio = Math.round((float) height / (float) reqHeight);

      // Choose the larger ratio as inSampleSize value.

      inSampleSize = heightRatio > Math.round(widthRatio) ? heightRatio : Math.round(widthRatio);
    }

    return inSampleSize;
  }

  /**
   * Returns a new bitmap mirrored top to bottom around its centre, or null for a null or recycled
   * input. With releaseInput the source is recycled unless createBitmap returned the same object.
   */
  public static Bitmap flipVertical(Bitmap input, boolean releaseInput) {
    if (input == null || input.isRecycled()) {
      return null;
    }

    Matrix m = new Matrix();
    m.postScale(1, -1, input.getWidth() / 2, input.getHeight() / 2);
    Bitmap newInput = Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), m, true);

    if (releaseInput && newInput != input) {
      if (input != null && !input.isRecycled()) {
        input.recycle();
      }
    }

    return newInput;
  }

  /**
   * Decodes bounds only, so outWidth and outHeight are filled without allocating pixels.
   */
  public static BitmapFactory.Options readOptions(Resources res, int resId) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    Bitmap temp = BitmapFactory.decodeResource(res, resId, options);

    if (temp != null && !temp.isRecycled()) {
      temp.recycle();
    }

    return options;
  }

  /**
   * Returns null when the resource can't be opened or decoded; the finally block closes the stream
   * either way.
   */
  public static Bitmap decodeResource(Resources res, int resId) {
    // Get input stream of the image
    Bitmap bitmap = null;
    InputStream is = null;
    try {
      is = res.openRawResource(resId);
      // Decode image.
      bitmap = decodeStream(is, 500);
    } catch (Throwable e) {
      ErrorReporter.describe(e);
    } finally {
      org.apache.commons.io.IOUtils.closeQuietly(is);
    }
    return bitmap;
  }

  /**
   * Reads the bounds already stored in ops, then clears inJustDecodeBounds so this call decodes
   * pixels. It changes ops in place.
   */
  public static Bitmap decodeSampled(InputStream is, BitmapFactory.Options ops, int maxWidth,
      int maxHeight) {
    ops.inSampleSize = calculateInSampleSize(ops, maxWidth, maxHeight);
    ops.inJustDecodeBounds = false;
    ops.inPurgeable = true;
    ops.inInputShareable = true;

    return BitmapFactory.decodeStream(is, null, ops);
  }

  /**
   * Scaling the y axis by -1 and then rotating 180 degrees about the centre combine into a
   * left-to-right mirror. Release works as in flipVertical.
   */
  public static Bitmap flipUpsideDown(Bitmap input, boolean releaseInput) {
    if (input == null || input.isRecycled()) {
      return null;
    }

    Matrix m = new Matrix();
    m.postScale(1, -1, input.getWidth() / 2, input.getHeight() / 2);
    m.postRotate(180, input.getWidth() / 2, input.getHeight() / 2);
    Bitmap newInput = Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), m, true);

    if (releaseInput && newInput != input) {
      if (input != null && !input.isRecycled()) {
        input.recycle();
      }
    }

    return newInput;
  }

  /**
   * Decodes the whole stream at full resolution, with no sampling.
   */
  public static Bitmap decodeStream(InputStream stream, int maxPixels) {
    return BitmapFactory.decodeStream(stream);
  }

  public static Bitmap decodeAsset(Resources res, String assetPath) {
    // Get input stream of the image
    Bitmap bitmap = null;
    InputStream is = null;
    try {
      is = res.getAssets().open(assetPath);
      // Decode image.
      bitmap = decodeStream(is, 500);
    } catch (Throwable e) {
      ErrorReporter.describe(e);
    } finally {
      org.apache.commons.io.IOUtils.closeQuietly(is);
    }
    return bitmap;
  }

  /**
   * Decodes an asset at 1/sampleSize of each dimension: 2 turns 800x600 into 400x300.
   */
  public static Bitmap decodeAssetSampled(Resources res, String assetPath, int sampleSize) {
    Bitmap bitmap = null;
    InputStream is = null;

    try {
      is = res.getAssets().open(assetPath);
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      options.inSampleSize = sampleSize;
      options.inPurgeable = true;
      options.inInputShareable = true;
      // This replaces the true set above, so the call decodes full pixels and not just the bounds.
      options.inJustDecodeBounds = false;

      bitmap = BitmapFactory.decodeStream(is, null, options);
      is.close();
    } catch (Throwable e) {
      ErrorReporter.describe(e);
    } finally {
      org.apache.commons.io.IOUtils.closeQuietly(is);
    }

    return bitmap;
  }

  /**
   * Removes the bitmap from the view before recycling it, so the view never draws recycled pixels.
   * Returns true only for a BitmapDrawable.
   */
  public static boolean recycleDrawable(ImageView imageView) {
    if (imageView == null) {
      return false;
    }

    Drawable d = imageView.getDrawable();

    if (d instanceof BitmapDrawable) {
      imageView.setImageBitmap(null);

      BitmapDrawable bd = (BitmapDrawable) d;
      bd.setCallback(null);

      Bitmap bmp = bd.getBitmap();
      if (bmp != null && !bmp.isRecycled()) {
        bmp.recycle();
      }

      return true;
    }

    return false;
  }
}
