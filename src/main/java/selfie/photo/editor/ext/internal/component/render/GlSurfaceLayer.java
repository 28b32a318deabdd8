/*
 * Ties a GLSurfaceView's surface lifecycle to GL resource tracking and to the shared state
 * handler. surfaceCreated queues, on the GL thread, the recording of that thread and the
 * attachment of the context, then sets surfaceReady; surfaceDestroyed and ReleaseResourcesEvent
 * release GL resources again on the GL thread and mark the surface gone. runOnGlThread holds work
 * back until surfaceReady is true. Attaching to the window registers the view with the state
 * handler and hands it to the CanvasController either as its handler or as an attached drawable,
 * depending on drawUi.
 */
package selfie.photo.editor.ext.internal.component.render;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import java.util.HashSet;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;

import selfie.photo.editor.activity.PESEditActivity;
import selfie.photo.editor.engine.gles.canvas.egl.GlExecutor;
import selfie.photo.editor.opengl.GlResource;
import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.ext.internal.cmp.componentview.CanvasDrawable;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.other.ReleaseResourcesEvent;

public abstract class GlSurfaceLayer extends GLSurfaceView implements CanvasDrawable, GlExecutor {
    /**
     * GL threads recorded at surfaceCreated. They are read and changed only inside events queued
     * to the GL thread, and drained on release.
     */
    private HashSet<Thread> pendingThreads = new HashSet<>();
    protected boolean drawUi = false;
    protected boolean attached = false;
    protected CanvasController manager;
    /**
     * surfaceReady becomes true once the GL thread has attached the context. surfaceGone is true
     * from destroy or release until the next surfaceCreated.
     */
    private volatile boolean surfaceReady = false;
    volatile boolean surfaceGone = false;
    private StateHandler stateHandler = null;
    private Thread renderThread;

    public GlSurfaceLayer(Context context) {
        this(context, null, 0);
    }

    public GlSurfaceLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlSurfaceLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        stateHandler = getStateHandler();

        manager = stateHandler.getState(CanvasController.class);

        float density = getResources().getDisplayMetrics().density;
    }

    protected final StateHandler getStateHandler() {
        // Looks the handler up from the context on every call and stores the result in the field.
        return stateHandler = StateHandler.getStateHandler(getContext());
    }

    @Subscribe
    public void onMessageEvent(ReleaseResourcesEvent event) {
        // Release runs only while a surface is live. It is queued so that GL objects are freed on
        // the thread that owns their context: first the current thread, then each recorded thread.
        // After that onDrawFrame stops drawing.
        if (surfaceReady && !surfaceGone) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    GlResource.releaseAllOnThread(Thread.currentThread());
                    for (final Iterator<Thread> iterator = pendingThreads.iterator(); iterator.hasNext(); ) {
                        final Thread t = iterator.next();
                        GlResource.releaseAllOnThread(t);
                        iterator.remove();
                    }
                    surfaceReady = false;
                    surfaceGone = true;
                }
            });
        } else {
            DebugLog.logError("Unable to release resource");
        }
    }

    @Override
    public void onDrawUi(Canvas canvas) {
    }

    public void requestFit() {
        manager.requestFit();
    }

    protected void detachStateHandler(StateHandler stateHandler) {
        manager.attach(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The controller link is set before attached becomes true, and rendering is requested only
        // after the listener is registered.
        attachStateHandler(stateHandler);
        attached = true;
        stateHandler.registerListener(this);
        requestRender();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stateHandler.unregisterListener(this);
        detachStateHandler(stateHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void requestRender() {
        super.requestRender();
    }

    /**
     * The flag is always stored, but it reaches the controller only while attached; otherwise
     * attachStateHandler applies it on attach.
     */
    public void setWillDrawUi(boolean value) {
        drawUi = value;
        if (!attached) return;
        if (drawUi) {
            manager.setHandler(this);
        } else {
            manager.attach(this);
        }
    }

    protected void attachStateHandler(StateHandler stateHandler) {
        if (drawUi) {
            manager.setHandler(this);
        } else {
            manager.attach(this);
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder sh, final int f, final int w, final int h) {
        super.surfaceChanged(sh, f, w, h);
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                GlResource.setViewport(0, 0, w, h);
            }
        });
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // Cleared before the GL-thread setup is queued, so frames can run again for this surface.
        surfaceGone = false;

        queueEvent(new Runnable() {
            @Override
            public void run() {
                pendingThreads.add(Thread.currentThread());
                GlResource.attachContext(GlSurfaceLayer.this);
                surfaceReady = true;
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        surfaceGone = true;
        // Views hosted by PESEditActivity keep their context when the surface is destroyed; other
        // views release it on the GL thread.
        if (!(getContext() instanceof PESEditActivity)) {

            queueEvent(new Runnable() {

                @Override
                public void run() {
                    GlResource.releaseCurrentContext();
                    surfaceReady = false;

                }
            });
        }
    }

    @Override
    public void runOnGlThread(final Runnable runnable) {
        if (Thread.currentThread() == renderThread) {
            // Busy-wait until the GL context is ready
            while (!surfaceReady) {
            }
            runnable.run();
        } else {
            if (!surfaceReady) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Busy-wait until the GL context is ready
                        while (!surfaceReady) {
                        }
                        renderThread = Thread.currentThread();
                        queueEvent(runnable);
                        if (!surfaceGone)
                            requestRender();
                    }
                }).start();
            } else {
                queueEvent(runnable);
                requestRender();
            }

        }
    }
}
