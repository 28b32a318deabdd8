/*
 * Base for overlay views that render into GL resources. prepareAndRender records the image rect
 * and export size and runs onFirstFrame once. Outside export mode, it also marks content and
 * transform dirty when the input texture's id or update count changes, then hands off to the
 * subclass's render. The dirty flags are volatile; markDirty and markAllDirty set them, and
 * clearDirty and clearTransformDirty clear them. requestRedraw merges bursts of requests into one
 * posted cycle, and the final invalidate and postInvalidate both go through it. Gesture hooks
 * default to not handling anything.
 */
package selfie.photo.editor.ext.internal.cmp.render.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.componentview.LayerContainerView;
import selfie.photo.editor.ext.internal.cmp.componentview.stateviews.StateView;
import selfie.photo.editor.ext.internal.component.render.ResourceHolder;
import selfie.photo.editor.ext.internal.cmp.render2.RenderTarget;
import selfie.photo.editor.geometry2.RotatableMatrix;

public abstract class BaseRenderView extends StateView implements Renderable {

    public BaseRenderView(Context context) {
        super(context);
    }

    /**
     * Export size, used by getCalculatedWidth and getCalculatedHeight only while exportMode is
     * true.
     */
    float exportWidth;
    float exportHeight;
    boolean exportMode = false;
    protected RotatableMatrix transformation = new RotatableMatrix();
    protected RotatableMatrix exportTransformation = new RotatableMatrix();

    protected Rect imageRect = new Rect();

    @Override
    public final View asView(Context context) {
        return this;
    }

    @Override
    public void handleGesture(TouchGesture touchGesture) {

    }

    @Override
    public boolean onScroll(TouchGesture touchGesture) {
        return false;
    }

    @Override
    public boolean onScale(TouchGesture touchGesture) {
        return false;
    }

    @Override
    public boolean isAnimating() {
        return false;
    }

    @Override
    public boolean onLongPress(TouchGesture touchGesture) {
        // did not handle the touch event
        return false;
    }

    @Override
    @Deprecated
    public void setLayerContainerCallback(LayerContainerView layerContainerCallback) {
    }

    public void setLayerDirty(boolean b) {

    }

    /**
     * inRedrawCycle is true when no redraw runnable is posted. redrawPending records requests that
     * arrived while one was posted.
     */
    private volatile boolean inRedrawCycle = true;
    private volatile boolean redrawPending = false;

    /**
     * Reopens the cycle and, if requests came in meanwhile, issues exactly one more redraw for all
     * of them.
     */
    private Runnable redrawRunnable = new Runnable() {
        @Override
        public void run() {
            inRedrawCycle = true;
            if (redrawPending) {
                redrawPending = false;
                requestRedraw();
            }
        }
    };

    protected abstract ResourceHolder render(ResourceHolder resources);

    /**
     * Export fields are overwritten on every call. Callers set them here rather than through the
     * separate setters.
     */
    public ResourceHolder prepareAndRender(ResourceHolder resources, boolean exportMode, int imageWidth, int imageHeight, float exportWidth, float exportHeight) {
        imageRect.set(0, 0, imageWidth, imageHeight);
        this.exportMode = exportMode;
        this.exportWidth = exportWidth;
        this.exportHeight = exportHeight;

        // Call onFirstFrame, check if the texture has changed, set flags
        if (firstFrame) {
            onFirstFrame();
            firstFrame = false;
        }

        if (!exportMode) {
            // A null texture counts as id 0 with update count 0. The -1 starting values therefore
            // still make the first non-export frame dirty.
            int tex = resources.texture == null ? 0 : resources.texture.getTextureId();
            long count = resources.texture == null ? 0 : resources.texture.getUpdateCount();

            // Example: last frame saw texture 5 at count 3; a new upload raises the count to 4, so
            // both flags are set.
            if (lastTimestamp != count || lastKey != tex) {
                transformDirty = true;
                dirty = true;
            }

            lastKey = tex;
            lastTimestamp = count;
        }

        return render(resources);
    }

    @Override
    public void reset() {

    }

    /**
     * Called once, before the first invocation of render.
     */
    public abstract void onFirstFrame();
    /**
     * Public, so setting it back to true makes onFirstFrame run again on the next
     * prepareAndRender.
     */
    public boolean firstFrame = true;

    private volatile boolean dirty = true;
    private volatile boolean transformDirty = true;

    public void markDirty() {
        dirty = true;
    }

    public void markAllDirty() {
        dirty = true;
        transformDirty = true;
    }

    /**
     * In export mode the float export size is truncated toward zero; otherwise the image rect size
     * set by prepareAndRender is used.
     */
    public int getCalculatedHeight() {
        return isExportMode() ? (int) exportHeight : imageRect.height();
    }

    public int getCalculatedWidth() {
        return isExportMode() ? (int) exportWidth : imageRect.width();
    }

    public float getExportHeight() {
        return exportHeight;
    }

    public RenderTarget getExportTextPool() {
        return this.exportTextPool;
    }

    public float getExportWidth() {
        return exportWidth;
    }

    public boolean isExportMode() {
        return exportMode;
    }

    public boolean isTransformDirty() {
        return transformDirty;
    }

    @Deprecated
    @Override
    public final void invalidate() {
        // Forwards to the platform invalidate, then also goes through requestRedraw's coalescing.
        super.invalidate();
        requestRedraw();
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    public void logInstance() {
        int hashCode = System.identityHashCode(this);
        DebugLog.logErrorWithTag("SELFIE_GL_PROCESS", "Object|" + this.getClass().getSimpleName() + "|" + hashCode + "|");
    }

    public void clearDirty() {
        dirty = false;
    }

    public void clearTransformDirty() {
        transformDirty = false;
    }

    // Coalesces redraw requests until the posted runnable has run
    public void requestRedraw() {
        // Only the first request in a cycle refreshes the UI (when willDrawUi is set), notifies
        // the controller and posts the runnable. Later requests set redrawPending instead.
        if (inRedrawCycle) {
            inRedrawCycle = false;

            if (willDrawUi) {
                refresh();
            }

            controller.notifyCanvasChanged();
            post(redrawRunnable);
        } else {
            redrawPending = true;
        }
    }

    @Deprecated
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Deprecated
    @Override
    public final void postInvalidate() {
        super.postInvalidate();
        requestRedraw();
    }

    public void setExportHeight(int exportHeight) {
        this.exportHeight = exportHeight;
    }

    public void setExportMode(boolean exportMode) {
        this.exportMode = exportMode;
    }

    public void setExportTextPool(RenderTarget exportTextPool) {
        this.exportTextPool = exportTextPool;
    }

    public void setExportWidth(float exportWidth) {
        this.exportWidth = exportWidth;
    }

    RenderTarget exportTextPool;

    private int lastKey = -1;
    private long lastTimestamp = -1;

    /**
     * Both matrices receive the same value. onTransformChanged does nothing, and transformDirty is
     * not set here.
     */
    @Override
    public void setTransformation(RotatableMatrix matrix) {
        exportTransformation.set(matrix);
        transformation.set(matrix);
        onTransformChanged();
    }

    private void onTransformChanged() {
        // no-op
    }
}
