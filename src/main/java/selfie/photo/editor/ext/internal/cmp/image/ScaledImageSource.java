/*
 * Chooses how far to downsample when decoding. computeScale compares the image and target aspect
 * ratios to pick the image-to-target ratio along one axis, and computeSampleSize turns that ratio
 * into an integer sample size that is handed to the subclass's decodeBitmap. decodeSampled decodes
 * the whole image, while decodeRegion2 maps a region given in display coordinates into image
 * pixels through createCropRect and decodes only that part.
 */
package selfie.photo.editor.ext.internal.cmp.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import selfie.photo.editor.ext.internal.cmp.option.mode.ViewStateSet;
import selfie.photo.editor.geometry.ImageSize;
import selfie.photo.editor.geometry.RectPool;
import selfie.photo.editor.geometry2.RecyclableRectF;

/**
 * 외부 이미지 삽입부 class (interface)
 *
 */
public abstract class ScaledImageSource extends BaseImageSource {
    public ScaledImageSource(Resources res, int resourceId) {
        super(res, resourceId);
    }
    public ScaledImageSource(Resources res, Uri uri) {
        super(res, uri);
    }

    @Override
    public Bitmap decodeSampled(int width, int height, boolean fullFrame, ViewStateSet stateSet) {
        int sampleSize = computeSampleSize(width, height, fullFrame);
        return decodeBitmap((RecyclableRectF) null, sampleSize);
    }


    public abstract Bitmap decodeBitmap(RecyclableRectF bitmapRect, int sampleSize);

    /**
     * The region is shifted so the display area's top-left becomes the origin, scaled into image
     * pixels and limited to the image bounds. For example, a 500x500 display at (100,100) over a
     * 2000x1000 image gives scale 4, so region (200,200,300,300) becomes (100,100,200,200) and
     * then (400,400,800,800).
     */
    protected RecyclableRectF createCropRect(RectF displayRegion, RectF region) {
        float scale = computeScale(displayRegion.width(), displayRegion.height(), true);

        ImageSize imageSize = getImageSize();

        RecyclableRectF crop = RecyclableRectF.obtainFromRectF(region);
        crop.offset(-displayRegion.left, -displayRegion.top);
        crop.multiply(scale);

        Rect maxRect = RectPool.obtain(0, 0, imageSize.width, imageSize.height);
        crop.setLimitRect(maxRect);
        RectPool.recycle(maxRect);

        return crop;
    }

    @Override
    public boolean isRegionDisabled() {
        return false;
    }

    /**
     * The first argument is treated as the display area and the second as the region to crop; the
     * crop rect is recycled after decoding.
     */
    @Override
    public Bitmap decodeRegion2(RectF displayRegion, RectF region) {

        RecyclableRectF crop = createCropRect(displayRegion, region);

        int sampleSize = computeSampleSize(Math.round(displayRegion.width()), Math.round(displayRegion.height()), true);
        Bitmap bitmap = decodeBitmap(crop, sampleSize);

        crop.recycle();
        return bitmap;
    }

    /**
     * Takes the floor of the scale, raises it to at least 1, then caps it at one eighth of the
     * smaller target side. For example, a 4000x3000 image with a 400x300 target gives scale 10,
     * and min(37, 50, 10) = 10. A target side under 8 pixels makes the result 0.
     */
    private int computeSampleSize(int targetWidth, int targetHeight, boolean fullFrame) {
        float scale = computeScale((float) targetWidth, (float) targetHeight, fullFrame);

        int sampleSize = (int) Math.max(1, Math.floor(scale));


        sampleSize = (int)Math.min(targetHeight / 8, Math.min(targetWidth / 8, sampleSize));

        return sampleSize;
    }

    /**
     * With fullFrame, the larger of the width and height ratios is chosen, so the whole image fits
     * inside the target. Without it, the smaller ratio is chosen, so the image covers the target.
     */
    protected float computeScale(float targetWidth, float targetHeight, boolean fullFrame) {
        ImageSize imageSize = getImageSize();

        float relativeImage = (float) imageSize.width / imageSize.height;
        float relativeTarget = targetWidth / targetHeight;

        boolean conditionPositive = fullFrame && relativeImage > relativeTarget;
        boolean conditionNegative = !fullFrame && relativeImage < relativeTarget;

        float scale;

        if (conditionPositive || conditionNegative) {
            scale = imageSize.width / targetWidth;
        } else {
            scale = imageSize.height / targetHeight;
        }

        return scale;
    }

}
