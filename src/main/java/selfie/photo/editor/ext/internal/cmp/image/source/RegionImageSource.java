/*
 * Decodes bitmap images from a resource id or a Uri with BitmapFactory at a given sample size.
 * decodeBitmap uses a lazily created BitmapRegionDecoder for crop requests, and falls back to
 * decoding the whole image and cropping it with cropBitmap when there is no crop, the region
 * decoder returns nothing, or it failed earlier. createImageSize reads dimensions through
 * BitmapLoader, and getDrawable always returns null.
 */
package selfie.photo.editor.ext.internal.cmp.image.source;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import selfie.photo.editor.ext.internal.cmp.animation.BitmapLoader;
import selfie.photo.editor.ext.internal.cmp.image.ScaledImageSource;
import selfie.photo.editor.ext.internal.cmp.imghandler.srchandler.ImgInputSrc;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.geometry.ImageSize;
import selfie.photo.editor.geometry.RectPool;
import selfie.photo.editor.geometry2.RecyclableRectF;

/**
 * 외부 이미지 삽입부 class (실제 삽입)
 *
 */
public class RegionImageSource extends ScaledImageSource {
    public RegionImageSource(Resources res, int resourceId) {
        super(res, resourceId);
    }
    public RegionImageSource(Resources res, Uri uri) {
        super(res, uri);
    }


    @Override
    public Bitmap decodeBitmap(RecyclableRectF bitmapRectF, int sampleSize) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Density scaling is turned off so decoded pixels stay in image coordinates, which the
        // crop division in cropBitmap depends on.
        options.inSampleSize = sampleSize;
        options.inScaled = false;

        Bitmap bitmap = null;

        // The region decoder is used only when a crop is given and no earlier non-IO failure has
        // disabled it for this instance.
        boolean useRegionDecoder = bitmapRectF != null && !regionFailed;
        if (useRegionDecoder) {
            try {
                // roundOutToRect takes the smallest whole-pixel rect containing the crop;
                // decodeRegion applies inSampleSize, so the result is already reduced.
                Rect bitmapRect = bitmapRectF.roundOutToRect();
                bitmap = getDecoder().decodeRegion(bitmapRect, options);
                RectPool.recycle(bitmapRect);
            } catch (IOException e) {
                ErrorReporter.describe(e);
                return null;
            } catch (Exception e) {
                ErrorReporter.describe(e);
                regionFailed = true;
            }
        }

        // Also reached when decodeRegion returned null.
        if (bitmap == null) {
            switch (sourceType) {
                case RESOURCE:
                    Bitmap bitmapTemp = BitmapFactory.decodeResource(getResources(), resourceId, options);
                    bitmap = cropBitmap(bitmapTemp, bitmapRectF, sampleSize);
                    // cropBitmap returns its input when no crop is needed, so the full decode is
                    // recycled only when a different bitmap replaced it; a null decode gives null
                    // with no recycle.
                    boolean cropped = bitmap != bitmapTemp;
                    if (cropped) {
                        bitmapTemp.recycle();
                    }
                    break;

                case URI:
                    try {
                        // openStream2 reads the memory copy when one was loaded.
                        InputStream inputStream = openStream2();
                        try {
                            bitmapTemp = BitmapFactory.decodeStream(inputStream, null, options);
                        } finally {
                            if (inputStream != null) inputStream.close();
                        }
                        bitmap = cropBitmap(bitmapTemp, bitmapRectF, sampleSize);
                        cropped = bitmap != bitmapTemp;
                        if (cropped) {
                            bitmapTemp.recycle();
                        }

                    } catch (IOException e) {
                        ErrorReporter.describe(e);
                    }
                    break;
                default:
                    break;
            }
        }

        return bitmap;
    }
    @Override
    public ImageSize createImageSize() {

        ImageSize imageSize = null;

        // Resource and Uri sources are measured, a Uri read failure gives an EMPTY size, and a NON
        // source throws.
        switch (sourceType) {
            case RESOURCE:
                imageSize = new ImageSize(BitmapLoader.getResourceDimensions(getResources(), resourceId));
                break;

            case URI:
                try (InputStream stream = openStream2()) {
                    imageSize = new ImageSize(BitmapLoader.getStreamSize(stream));
                } catch (IOException e) {
                    ErrorReporter.describe(e);
                    imageSize = ImageSize.EMPTY;
                }
                break;

            default:
                throw new ImgInputSrc.UnsupportedSourceException();
        }

        return imageSize;
    }
    @Override
    public Drawable getDrawable() {
        return null;
    }

    /**
     * Created once per instance by getDecoder and reused for every later region.
     */
    BitmapRegionDecoder decoder;
    boolean regionFailed = false;

    /**
     * Releases the decoder if one was created.
     */
    private void recycleDecoder() {
        if (decoder != null) {
            decoder.recycle();
        }
    }

    /**
     * Synchronized so concurrent first calls create only one decoder; the stream is closed once
     * the decoder has been built from it.
     */
    private synchronized BitmapRegionDecoder getDecoder() throws IOException {
        if (decoder == null) {

            try (InputStream stream = openStream2()) {
                decoder = BitmapRegionDecoder.newInstance(stream, false);
            }

        }
        return decoder;
    }
}
