/*
 * Renders an OpenGL scene on demand, for subclasses that supply initScene and drawScene. Redraw
 * requests funnel through scheduleRedraw, which asks for at most one frame per pass of the UI
 * message loop and folds any extra requests into one follow-up through postRedraw. Each frame runs
 * the first pending EGL call from the context factory, clears the surface and feeds a frame-rate
 * estimate to the canvas controller's smooth rotation. It then builds the scene once per GL
 * surface and draws it. The first frame after an idle period posts a visible VisibilityState, and
 * a 500 ms timer task posts an invisible one once frames stop.
 */
package selfie.photo.editor.ext.internal.component.render;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import selfie.photo.editor.R;
import selfie.photo.editor.icon.IconFactory;
import selfie.photo.editor.engine.gles.canvas.egl.EglConfigChooser;
import selfie.photo.editor.engine.gles.canvas.egl.EglContextFactory;
import selfie.photo.editor.engine.gles.canvas.egl.GlFlags;
import selfie.photo.editor.geometry2.RotatableMatrix;
import selfie.photo.editor.opengl.GlResource;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.ThreadPool;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.componentview.LayerContainerView;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.other.VisibilityState;

public abstract class GlRenderLayer extends GlSurfaceLayer implements Renderable, GLSurfaceView.Renderer {
    /**
     * Runs on the UI thread after scheduleRedraw posts it. It marks the layer idle again, and if
     * requests arrived meanwhile it issues exactly one more redraw.
     */
    private Runnable postRedraw = new Runnable() {
        public void run() {
            redrawIdle = true;
            if (redrawPending) {
                redrawPending = false;
                redraw();
            }
        }
    };
    /**
     * True when the next frame should announce visibility. The first frame clears it, and
     * RedrawTask sets it again once 500 ms pass with no new frame.
     */
    boolean frameRedrawAllowed;
    private Timer timer;
    private RedrawTask redrawTask;
    private long lastFrameTime;
    protected Rect bounds;
    /**
     * redrawPending records requests that arrived while a redraw was in flight. redrawIdle is
     * false from scheduleRedraw until postRedraw runs.
     */
    private volatile boolean redrawPending, redrawIdle;
    private float aspectRatio;
    private EglContextFactory contextFactory;
    private boolean needsInit;

    /**
     * Each frame cancels and reschedules this task on the Timer thread, so it only fires after 500
     * ms without a frame.
     */
    private class RedrawTask extends TimerTask {

        @Override
        public void run() {
            getStateHandler().getEventBus().post(new VisibilityState(false));
            frameRedrawAllowed = true;
        }
    }

    private void redraw() {
        scheduleRedraw();
    }

    public GlRenderLayer(Context context) {
        super(context);

        new RotatableMatrix();
        bounds = new Rect();
        redrawPending = false;
        redrawIdle = true;

        // Float.MIN_VALUE marks the ratio as unset until the first onSurfaceChanged.
        aspectRatio = Float.MIN_VALUE;
        needsInit = true;

        // Kept as a field because onDrawFrame takes pending calls from this factory.
        contextFactory = new EglContextFactory(2);

        setId(R.id.gdlMainView);
        setEGLConfigChooser(new EglConfigChooser(false, 2));
        setEGLContextFactory(contextFactory);
        setRenderer(this);
        // Frames are drawn only after requestRender, which scheduleRedraw and the base class
        // issue.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setPreserveEGLContextOnPause(true);
        timer = new Timer();
        frameRedrawAllowed = true;

    }

    @Override
    public void reset() {
    }

    @Override
    public void handleGesture(TouchGesture event) {
    }

    @Override
    public boolean onScroll(TouchGesture event) {
        return false;
    }

    @Override
    public boolean onScale(TouchGesture event) {
        return false;
    }

    @Override
    public boolean isAnimating() {
        return false;
    }

    @Override
    public boolean onLongPress(TouchGesture touchGesture) {
        return false;
    }

    @Override
    public final View asView(Context context) {
        return this;
    }

    @Override
    @Deprecated
    public final void invalidate() {
        super.invalidate();
        scheduleRedraw();
    }

    public void scheduleRedraw() {
        // While a redraw is in flight, the request is only remembered. For example, three calls
        // before postRedraw runs give one render now and one more from postRedraw.
        redrawPending |= !redrawIdle;
        if (!redrawIdle) return;
        redrawIdle = false;
        requestRender();
        if (drawUi) requestFit();
        post(postRedraw);
    }

    public abstract void initScene() throws IllegalAccessException, InstantiationException;

    public abstract void drawScene() throws InterruptedException;

    @Override
    public void onDrawFrame(final GL10 gl) {
        // Set once resources are released or the surface is destroyed, so no GL calls are made
        // against a dead context.
        if (surfaceGone) return;
        try {
            if (frameRedrawAllowed) {
                getStateHandler().getEventBus().post(new VisibilityState(true));
                frameRedrawAllowed = false;
            }
            // The global flag is cleared only when a call is actually taken, so a null result
            // leaves it set and the take is tried again next frame.
            if (GlFlags.pendingDispatch) {
                final EglContextFactory.PendingCall call = contextFactory.takePending();
                if (call != null) {
                    GlFlags.pendingDispatch = false;
                    ThreadPool.getInstance().dispatchGl(call.egl, call.context, call.display, call.config, call.id);
                }
            }
            // Blend, culling and depth are reset every frame because drawScene code may have left
            // them on.
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDisable(GLES20.GL_CULL_FACE);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            final float[] bg = IconFactory.getBackgroundRgba();
            GLES20.glClearColor(bg[0], bg[1], bg[2], bg[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // Times are in milliseconds and diff is at least 1, so the division never divides by
            // zero. A 16 ms gap gives 1000 / 16 = 62 in long arithmetic. On the first frame
            // lastFrameTime is 0, so diff is huge and nT is 0.
            final long st = lastFrameTime;
            lastFrameTime = System.nanoTime() / 1_000_000;
            final long diff = Math.max(lastFrameTime - st, 1);
            final float nT = 1_000 / diff;

            manager.smoothRotation(nT);

            // Drawing is skipped until the view is attached, has a nonzero size and the controller
            // has bounds.
            if (attached && bounds.width() > 0 && bounds.height() > 0 && manager.getBounds() != null) {

                // needsInit is cleared only after initScene returns, so an exception there makes
                // the next frame try again.
                if (needsInit) {
                    initScene();
                    needsInit = false;
                }
                drawScene();
            }
            GLES20.glFinish();
        } catch (Throwable t) {
            ErrorReporter.describeWithContext(t, getStateHandler().toJson().toString());
        } finally {
            // Rescheduling in finally restarts the idle countdown even for frames that failed or
            // were skipped.
            try {
                if (redrawTask != null) {
                    redrawTask.cancel();
                }
                redrawTask = new RedrawTask();
                timer.schedule(redrawTask, 500);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach cancels and drops the timer, and a cancelled Timer cannot schedule again, so a
        // new one is made on reattach.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);

    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                GlResource.setViewport(0, 0, width, height);
                GLES20.glDisable(GLES20.GL_DITHER);
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
            }
        });

        aspectRatio = aspectRatio == Float.MIN_VALUE ? width / height : aspectRatio;
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        // A new surface brings a new GL context, so scene objects built by initScene must be
        // rebuilt on the next frame.
        needsInit = true;
    }

    @Override
    @Deprecated
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    @Deprecated
    public final void postInvalidate() {
        super.postInvalidate();
        scheduleRedraw();
    }

    @Override
    @Deprecated
    public void setLayerContainerCallback(LayerContainerView layerContainer) {
    }

    @Override
    public void setTransformation(RotatableMatrix transformation) {
        // The matrix is not stored; a new transformation only triggers a redraw.
        redraw();
    }

    @Override
    protected void attachStateHandler(StateHandler stateHandler) {
        super.attachStateHandler(stateHandler);
    }
}
