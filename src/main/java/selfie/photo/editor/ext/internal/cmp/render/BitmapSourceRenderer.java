/*
 * Loads the editor's source image as a bitmap and supplies it to the GL chain as a texture: scaled
 * to the canvas for preview, and at export quality for output. attach must run before init,
 * because init's placeholder thumbnail reads the canvas bounds through componentHost. A sticky
 * ImageSourceEvent starts a background load that fills bitmap, rotation and cropRect and sets
 * loaded. The next render uploads that bitmap once, publishes it through
 * EditorImageState.setDefaultBitmap and drops the reference. The export path goes loadTexture,
 * then loadSource, then loadBitmap, and ends in updateExportSize.
 */
package selfie.photo.editor.ext.internal.cmp.render;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.opengl.GLES20;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import com.mikepenz.iconics.IconicsDrawable;

import java.io.File;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.eventbus.ImageSourceEvent;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.exception.PESException;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlShapeFilter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.ext.internal.cmp.animation.BitmapLoader;
import selfie.photo.editor.ext.internal.cmp.effect.BlendSettings;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.effect.ComponentProvider;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.option.ExportQuality;
import selfie.photo.editor.ext.internal.cmp.render2.BaseRenderer;
import selfie.photo.editor.ext.internal.cmp.render2.RectCalculator;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.BitmapTexture;
import selfie.photo.editor.other.DismissEvent;
import selfie.photo.editor.other.ProgressDialogController;

public class BitmapSourceRenderer
        extends BaseRenderer implements DismissEvent {

    public static Bitmap placeholderBitmap;

    /**
     * Source angle in degrees, copied from the image state by the background load; read by render
     * and updateExportSize.
     */
    private int rotation = 0;
    /**
     * Set by the background task only after bitmap has been assigned, so render never uploads a
     * half-finished result.
     */
    private boolean loaded = false;
    /**
     * Makes render upload the loaded bitmap only once; after that, each render returns the same
     * texture.
     */
    private boolean applied = false;

    private CanvasController componentHost;
    /**
     * Starts as the loader placeholder, is replaced by the background load, and is set to null
     * once render has uploaded it.
     */
    private Bitmap bitmap = BitmapLoader.PLACEHOLDER;
    private Rect cropRect;
    /**
     * sourceTexture is the preview texture that render returns; outputTexture holds the
     * export-size image from loadTexture.
     */
    private BitmapTexture sourceTexture, outputTexture;
    private EditorImageState imageState;


    public BitmapSourceRenderer() {
        new BitmapFactory.Options();
        new RectCalculator();
    }

    @Override
    protected void init() {
        sourceTexture = new BitmapTexture();
        sourceTexture.setParams(
                GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE
        );
        // Until the real image arrives, the preview texture shows a gray icon thumbnail; if the
        // canvas has no width yet, nothing is uploaded.
        Bitmap b = createThumbnail();
        if (b != null) {
            sourceTexture.uploadBitmap(b);
        }

        outputTexture = new BitmapTexture();
        outputTexture.setParams(
                GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE
        );
        new QuadBuffer(QuadBuffer.QUAD_VERTICES, false);
        new GdlShapeFilter();
    }

    @Override
    public void attach(StateHandler parent) {
        componentHost = parent.getState(CanvasController.class);
        LayerStack stack = parent.getPersistentState(LayerStack.class);

        BlendSettings mask = parent.getState(BlendSettings.class);
        ComponentProvider cmp = parent.getPersistentState(ComponentProvider.class);

        // loadAsync, loadSource and updateExportSize all use imageState, so they depend on attach
        // having run.
        imageState = parent.getPersistentState(EditorImageState.class);
    }


    /**
     * Because the subscription is sticky, an ImageSourceEvent posted before this object registered
     * is still delivered when it registers, so loading starts at once.
     */
    @Subscribe(sticky = true)
    public void onMassageEvent(ImageSourceEvent event) {
        loadAsync(imageState, componentHost);
    }

    public Bitmap createThumbnail() {
        Rect rect = componentHost.getBounds();
        // A canvas width of zero or less gives a null thumbnail, and init then leaves the preview
        // texture empty.
        if (rect.width() <= 0) {
            return null;
        } else {
            try {

                IconicsDrawable rr = IconFactory.createIcon(CommunityMaterial.Icon.cmd_vanish, 80, 35);
                rr.color(Color.GRAY);
                rr.backgroundColorRes(R.color.background_color);

                Bitmap dd = rr.toBitmap();

                // AppUtils.fitDimensions sets the thumbnail size from the canvas size and a 200 by
                // 200 limit; extractThumbnail then scales and center-crops the icon to that size.
                int[] cc = AppUtils.fitDimensions(rect.width(), rect.height(), 200, 200);
                return ThumbnailUtils.extractThumbnail(
                        dd,
                        cc[0], cc[1]);
            } catch (Throwable e) {
                ErrorReporter.describe(e);
                return null;
            }
        }
    }

    private void loadAsync(final EditorImageState state, final CanvasController host) {

        // Runs on a Bolts background thread; the results reach render only through the fields and
        // the invalidate call.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() {
                Rect b = host.getBounds();

                // A broken source never attempts a decode and gets the red broken-image icon
                // straight away.
                if (!state.isBroken()) {
                    String path = state.getSourcePath();
                    rotation = state.getSourceAngle();
                    try {
                        // The requested size is the longer canvas side: a 1080 by 1920 canvas asks
                        // for 1920 by 1920.
                        bitmap = loadBitmap(
                                path,
                                Math.max(b.width(), b.height())
                        );
                    } catch (Throwable e) {
                        ErrorReporter.describe(e);
                        bitmap = null;
                    }
                } else {
                    bitmap = AppUtils.iconToBitmap(
                            CommunityMaterial.Icon.cmd_image_broken_variant,
                            500, 200, Color.RED);
                }
                // A decode that throws leaves bitmap null, so this falls back to a red icon as
                // well.
                if (bitmap == null) {
                    bitmap = AppUtils.iconToBitmap(
                            CommunityMaterial.Icon.cmd_image_broken_variant,
                            500, 100, Color.RED);
                }
                // cropRect keeps the bounds used for this load; loaded is set last and invalidate
                // schedules the render that uploads the bitmap.
                cropRect = b;
                loaded = true;
                invalidate();
                return null;
            }
        });
    }


    public static Bitmap loadBitmap(String path, int size) {
        try {
            try {
                // Forces ARGB_8888 without a transform, disallows hardware bitmaps, requests size
                // by size, and adds the file's signature to the Glide cache key.
                RequestOptions opts = new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .dontTransform()
                        .disallowHardwareConfig()
                        .override(size, size)
                        .signature(AppUtils.getFileSignature(path));

                RequestBuilder<Bitmap> rr = Glide
                        .with(PESApp.getInstance()).asBitmap();
                rr.load(path);
                rr.apply(opts);
                // submit().get() blocks the calling thread until Glide has finished decoding.
                Bitmap bit = rr.submit(size, size).get();
                return bit;
            } catch (OutOfMemoryError e) {
                throw e;
            } catch (Throwable e) {
                if (e.getCause() != null && e.getCause().getCause() != null &&
                        e.getCause().getCause() instanceof OutOfMemoryError) {
                    throw (OutOfMemoryError) e.getCause().getCause();
                } else throw e;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows checked exceptions of the blocking load without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    @SuppressLint("SwitchIntDef")
    @Override
    public GlTexture render(GlTexture source) {
        // A released renderer passes its input through untouched.
        if (this.released) {
            return source;
        } else {

            // On the first render after the background load, this uploads the bitmap, publishes it
            // with its rotation as the default bitmap, drops the local reference and invalidates
            // for another pass.
            if (!applied && loaded) {
                sourceTexture.uploadBitmap(bitmap);

                EditorImageState.setDefaultBitmap(bitmap, rotation);
                applied = true;
                bitmap = null;
                invalidate();
            }


            // The incoming texture is not used; this returns the placeholder thumbnail before the
            // load finishes and the uploaded image after it.
            return sourceTexture;
        }
    }

    public Bitmap loadSource(ExportQuality sz) throws PESException {

        // Tells the progress dialog to show the loading message before the blocking decode starts.
        getEventBus().post(new ProgressDialogController.ProgressMessageUpdate(R.string.loading_image, 0));


        String sr = imageState.getSourcePath();
        // Decodes at the longer export side, so a 4000 by 3000 export quality requests 4000 by
        // 4000.
        Bitmap bm = loadBitmap(sr, Math.max(sz.getWidth(), sz.getHeight()));
        // A null or zero-width result raises a decode error whose message gives the path and
        // whether that file exists.
        if (bm != null && bm.getWidth() > 0) {
            updateExportSize(bm);
            return bm;
        } else {

            String msg = "Unable to decode Image, Got bitmap null or empty " + "\n"
                    + "File path :" + sr + "\n" +
                    "File exist :" + (new File(sr)).exists();
            throw PESException.createDecodeError(msg);

        }
    }

    public void updateExportSize(Bitmap bm) {

        // Computes the bounding box of the bitmap rotated by the source angle and sets it as both
        // the export size and the renderer size.
        double rad = Math.toRadians(rotation);
        double x = Math.abs(Math.cos(rad));
        double y = Math.abs(Math.sin(rad));
        // At 90 degrees a 4000 by 3000 bitmap gives 3000 by 4000; at 45 degrees both sides come to
        // 7000 × 0.7071 = 4949.7, which the cast truncates to 4949.
        int newWidth = (int) (bm.getWidth() * x + bm.getHeight() * y);
        int newHeight = (int) (bm.getWidth() * y + bm.getHeight() * x);

        imageState.setExportWidth(newWidth);
        imageState.setExportHeight(newHeight);

        super.setWidth(newWidth);
        super.setHeight(newHeight);
    }


    public GlTexture loadTexture(ExportQuality sz) throws PESException {
        Bitmap b = loadSource(sz);

        // outputTexture is normally created in init and is only made here if it is still null;
        // every call uploads the freshly decoded bitmap into it.
        if (outputTexture == null) {
            outputTexture = new BitmapTexture();
            outputTexture.setParams(
                    GLES20.GL_LINEAR,
                    GLES20.GL_CLAMP_TO_EDGE
            );
        }

        outputTexture.uploadBitmap(b);
        return outputTexture;
    }
}
