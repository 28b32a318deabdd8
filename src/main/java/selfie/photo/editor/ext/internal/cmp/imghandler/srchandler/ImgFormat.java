/*
 * Maps each detected image format to the BaseImageSource subclass that will read it, and builds
 * that source by reflection with the app's resources plus either a resource id or a Uri.
 * UNSUPPORTED and TIFF both map to EmptyImgDecoder. A construction failure is passed to
 * ErrorReporter and rethrown as an unchecked RuntimeException.
 */
package selfie.photo.editor.ext.internal.cmp.imghandler.srchandler;

import android.content.res.Resources;
import android.net.Uri;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.image.BaseImageSource;
import selfie.photo.editor.ext.internal.imagedecoder.EmptyImgDecoder;
import selfie.photo.editor.ext.internal.cmp.image.source.DrawableImageSource;
import selfie.photo.editor.ext.internal.cmp.image.source.RegionImageSource;

public enum ImgFormat {
    UNSUPPORTED(EmptyImgDecoder.class),
    GIF(RegionImageSource.class),
    BMP(RegionImageSource.class),
    TIFF(EmptyImgDecoder.class),
    PNG(RegionImageSource.class),
    JPEG(RegionImageSource.class),
    WEBP(RegionImageSource.class),
    XML_DRAWABLE(DrawableImageSource.class);

    private Class<? extends BaseImageSource> sourceClass;

    ImgFormat(Class<? extends BaseImageSource> sClass) {
        this.sourceClass = sClass;
    }

    /**
     * getConstructor finds only public constructors, so the mapped class must declare a public
     * (Resources, int) constructor or this always throws.
     */
    public BaseImageSource sourceForResource(final int resourceId) {
        try {
            return this.sourceClass.getConstructor(Resources.class, int.class).newInstance(PESApp.getAppResources(), resourceId);
        } catch (final Exception e) {
            ErrorReporter.describe(e);
            // The message names the class, and the caught exception is reported but not attached
            // as the cause.
            throw new RuntimeException("Decod: " + this.sourceClass.getName() + " is failed");
        }
    }

    public BaseImageSource sourceForUri(final Uri bImgUri) {
        try {
            return this.sourceClass.getConstructor(Resources.class, Uri.class).newInstance(PESApp.getAppResources(), bImgUri);
        } catch (final Exception e) {
            ErrorReporter.describe(e);
            throw new RuntimeException("Decod: " + this.sourceClass.getName() + " is failed");
        }
    }
}
