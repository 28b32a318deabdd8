/*
 * Renders the edited image in a GL layer for preview and produces the full-size output bitmap.
 * initScene builds a two-stage pipeline, a bitmap source stage followed by a layer stage. Redraw
 * requests from events and size changes all go to scheduleRedraw. exportImage sets the exporting
 * flag, which makes drawScene and toggle events do nothing. It resizes the pipeline to the source
 * texture at the chosen quality, renders offscreen, reads back the pixels and restores the view
 * size in a finally block.
 */
package selfie.photo.editor.ext.internal.cmp.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.greenrobot.eventbus.Subscribe;

import selfie.photo.editor.R;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;
import selfie.photo.editor.eventbus.ExportEventIndex;
import selfie.photo.editor.eventbus.RefreshEvent;
import selfie.photo.editor.exception.PESException;
import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.ext.internal.cmp.item2.PlaceholderItem;
import selfie.photo.editor.ext.internal.component.render.GlRenderLayer;
import selfie.photo.editor.ext.internal.cmp.option.ExportQuality;
import selfie.photo.editor.ext.internal.cmp.render.BitmapSourceRenderer;
import selfie.photo.editor.ext.internal.cmp.render2.LayerRenderer;
import selfie.photo.editor.ext.internal.cmp.render2.RectCalculator;
import selfie.photo.editor.ext.internal.cmp.render2.Renderer;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.other.ProgressDialogController;
import selfie.photo.editor.other.ToggleState;

@SuppressLint("WrongThread")
public class ExportRenderer extends GlRenderLayer implements Renderer.Callback {

    public selfie.photo.editor.ext.internal.cmp.render2.Renderer renderer;
    public selfie.photo.editor.ext.internal.cmp.render2.Renderer previewRenderer;
    boolean exporting = false;
    /**
     * Checked after each preview render; while it is set, drawScene requests another frame. It is
     * volatile, so a write from another thread is seen by the render thread.
     */
    private volatile boolean pendingExport = false;

    public ExportRenderer(Context context, PlaceholderItem placeholderItem) {
        super(context);
        new RectCalculator();
        exporting = false;
    }

    @Override
    protected void attachStateHandler(StateHandler old) {
        super.attachStateHandler(old);
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances are equal, since only the exact runtime class is compared; subclasses
        // never match.
        return obj != null && ExportRenderer.class == obj.getClass();
    }

    @Override
    public void onGlCreated() {
        scheduleRedraw();
    }

    @Override
    public void initScene() throws  IllegalAccessException, InstantiationException {
        // The renderer starts at the view bounds. Stage order matters because exportImage takes
        // the first entry as BitmapSourceRenderer and the last as LayerRenderer.
        renderer = new selfie.photo.editor.ext.internal.cmp.render2.Renderer(getContext(), this.bounds.width(), this.bounds.height());
        renderer.setRendererClasses(new Class[]{BitmapSourceRenderer.class, LayerRenderer.class});
        renderer.setCallback(this);
    }

    @Override
    public void drawScene() throws InterruptedException {
        // Skips preview frames while an export is using the renderer.
        if (exporting) {
            return;
        }
        this.renderer.render(null, true);
        if (pendingExport) {
            requestRender();
        }
    }


    protected void redraw() {
        scheduleRedraw();
    }

    protected void postRedraw() {
        scheduleRedraw();
    }

    @Subscribe
    public void onABEvent(ToggleState event) {
        if (exporting) {
            return;
        }
        // Ignored during export, so the enabled state stays fixed for the whole export pass.
        this.renderer.setEnabled(event.enabled);
        scheduleRedraw();
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(ExportEventIndex.ExportStartEvent event) {
        redraw();
    }

    @Override
    public void setImageRect(Rect r) {
        scheduleRedraw();
    }

    /**
     * Returns the rendered image at the given quality. Width and height come from the loaded
     * source texture, and the layer renderer's texture pool is resized to them before and after
     * readback. Progress at 50 percent is posted between rendering and readback.
     */
    public Bitmap exportImage(ExportQuality quality) throws InterruptedException, PESException {
        LayerRenderer renderer = null;
        int width = 0;
        int height = 0;
        GlTexture bitmapTexture = null;
        FramebufferTexture exportTexture = null;
        // The preview size and state are restored whether or not the export succeeds
        try {
            exporting = true;
            System.gc();
            this.renderer.setExportQuality(quality);
            // These casts rely on the order set in initScene; any other order throws
            // ClassCastException.
            BitmapSourceRenderer bitmapSourceRenderer = (BitmapSourceRenderer)this.renderer.renderers.get(0);
            renderer = (LayerRenderer) this.renderer.renderers.get(this.renderer.renderers.size() - 1);
            bitmapTexture = bitmapSourceRenderer.loadTexture(quality);
            width = bitmapTexture.getWidth();
            height = bitmapTexture.getHeight();
            this.renderer.setSize(bitmapTexture.getWidth(), bitmapTexture.getHeight());
            DebugLog.logErrorWithTag("Exporting:", "Width: " + this.renderer.width + " Height: " + this.renderer.height);
            exportTexture = (FramebufferTexture)this.renderer.render(bitmapTexture, false, true);
            bitmapTexture.dispose();
            // Setting each texture to null after dispose or release keeps the finally block from
            // freeing it a second time.
            bitmapTexture = null;
            if (renderer != null) {
                renderer.textPool.resize(width, height);
            }
            getStateHandler().getEventBus().post(new ProgressDialogController.ProgressValueUpdate(R.string.processing_image, 50));
            Bitmap bitmap = exportTexture.readBitmap(0, 0, exportTexture.getWidth(), exportTexture.getHeight());
            if (renderer != null) {
                renderer.textPool.release(exportTexture);
                exportTexture = null;
                renderer.textPool.resize(width, height);
            }
            return bitmap;
        } finally {
            // Runs on success or failure: the renderer returns to the view bounds and preview
            // drawing resumes.
            this.renderer.setSize(this.bounds.width(), this.bounds.height());
            exporting = false;
            if (bitmapTexture != null) {
                bitmapTexture.dispose();
            }
            if (renderer != null) {
                if (exportTexture != null) {
                    renderer.textPool.release(exportTexture);
                }
                renderer.textPool.resize(width, height);
            }
            System.gc();
        }
    }

    @Subscribe(sticky = true)
    public void onMassageEvent(RefreshEvent event) {
        postRedraw();
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
