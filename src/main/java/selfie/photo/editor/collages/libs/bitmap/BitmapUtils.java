/*
 * Produces bitmaps sized for display: thumbnails of content URIs through Glide, a default icon
 * through Picasso when no URI is given, resource images that are sampled and then scaled, and
 * centre crops to a target aspect ratio. The loading calls block until the image is ready, so
 * callers such as BitmapLoader run them off the UI thread. rotateAndScale recycles its input
 * whenever it produces a different bitmap.
 */
package selfie.photo.editor.collages.libs.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.InputStream;

import selfie.photo.editor.R;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.icon.IconFactory;

public class BitmapUtils {

  /**
   * Returns a centre-cropped bitmap of size by size; Glide skips its memory cache here but caches
   * on disk. On any exception the error is reported with the URI when there is one, and a black
   * broken-image icon of the same size is built in its place.
   */
  public static Bitmap loadThumbnail(Context context, Uri uri, int size) {
    Bitmap bitmap = null;

    try {
      if (uri != null) {
        RequestOptions requestOptions = new RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(size, size)
            .centerCrop();

        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.apply(requestOptions);
        builder.load(uri);
        bitmap = builder.submit(size, size).get();
      } else {
        RequestCreator request = Picasso.get().load(R.drawable.default_collage_icon);
        request.resize(size, size);
        request.centerCrop();

        bitmap = request.get();
      }
    } catch (Exception e) {
      if (uri != null) {
        ErrorReporter.describeWithContext(e, uri.toString());
      } else {
        ErrorReporter.describe(e);
      }

      // Fall back to a "broken image" icon
      IconicsDrawable icon = IconFactory.createWhiteIcon(CommunityMaterial.Icon.cmd_image_broken_variant);
      icon.sizePx(size);
      icon.colorRes(R.color.black);
      icon.roundedCornersPx(300);

      bitmap = icon.toBitmap();
    }

    return bitmap;
  }

  /**
   * Rotates by orientation degrees unless it is 0 or -1, then fits the longer side to maxSize and
   * keeps the aspect ratio. For example, 4000x3000 with maxSize 1000 has a scale of 1.33, so the
   * target is 1000x750.
   */
  protected static Bitmap rotateAndScale(Bitmap bitmap, int orientation, int maxSize) {
    if (orientation != -1 && orientation != 0) {
      Matrix matrix = new Matrix();
      matrix.setRotate(orientation, bitmap.getWidth(), bitmap.getHeight());

      Bitmap rotatedBitmap =
          Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

      if (rotatedBitmap != bitmap && !bitmap.isRecycled()) {
        bitmap.recycle();
      }

      bitmap = rotatedBitmap;
    }

    Bitmap target = null;

    int targetWidth = bitmap.getWidth();
    int targetHeight = bitmap.getHeight();

    // If the longer side equals maxSize the size stays the same, and smaller images keep their
    // size.
    if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) >= maxSize) {
      float scale = ((float) bitmap.getWidth()) / bitmap.getHeight();

      if (scale > 1.0f) {
        targetWidth = (targetWidth > maxSize ? maxSize : targetWidth);
        targetHeight = (int) (targetWidth / scale);
      } else {
        targetHeight = (targetHeight > maxSize ? maxSize : targetHeight);
        targetWidth = (int) (targetHeight * scale);
      }
    }

    // On OutOfMemoryError the target drops to 90, then 80, then 60 percent of the computed size.
    // An error at 60 percent propagates.
    try {
      target = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    } catch (OutOfMemoryError e) {
      try { // try scaling 0.9
        target = Bitmap.createScaledBitmap(bitmap, (int) (targetWidth * 0.9f), (int) (targetHeight
            * 0.9f), true);
      } catch (OutOfMemoryError e2) {
        try { // try scaling 0.8
          target = Bitmap.createScaledBitmap(bitmap, (int) (targetWidth * 0.8f), (int) (targetHeight
              * 0.8f), true);
        } catch (OutOfMemoryError e3) { // try scaling 0.6
          target = Bitmap.createScaledBitmap(bitmap, (int) (targetWidth * 0.6f), (int) (targetHeight
              * 0.6f), true);
        }
      }
    }

    Log.v("t", String.valueOf(target.getWidth()) + String.valueOf(target.getHeight()));
    // The input is recycled whenever scaling produced a new bitmap, so callers must not use it
    // again.
    if (bitmap != target) {
      bitmap.recycle();
    }

    return target;
  }

  /**
   * Samples the resource close to size from its bounds, then scales the longer side to size with
   * no rotation. Returns null after reporting any failure.
   */
  public static Bitmap loadResource(Context context, int resId, int size) {
    Bitmap thumbnail = null;

    BitmapFactory.Options options = BitmapDecoder.readOptions(context.getResources(), resId);

    try {
      InputStream is = context.getResources().openRawResource(resId);
      Bitmap image;
      try {
        image = BitmapDecoder.decodeSampled(is, options, size, size);
      } finally {
        is.close();
      }
      thumbnail = BitmapUtils.rotateAndScale(image, 0, size);
    } catch (Exception e) {
      ErrorReporter.describe(e);
    }

    return thumbnail;
  }

  /**
   * Returns src itself if it is null or recycled or a size is not positive. Otherwise it returns a
   * new ARGB_8888 bitmap of width by height, drawn from a centred crop, and leaves src as it was.
   * For example, a 1000x500 source cropped to 100x100 takes columns 250 to 750 and scales that
   * square down.
   */
  public static Bitmap cropToAspect(Bitmap src, int width, int height) {
    if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
      return src;
    }

    int originWidth = src.getWidth();
    int originHeight = src.getHeight();

    float targetRatio = ((float) width / (float) height);
    float originRatio = (float) originWidth / (float) originHeight;

    Rect crop = new Rect(0, 0, originWidth, originHeight);

    // A wider target keeps the full width and trims equal bands from top and bottom. A narrower
    // target trims the sides, and equal ratios keep the whole image.
    if (targetRatio > originRatio) {
      int cropHeight = (int) ((float) originWidth * (1 / targetRatio));
      int diff = originHeight - cropHeight;
      crop.top = diff / 2;
      crop.bottom = crop.top + cropHeight;
    } else if (targetRatio < originRatio) {
      int cropWidth = (int) ((float) originHeight * targetRatio);
      int diff = originWidth - cropWidth;
      crop.left = diff / 2;
      crop.right = crop.left + cropWidth;
    }

    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    Rect target = new Rect(0, 0, width, height);
    canvas.drawBitmap(src, crop, target, new Paint());

    return result;
  }
}
