/*
 * Supplies the shared plumbing for images that come from either an Android resource id or a Uri.
 * The constructor that is called fixes sourceType, and subclasses supply decoding, size and
 * drawable through the abstract methods. A Uri source can be copied once by loadToMemory into a
 * non-purgeable MemoryFile. That file is kept in a process-wide map keyed by the Uri path, so
 * later openStream2 calls on any instance with the same path read from memory instead of reopening
 * the Uri. openUri reads http and https over the network and everything else through the app's
 * ContentResolver, and cropBitmap cuts a full-image crop out of a downsampled bitmap.
 */
package selfie.photo.editor.ext.internal.cmp.image;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.MemoryFile;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.ext.internal.cmp.animation.BitmapLoader;
import selfie.photo.editor.ext.internal.cmp.option.mode.ViewStateSet;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.geometry.ImageSize;
import selfie.photo.editor.geometry.RectPool;
import selfie.photo.editor.geometry2.RecyclableRectF;

/**
 * 이미지 데이터 삽입부의 base class (interface)
 *
 */
public abstract class BaseImageSource {

    /**
     * Maps a Uri path to its loaded MemoryFile for all instances; HashMap is not synchronized, so
     * every access is wrapped in acquire and release.
     */
    private static final class MemoryFileMap extends HashMap<String, MemoryFile> {
        private java.util.concurrent.locks.Lock lock = new ReentrantLock();

        private void acquire() {
            lock.lock();
        }

        private void release() {
            lock.unlock();
        }
    }
    /**
     * Set once in a constructor and used by subclasses to choose how to decode.
     */
    protected final SourceType sourceType;
    protected int resourceId = 0;
    private static MemoryFileMap cache = new MemoryFileMap();

    public enum SourceType {
        RESOURCE, URI, NON
    }

    private Resources resources;

    private Uri uri = null;
    private ImageSize imageSize = null;

    /**
     * The memory copy this instance reads from, once it has been found in the cache or loaded.
     */
    private MemoryFile memoryFile = null;
    /**
     * True while loadToMemory is copying data, and openStream2 polls it; volatile so a value
     * written by one thread is seen by others.
     */
    private volatile boolean loading = false;

    public BaseImageSource(Resources _resources, int resId) {
        // A resource id of 0 marks the source as NON rather than RESOURCE.
        sourceType = resId == 0 ? SourceType.NON : SourceType.RESOURCE;
        resourceId = resId;
        resources = _resources;
    }

    protected Resources getResources() {
        return resources;
    }

    public abstract Bitmap decodeRegion2(RectF region, RectF displayRegion);

    public boolean isStateful2() {
        return false;
    }

    private static ContentResolver contentResolver() {
        return PESApp.getInstance().getContentResolver();
    }

    public abstract boolean isRegionDisabled();

    public abstract Bitmap decodeSampled(int width, int height, boolean fullFrame, ViewStateSet stateSet);

    public void clearDrawable() {

    }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
    }

    protected abstract ImageSize createImageSize();

    /**
     * The size is computed by the subclass on the first call and reused afterwards, unless
     * createImageSize returned null.
     */
    public final ImageSize getImageSize() {
        if (imageSize == null) {
            imageSize = createImageSize();
        }

        return imageSize;
    }

    public abstract Drawable getDrawable();

    /**
     * Uri sources already have this set by their constructor; for resource sources it is built on
     * first use from the resource names.
     */
    public Uri getUri() {
        if (uri == null) {
            uri = resourceUri(getResources(), resourceId);
        }

        return uri;
    }

    public BaseImageSource(Resources _resources, Uri _uri) {
        uri = _uri;
        resources = _resources;
        sourceType = SourceType.URI;
    }

    /**
     * An http or https Uri is opened through java.net.URL; if that throws, the error is reported
     * and the same Uri is then tried through the ContentResolver.
     */
    public static InputStream openUri(Uri uri) throws FileNotFoundException {
        if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) { // network stuff
            try {
                URI javaUri = new URI(uri.toString());
                URL url = javaUri.toURL();
                return url.openStream();
            } catch (Exception e) {
                ErrorReporter.describe(e);
            }
        }

        ContentResolver contentResolver = contentResolver();
        return contentResolver.openInputStream(uri);
    }

    /**
     * The cache is consulted by path, so a copy loaded by another instance with the same path is
     * reused. If a copy exists, this waits in 100 ms steps while this instance's loading flag is
     * set and returns a new stream over the memory file; otherwise it opens the Uri directly.
     */
    public InputStream openStream2() throws FileNotFoundException {
        if (memoryFile == null) {
            cache.acquire();
            try {
                memoryFile = cache.get(getPath2());
            } finally {
                cache.release();
            }
        }

        if (memoryFile != null) {
            while (loading) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return memoryFile.getInputStream();

        }


        return openUri(getUri());
    }

    /**
     * The crop is in full-image pixels and is divided by sampleSize to reach bitmap pixels, e.g.
     * crop (200,100,600,500) with sampleSize 4 becomes (50,25,150,125). The input bitmap is
     * returned unchanged when crop or bitmap is null or the crop covers the bitmap exactly.
     */
    protected static Bitmap cropBitmap(Bitmap bitmap, RectF crop, int sampleSize) {
        if (crop == null) {
            return bitmap;
        }

        if (bitmap == null) {
            return bitmap;
        }

        RecyclableRectF sampledCrop = RecyclableRectF.obtainFromRectF(crop);
        sampledCrop.divide(sampleSize);

        Rect bitmapCrop = sampledCrop.roundToRect();
        sampledCrop.recycle();
        boolean sizesDiffer = !(bitmapCrop.left == 0 && bitmapCrop.top == 0 && bitmapCrop.width() == bitmap.getWidth() && bitmapCrop.height() == bitmap.getHeight());
        if (sizesDiffer) { // ensure that handle the case when specified crop region is out of bitmap bounds

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // The crop is clamped to the bitmap. If the result has no area, e.g. left 300 on a
            // 200-wide bitmap gives right 200 and width -100, the shared placeholder is returned
            // instead.
            if (bitmapCrop.right > bitmapWidth) {
                bitmapCrop.right = bitmapWidth;
            }
            if (bitmapCrop.bottom > bitmapHeight) {
                bitmapCrop.bottom = bitmapHeight;
            }
            if (bitmapCrop.left < 0) {
                bitmapCrop.left = 0;
            }
            if (bitmapCrop.top < 0) {
                bitmapCrop.top = 0;
            }

            int x = bitmapCrop.left;
            int y = bitmapCrop.top;
            int width = bitmapCrop.width();
            int height = bitmapCrop.height();
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
            } else {
                bitmap = BitmapLoader.PLACEHOLDER;
            }

        }
        // The rounded Rect came from the pool, so it goes back only after its values have been
        // read.
        RectPool.recycle(bitmapCrop);
        return bitmap;
    }

    public static Uri resourceUri(Resources resources, int resourceId) {
        String uri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(resourceId)
                + '/' + resources.getResourceTypeName(resourceId) + '/' + resources.getResourceEntryName(resourceId);
        return Uri.parse(uri);
    }

    /**
     * Acts only for URI sources and is synchronized per instance. A copy already in the cache is
     * reused. Otherwise the whole stream is read in 16384-byte chunks, written to a MemoryFile
     * with purging disabled so its contents stay, and published to the cache. On IOException
     * memoryFile stays null, so openStream2 keeps reading the Uri.
     */
    public synchronized void loadToMemory() {
        if (sourceType == SourceType.URI) {
            loading = true;

            cache.acquire();

            memoryFile = cache.get(getPath2());

            cache.release();

            if (memoryFile != null) {
                loading = false;
                return;
            }


            try (InputStream inputStream = openUri(getUri())) {

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                byte[] data = new byte[16384];

                int nRead;

                while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                    byteArrayOutputStream.write(data, 0, nRead);
                }

                byteArrayOutputStream.flush();

                byte[] buffer = byteArrayOutputStream.toByteArray();

                MemoryFile file = new MemoryFile(getPath2(), buffer.length);
                file.allowPurging(false);
                file.writeBytes(buffer, 0, 0, buffer.length);
                memoryFile = file;
                cache.acquire();
                try {
                    cache.put(getPath2(), file);
                } finally {
                    cache.release();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Cleared after a failed load as well as a successful one, so openStream2 callers stop
            // waiting.
            loading = false;

        }
    }

    /**
     * This is the cache key: only the path part is used, so Uris that differ only in scheme or
     * authority share one entry.
     */
    public String getPath2() {
        return getUri().getPath();
    }


}
