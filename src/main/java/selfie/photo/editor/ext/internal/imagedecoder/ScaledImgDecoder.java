/*
 * Abstract base for image sources that render at any requested size through the subclass's
 * decodeBitmap, and so report region decoding as disabled. decodeSampled derives one scale factor
 * from the image and requested aspect ratios, then asks the subclass for a bitmap at the scaled,
 * rounded dimensions, each at least 1. decodeRegion2 translates the wanted region into coordinates
 * relative to the bounds using a pooled RecyclableRectF, decodes at the bounds' size and recycles
 * the rectangle afterwards.
 */
package selfie.photo.editor.ext.internal.imagedecoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import selfie.photo.editor.ext.internal.cmp.image.BaseImageSource;
import selfie.photo.editor.ext.internal.cmp.option.mode.ViewStateSet;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.geometry.ImageSize;

public abstract class ScaledImgDecoder extends BaseImageSource {
    private static final Map<String, Map<ImageSize, Object>> cache = new ConcurrentHashMap<>();

    public ScaledImgDecoder(Resources resources, int useHandler) {
        super(resources, useHandler);
    }

    public ScaledImgDecoder(Resources resources, Uri uri) {
        super(resources, uri);
    }

    // Factor by which the image is scaled down, so that it either fits inside the requested box or covers it
    private float computeScale(final float reqWidth, final float reqHeight, final boolean fitInside) {
        final ImageSize imageSize = getImageSize();
        // An empty image size skips the ratio math and leaves the size unscaled.
        if (imageSize.isEmpty()) return 1.0F;
        final float reqRatio = reqWidth / reqHeight;
        final float imageRatio = (float) imageSize.width / imageSize.height;
        // For example, an image of 400x200 (ratio 2) with a request of 100x100 (ratio 1): with
        // fitInside, 2 > 1 gives scale 400/100 = 4 and output 100x50; without it, the height
        // branch gives 200/100 = 2 and output 200x100, which covers the box.
        return (fitInside && imageRatio > reqRatio) || (!fitInside && imageRatio < reqRatio) ?
                imageSize.width / reqWidth : imageSize.height / reqHeight;
    }

    @Override
    public Bitmap decodeSampled(final int reqWidth, final int reqHeight, final boolean fitInside, final ViewStateSet stateSet) {
        final float scale = computeScale(reqWidth, reqHeight, fitInside);
        final ImageSize imageSize = getImageSize();

        // Each side is clamped to at least 1 pixel; for example, 1000x3 at scale 10 gives 100x0.3,
        // and the 0.3 rounds to 0 and becomes 1.
        final ImageSize imageSize2 = new ImageSize(
                Math.max(1, Math.round(imageSize.width / scale)),
                Math.max(1, Math.round(imageSize.height / scale)));

        // A null region asks the subclass for the whole image.
        return decodeBitmap(imageSize2.width, imageSize2.height, null, stateSet);
    }

    protected abstract Bitmap decodeBitmap(int width, int height, RectF region, ViewStateSet stateSet);

    /**
     * Shifts the region so the bounds' top-left becomes the origin and limits it to the bounds'
     * width and height; the caller owns the pooled rectangle and must recycle it.
     */
    protected RecyclableRectF createTransform(final RectF bounds, final RectF region) {
        final RecyclableRectF pooledRect2 = RecyclableRectF.obtainFromRectF(region);
        pooledRect2.offset(-bounds.left, -bounds.top);
        pooledRect2.setLimit(new RectF(0, 0, bounds.width(), bounds.height()));
        return pooledRect2;
    }

    @Override
    public boolean isRegionDisabled() {
        return true;
    }

    @Override
    public Bitmap decodeRegion2(final RectF bounds, final RectF region) {
        final RecyclableRectF createTransform = createTransform(bounds, region);

        // The output bitmap takes the rounded bounds dimensions, with the translated region passed
        // as the area to draw.
        final Bitmap bitmap = decodeBitmap(
                Math.round(bounds.width()),
                Math.round(bounds.height()),
                createTransform, null);

        createTransform.recycle();
        return bitmap;
    }
}
