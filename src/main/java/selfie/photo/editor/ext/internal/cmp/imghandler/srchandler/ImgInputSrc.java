/*
 * Describes an image input, either an Android resource id or a file Uri, and resolves its details
 * lazily. The format comes from sniffing the header bytes, and that format picks the decoder; size
 * and vector flag are read from the decoder, and each value is cached after first use. Building an
 * instance enqueues background work that warms the dynamic flag and, on multi-core devices,
 * preloads Uri sources into memory. Decoding calls go through resolveDecoder into
 * BaseImageSource.decodeSampled. Instances can be sent through a Parcel, which carries the source
 * type, uri, resource id and cached size but not the decoder or format.
 */
package selfie.photo.editor.ext.internal.cmp.imghandler.srchandler;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.BitmapLoader;
import selfie.photo.editor.ext.internal.cmp.animation.ThreadPool;
import selfie.photo.editor.ext.internal.cmp.image.BaseImageSource;
import selfie.photo.editor.ext.internal.imagedecoder.EmptyImgDecoder;
import selfie.photo.editor.ext.internal.cmp.option.mode.ImgType;
import selfie.photo.editor.ext.internal.cmp.option.mode.ViewStateSet;
import selfie.photo.editor.geometry.ImageSize;

public class ImgInputSrc implements Parcelable {
    /**
     * Queue ids from ThreadPool that group the tasks enqueued by initCacheListener: one queue for
     * header/info work, one for file preloading.
     */
    private static int fileCacheKey = ThreadPool.obtainId("imageSourceFileCache");
    private static int infoPreCacheKey = ThreadPool.obtainId("imageSourceInfoPreCache");
    /**
     * True only with more than one core; the file-preload task is enqueued only in that case.
     */
    private static boolean multiDensity = ThreadPool.coreCount > 1;
    /**
     * Chosen by the constructor; it is null only when a parcel carried -1.
     */
    private final SourceType sourceType;
    private ImageSize cachedSize = null;
    private int resourceId = 0;
    private Uri uri = null;
    /**
     * Boxed Booleans where null means not computed yet; isVector and isDynamic fill them on first
     * call.
     */
    private Boolean vectorFlag = null;
    private Boolean dynamicCache = null;
    /**
     * Read and written only inside the synchronized getDecoder, so background and caller threads
     * share one decoder.
     */
    private BaseImageSource cachedSource;
    private ImgFormat cachedFormat;
    /**
     * Used only when sourceType is STATE_SET; the decoder is built from the uri of the first
     * stateSets entry.
     */
    private ViewStateSet[] stateKeys;
    private UriHolder[] stateSets;

    /**
     * Resource id 0 means no image: the type becomes NON, the format UNSUPPORTED and the decoder
     * an EmptyImgDecoder.
     */
    private ImgInputSrc(final int resourceId) {
        if (resourceId == 0) {
            this.sourceType = SourceType.NON;
        } else {
            this.sourceType = SourceType.RESOURCE;
        }

        this.resourceId = resourceId;
        // The background task is queued before the constructor returns, so it can run concurrently
        // with the caller's first use.
        initCacheListener();
    }

    private ImgInputSrc(final Uri uri) {
        this.sourceType = SourceType.URI;
        this.uri = uri;
        initCacheListener();
    }

    /**
     * The file is wrapped in a file Uri, so the result is a URI source and is eligible for
     * preloading.
     */
    public static ImgInputSrc fromFile(final File file) {
        return new ImgInputSrc(Uri.fromFile(file));
    }

    public static ImgInputSrc fromResource(final int resourceId) {
        return new ImgInputSrc(resourceId);
    }

    /**
     * Opens the resource through its resource Uri, sniffs the header and closes the stream even if
     * detection throws.
     */
    public static ImgFormat formatOfResource(final int resourceId) throws IOException {
        final InputStream resourceStream = BaseImageSource.openUri(BaseImageSource.resourceUri(getAppResources(), resourceId));
        try {
            return detectFormat(resourceStream);
        } finally {
            if (resourceStream != null) resourceStream.close();
        }
    }

    private static Resources getAppResources() {
        return PESApp.getAppResources();
    }

    // Pre-caches source info in the background and, on multi-core devices, loads URI sources into memory
    private void initCacheListener() {
        ThreadPool.getInstance().enqueueTask(infoPreCacheKey, new ThreadPool.QueuedTask() {
            @Override
            public void run() {
                ImgInputSrc.this.isDynamic();

                if (ImgInputSrc.multiDensity) {
                    // This task is queued only from inside the info task, so file preloading
                    // always follows isDynamic for the same instance.
                    ThreadPool.getInstance().enqueueTask(ImgInputSrc.fileCacheKey, new ThreadPool.QueuedTask() {
                        @Override
                        public void run() {
                            // Only URI sources are loaded to memory; resource sources decode on
                            // demand.
                            if (ImgInputSrc.this.sourceType == SourceType.URI) ImgInputSrc.this.getDecoder().loadToMemory();
                        }
                    });
                }
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object useHandler) {
        // Equality uses resourceId and uri only, matching hashCode; sourceType and cached values
        // are ignored.
        if (this == useHandler) return true;
        if (useHandler == null || ImgInputSrc.class != useHandler.getClass()) return false;

        final ImgInputSrc imgInputSrc = (ImgInputSrc) useHandler;

        if (this.resourceId != imgInputSrc.resourceId) return false;
        if (this.uri != null) return this.uri.equals(imgInputSrc.uri);
        else return imgInputSrc.uri == null;
    }

    @Override
    public int hashCode() {
        // For example, resourceId 5 with no uri hashes to 31 * 5 + 0 = 155.
        int result = this.resourceId;
        result = 31 * result + (this.uri != null ? this.uri.hashCode() : 0);
        return result;
    }

    /**
     * Requests the image's own width and height with fitInside true, so a scaling decoder computes
     * scale 1 and returns full size; an EmptyImgDecoder returns null.
     */
    public Bitmap getBitmap() {
        final BaseImageSource baseImageSource = this.getDecoder();
        final ImageSize imageSize = baseImageSource.getImageSize();
        return baseImageSource.decodeSampled(imageSize.width, imageSize.height, true, null);
    }

    /**
     * Creation can do stream I/O through getFormat while holding this instance's lock.
     */
    protected synchronized BaseImageSource getDecoder() {
        if (cachedSource != null) return cachedSource;

        BaseImageSource baseImageSource = null;
        switch (this.sourceType) {
            case RESOURCE:
                baseImageSource = this.getFormat().sourceForResource(this.resourceId);
                break;

            case URI:
                baseImageSource = this.getFormat().sourceForUri(this.uri);
                break;

            case STATE_SET:
                baseImageSource = this.getFormat().sourceForUri(stateSets[0].uri);
                break;

            case NON:
                // NON skips format detection and builds the empty decoder directly.
                baseImageSource = new EmptyImgDecoder(getAppResources(), 0);
                break;
        }

        cachedSource = baseImageSource;
        return baseImageSource;
    }

    /**
     * An IOException is reported and UNSUPPORTED is cached, so detection is not retried for this
     * instance.
     */
    public ImgFormat getFormat() {
        if (this.cachedFormat == null) {
            try {
                switch (this.sourceType) {
                    case RESOURCE:
                        this.cachedFormat = formatOfResource(resourceId);
                        break;

                    case URI:
                        final InputStream uriStream = BaseImageSource.openUri(this.uri);
                        try {
                            this.cachedFormat = detectFormat(uriStream);
                        } finally {
                            if (uriStream != null) uriStream.close();
                        }
                        break;

                    case NON:
                        this.cachedFormat = ImgFormat.UNSUPPORTED;
                        break;
                }
            } catch (IOException e) {
                ErrorReporter.describe(e);
                this.cachedFormat = ImgFormat.UNSUPPORTED;
            }
        }

        return this.cachedFormat;
    }

    /**
     * Only RESOURCE sources have an id; URI, NON and STATE_SET sources throw
     * NonStaticResourceException.
     */
    public int getResourceId() {
        if (!isResource()) throw new NonStaticResourceException();
        else return this.resourceId;
    }

    /**
     * A size restored from a parcel is returned without creating a decoder.
     */
    public ImageSize getSize() {
        if (this.cachedSize == null) {
            final BaseImageSource baseImageSource = getDecoder();
            this.cachedSize = baseImageSource.getImageSize();
        }
        return this.cachedSize;
    }

    public boolean isResource() {
        return this.sourceType == SourceType.RESOURCE;
    }

    /**
     * Only RESOURCE sources can be dynamic, and only when the resource is not an XML resource;
     * every other type yields false.
     */
    public boolean isDynamic() {
        if (dynamicCache != null) return dynamicCache;

        boolean dynamic = false;
        switch (sourceType) {
            case RESOURCE:
                dynamic = !BitmapLoader.isXmlResource(this.resourceId);
                break;
        }

        dynamicCache = dynamic;
        return dynamic;
    }

    /**
     * Follows the decoder's isRegionDisabled: a ScaledImgDecoder gives true, an EmptyImgDecoder
     * false.
     */
    public boolean isVector() {
        if (vectorFlag != null) return vectorFlag;
        vectorFlag = getDecoder().isRegionDisabled();
        return vectorFlag;
    }

    /**
     * The write order must match the Parcel constructor: type ordinal or -1, uri, resourceId,
     * cachedSize.
     */
    @Override
    public void writeToParcel(final Parcel parcel, final int useHandler) {
        parcel.writeInt(this.sourceType == null ? -1 : this.sourceType.ordinal());
        parcel.writeParcelable(this.uri, useHandler);
        parcel.writeInt(this.resourceId);
        parcel.writeParcelable(this.cachedSize, useHandler);
    }

    /**
     * Null fields are written as the string "null", the object is wrapped under the key
     * "ImgInputSrc", and any failure yields an empty object.
     */
    public JSONObject toJson() {
        try {
            JSONObject source = new JSONObject();
            source.put("resourceId", this.resourceId);
            source.put("sourceType", this.sourceType == null ? "null" : this.sourceType);
            source.put("uri", this.uri == null ? "null" : this.uri);
            source.put("isVector", this.vectorFlag == null ? "null" : this.vectorFlag);

            JSONObject wrapper = new JSONObject();
            wrapper.put("ImgInputSrc", source);
            return wrapper;
        } catch (Exception e) {
            ErrorReporter.describe(e);
            return new JSONObject();
        }
    }

    /**
     * Non-state-set sources reuse the cached decoder; STATE_SET builds a new, uncached source from
     * the first state set's uri on every call.
     */
    protected BaseImageSource resolveDecoder(final ViewStateSet paletteInfoKey) {
        return this.sourceType != SourceType.STATE_SET ? this.getDecoder() :
                ViewStateSet.resolve(paletteInfoKey, stateKeys) == null || stateSets.length <= 0 ?
                       this.getFormat().sourceForUri(stateSets[0].uri) :
                        this.getFormat().sourceForUri(stateSets[0].uri);
    }

    /**
     * Unlike the other constructors, this one queues no background tasks, and format, decoder and
     * flags are recomputed lazily.
     */
    protected ImgInputSrc(final Parcel parcel) {
        final int tmpSourceType = parcel.readInt();
        // The stored ordinal indexes SourceType.values(), so -1 restores null.
        this.sourceType = tmpSourceType == -1 ? null : SourceType.values()[tmpSourceType];
        this.uri = parcel.readParcelable(Uri.class.getClassLoader());
        this.resourceId = parcel.readInt();
        this.cachedSize = parcel.readParcelable(ImageSize.class.getClassLoader());
    }

    public static final Parcelable.Creator<ImgInputSrc> CREATOR = new Parcelable.Creator<ImgInputSrc>() {
        @Override
        public ImgInputSrc createFromParcel(final Parcel parcel) {
            return new ImgInputSrc(parcel);
        }

        @Override
        public ImgInputSrc[] newArray(final int bImgSize) {
            return new ImgInputSrc[bImgSize];
        }
    };

    // Detects the format from the first 12 header bytes; the stream position is restored afterwards
    public static ImgFormat detectFormat(InputStream inputStream) throws IOException {
        // Wrapping gives mark/reset support; the mark and reset then apply to the wrapper.
        if (!(inputStream instanceof BufferedInputStream)) {
            inputStream = new BufferedInputStream(inputStream);
        }

        inputStream.mark(Integer.MAX_VALUE);
        final byte[] array = new byte[12];
        // A short read leaves the rest of the 12-byte array at its initial zeros before
        // ImgType.detect sees it.
        inputStream.read(array, 0, 12);
        inputStream.reset();

        final ImgType type = ImgType.detect(array);
        // A header ImgType cannot classify is treated as an XML drawable rather than as
        // unsupported.
        if (type == null) return ImgFormat.XML_DRAWABLE;

        switch (type) {
            case JPEG_EXIF_TYPE:
            case JPEG_JFIF_TYPE:
            case JPEG_RAW_TYPE:
                return ImgFormat.JPEG;
            case PNG_TYPE:
                return ImgFormat.PNG;
            case GIF87a_TYPE:
            case GIF89a_TYPE:
                return ImgFormat.GIF;
            case BMP_TYPE:
                return ImgFormat.BMP;
            case XML_TYPE:
                return ImgFormat.XML_DRAWABLE;
            case WEBP_TYPE:
                return ImgFormat.WEBP;
            // Any other ImgType value maps to UNSUPPORTED, which decodes through EmptyImgDecoder.
            default:
                return ImgFormat.UNSUPPORTED;
        }
    }

    public Bitmap decodeScaled(final int reqWidth, final int reqHeight, final boolean fitInside) {
        return this.decodeScaledState(reqWidth, reqHeight, fitInside, null);
    }

    /**
     * The state key selects the decoder and is also forwarded to decodeSampled.
     */
    public Bitmap decodeScaledState(final int reqWidth, final int reqHeight, final boolean fitInside, final ViewStateSet paletteInfoKey) {
        return this.resolveDecoder(paletteInfoKey).decodeSampled(reqWidth, reqHeight, fitInside, paletteInfoKey);
    }

    /**
     * Thrown by getResourceId when the source is not a resource.
     */
    public static final class NonStaticResourceException extends RuntimeException {
        public NonStaticResourceException() {
            super("resource id not found");
        }
    }

    public static final class UnsupportedFormatException extends RuntimeException {
        public UnsupportedFormatException() {
            super("Unsupported Format");
        }
    }

    public static final class UnsupportedSourceException extends RuntimeException {
        public UnsupportedSourceException() {
            super("Unsupported Input-Source Type");
        }
    }

    /**
     * Ordinals travel through parcels, so the constant order must be the same for the writer and
     * the reader.
     */
    private enum SourceType {
        STATE_SET,
        RESOURCE,
        URI,
        NON
    }
}
