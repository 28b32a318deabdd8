/*
 * Renders vector or other XML drawables, taken from a resource id or parsed from a Uri stream,
 * into ARGB bitmaps. getDrawable loads the drawable once and caches it, and decodeBitmap lays it
 * out at the requested size and draws it, whole or only a region. Both run under one static lock.
 * When AppCompatDrawableManager cannot inflate a resource, its XML is scanned for item drawable
 * references, and each referenced constant state is injected into Resources' preloaded drawables
 * by reflection before the load is retried. If loading still yields nothing, an empty drawable is
 * used so callers never receive null from a successful load.
 */
package selfie.photo.editor.ext.internal.cmp.image.source;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.LongSparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.ext.internal.imagedecoder.ScaledImgDecoder;
import selfie.photo.editor.ext.internal.cmp.option.mode.ViewStateSet;
import selfie.photo.editor.geometry.ImageSize;

/**
 * 외부에 저장/설치된 이미지 리소스용 source 처리 class
 *
 */
public class DrawableImageSource extends ScaledImgDecoder {
    /**
     * Read once per process from the app's display metrics.
     */
    private static float density = PESApp.getAppResources().getDisplayMetrics().density;
    /**
     * Pixel count above which a large render drops the drawable's cached bitmap; density 2 gives
     * 65536 and density 3 gives 147456.
     */
    private static int maxBitmapPixels = (int) Math.ceil(16384.0F * density * density);
    /**
     * One lock for all instances, so loading and drawing by any two sources never overlap.
     */
    private static Lock drawLock = new ReentrantLock();
    /**
     * Reflected fields are looked up on first use and kept for later calls.
     */
    private static Field vectorStateField = null;
    private static Field cachedBitmapField = null;
    /**
     * The loaded drawable, kept until clearDrawable.
     */
    private Drawable drawable;
    public DrawableImageSource(Resources res, int resourceId) {
        super(res, resourceId);
    }
    public DrawableImageSource(Resources res, Uri uri) {
        super(res, uri);
    }
    @Override
    protected Bitmap decodeBitmap(int width, int height, RectF region, ViewStateSet stateSet) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        Canvas canvas;
        Bitmap bitmap;
        // The bitmap is only as large as the region, rounded up, and the canvas is shifted by the
        // region's top-left, so the drawable, still laid out at full width x height, draws only
        // that part. For example, region (100,50,300,150) gives a 200x100 bitmap drawn at offset
        // (-100,-50).
        if (region != null) {
            int regionWidth = (int) Math.ceil(region.width());
            int regionHeight = (int) Math.ceil(region.height());
            bitmap = Bitmap.createBitmap(regionWidth, regionHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.translate(-region.left, -region.top);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }

        drawLock.lock();
        try {
            // Bounds and state are set inside the lock because the same drawable object is reused
            // by every call.
            drawable.setBounds(0, 0, width, height);
            if (stateSet != null) {
                drawable.setState(stateSet.stateSet);
            }
            drawable.setFilterBitmap(true);
            drawable.draw(canvas);

            // The size test uses the full layout size, not the region size.
            if (width * height > maxBitmapPixels) {
                recycleCachedBitmap(drawable);
            }

        } finally {
            drawLock.unlock();
        }
        // Detaches the bitmap from the canvas before it is returned.
        canvas.setBitmap(null);
        return bitmap;
    }
    @Override
    protected ImageSize createImageSize() {
        Drawable currentDrawable = getDrawable();
        if (currentDrawable == null) {
            return ImageSize.EMPTY;
        }
        // The empty fallback drawable reports -1 for both dimensions, as Drawable does by default.
        ImageSize size = new ImageSize(currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());
        return size;
    }
    @Override
    public Drawable getDrawable() {
        // The cached field is read before the lock is taken; the load itself runs inside the lock.
        Drawable result = drawable;

        drawLock.lock();
        try {

        if (result == null) {
            switch (sourceType) {
                case RESOURCE:
                    try {
                        // If this throws, the XML is scanned so its referenced drawables are
                        // registered, and the second attempt's exception is not caught.
                        result = AppCompatDrawableManager.get().getDrawable(PESApp.getInstance(), resourceId);
                    } catch (Exception e) {
                        XmlResourceParser parser = getResources().getXml(resourceId);
                        try {
                            scanXmlDrawables(parser);
                        } finally {
                            parser.close();
                        }
                        result = AppCompatDrawableManager.get().getDrawable(PESApp.getInstance(), resourceId);
                    }
                    break;
                case URI:
                    try {
                        // Namespace awareness lets the android: attributes resolve. Any failure is
                        // reported and leaves result null, so the empty drawable is used.
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser parser = factory.newPullParser();
                        try (InputStream inputStream = openStream2()) {
                            parser.setInput(inputStream, null);
                            result = Drawable.createFromXmlInner(getResources(), parser, null);
                        }
                    } catch (Exception e) {
                        ErrorReporter.describe(e);
                    }
                    break;
                default:
                    break;
            }

            if (result == null) {
                // Draws nothing. Caching it means later calls return it instead of retrying the
                // load.
                result = new Drawable() {
                    @Override
                    public void draw(Canvas canvas) {

                    }
                    @Override
                    public void setAlpha(int i) {

                    }
                    @Override
                    public void setColorFilter(ColorFilter colorFilter) {

                    }
                    @Override
                    public int getOpacity() {
                        return PixelFormat.TRANSPARENT;
                    }
                };
            }

            drawable = result;
        }

        } finally {
            drawLock.unlock();
        }

        return result;
    }
    @Override
    public boolean isStateful2() {
        // Calling this loads the drawable if it is not loaded yet.
        return getDrawable().isStateful();
    }
    @Override
    public void clearDrawable() {
        // The next getDrawable reloads, but the size cached by getImageSize is kept.
        drawable = null;
    }

    /**
     * Acts only on API 21 and lower and only on drawables of type VectorDrawableCompat. The field is
     * cleared before the bitmap is recycled, so the drawable no longer points at a recycled
     * bitmap. If reflection fails, the bitmap is left as it is.
     */
    public void recycleCachedBitmap(Drawable _drawable) {

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > 21) {
            return;
        }

        if (_drawable == null) {
            return;
        }

        if (!(_drawable instanceof VectorDrawableCompat)) {

            return;
        }

        VectorDrawableCompat vectorDrawable = (VectorDrawableCompat) _drawable;

        try {
            if (vectorStateField == null) {
                // Fields are found by name on the runtime class; any lookup or access failure is
                // swallowed below.
                vectorStateField = vectorDrawable.getClass().getDeclaredField("mVectorState");
                vectorStateField.setAccessible(true);
            }

            Object mVectorState = vectorStateField.get(_drawable);

            if (mVectorState != null) {
                if (cachedBitmapField == null) {
                    cachedBitmapField = mVectorState.getClass().getDeclaredField("mCachedBitmap");
                    cachedBitmapField.setAccessible(true);
                }

                Object mCachedBitmap = cachedBitmapField.get(mVectorState);
                if (mCachedBitmap != null) {
                    cachedBitmapField.set(mVectorState, null);
                    Bitmap bitmap = (Bitmap) mCachedBitmap;
                    bitmap.recycle();

                }
            }

        } catch (Exception e) {
            // reflection failed, the cached bitmap is left as it is
        }

    }


    // registers the drawable's constant state in the preloaded drawables of Resources
    private void registerPreloadedDrawable(int resourceId) {
        TypedValue value = new TypedValue();
        getResources().getValue(resourceId, value, true);
        // A color value is keyed by its data alone; any other value puts the asset cookie in the
        // high 32 bits, e.g. cookie 1 and data 0x7f080001 give 0x17f080001.
        final boolean isColorDrawable = (value.type >= TypedValue.TYPE_FIRST_COLOR_INT) && (value.type <= TypedValue.TYPE_LAST_COLOR_INT);
        long key = isColorDrawable ?
                value.data :
                (((long) value.assetCookie) << 32) | value.data;

        Drawable drawable = AppCompatDrawableManager.get().getDrawable(PESApp.getInstance(), resourceId);
        final Drawable.ConstantState cs = drawable.getConstantState();

        try {

            Field field = Resources.class.getDeclaredField("sPreloadedDrawables");


            field.setAccessible(true);
            Object preloadedDrawables = field.get(null);

            // The field may hold an array of sparse arrays or a single one; the entry is appended
            // to every array, and any other type is thrown into the catch, which logs it.
            if (preloadedDrawables instanceof LongSparseArray[]) {
                LongSparseArray[] sPreloadedDrawablesArray = (LongSparseArray[]) preloadedDrawables;
                for (int i = 0; i < sPreloadedDrawablesArray.length; i++) {

                    sPreloadedDrawablesArray[i].append(key, cs);

                }

            } else if (preloadedDrawables instanceof LongSparseArray) {
                LongSparseArray sPreloadedDrawables = (LongSparseArray) preloadedDrawables;

                sPreloadedDrawables.append(key, cs);

            } else {
                String fieldType = preloadedDrawables != null ? preloadedDrawables.getClass().toString() : "null";
                throw new Exception("Field type not found" + fieldType);
            }
        } catch (Exception e) {
            DebugLog.logValues("ImageSource", "Unable to intercept VectorDrawable...");
            e.printStackTrace();
        }

        // Logged whether or not the registration above succeeded.
        DebugLog.logValues("ImageSource", "Intercepted");

    }

    // registers every drawable referenced by an <item> tag of the given XML
    private void scanXmlDrawables(XmlPullParser parser) {
        if (parser == null) {
            return;
        }

        try {

            int eventType = parser.getEventType();

            // Walks every parser event; only start tags named item are examined.
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {

                    String name = parser.getName();

                    DebugLog.logValues("XML", "Start tag ", name);

                    if (name.equals("item")) {

                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String attrName = parser.getAttributeName(i);
                            DebugLog.logValues("XML", "attribute", attrName, parser.getAttributeValue(i));
                            boolean queryDrawableId = attrName.equals("drawable");
                            if (queryDrawableId) {
                                String value = parser.getAttributeValue(i);
                                // One leading character is dropped and the rest is parsed as a
                                // decimal resource id. A value that does not parse throws, which
                                // ends the scan through the catch below.
                                int drawableID = Integer.parseInt(value.substring(1));
                                registerPreloadedDrawable(drawableID);
                            }
                        }

                    }
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            // Drawables registered before the failure stay registered.
            ErrorReporter.describe(e);
        }

    }
}
