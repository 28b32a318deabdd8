package selfie.photo.editor.ext.internal.imagedecoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import selfie.photo.editor.ext.internal.cmp.image.BaseImageSource;
import selfie.photo.editor.ext.internal.cmp.option.mode.ViewStateSet;
import selfie.photo.editor.geometry.ImageSize;

/**
 * Decoder for sources with no image: its size is ImageSize.EMPTY and every bitmap or drawable
 * request returns null, so callers must handle null.
 */
public class EmptyImgDecoder extends BaseImageSource {
    public EmptyImgDecoder(Resources resources, int useHandler) {
        super(resources, useHandler);
    }

    @Override
    protected ImageSize createImageSize() {
        return ImageSize.EMPTY;
    }

    @Override
    public Bitmap decodeSampled(int reqWidth, int reqHeight, boolean isScalePalette, ViewStateSet paletteInfoKey) {
        return null;
    }

    @Override
    public Bitmap decodeRegion2(RectF useHandler, RectF paletteInfoKey) {
        return null;
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    public boolean isRegionDisabled() {
        // False here, so isVector reports such a source as not vector.
        return false;
    }
}
