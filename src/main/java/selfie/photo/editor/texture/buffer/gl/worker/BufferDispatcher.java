/*
 * Runs tasks on one worker thread. dispatch posts any task as given, and dispatchGl posts an
 * exclusive task that gives the thread its own EGL context. Each dispatchGl run first destroys the
 * context and pbuffer from an earlier call, so repeated calls replace them rather than pile them
 * up.
 */
package selfie.photo.editor.texture.buffer.gl.worker;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import selfie.photo.editor.ext.internal.cmp.animation.ThreadPool;

/**
 * ThreadPool's exclusive thread. dispatchGl gives it a context shared with the surface's context
 * (on a 1x1 pbuffer), so exclusive tasks can create and fill textures off the render thread.
 */
public class BufferDispatcher extends ThreadPool.WorkerThread {
    /**
     * The EGL attribute key for the client API version; it is paired with glVersion when the
     * context is created.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private EGLContext sharedContext;
    private EGLSurface surface;

    public BufferDispatcher() {
        super("BufferDispatcher-" + System.currentTimeMillis());
    }

    public void dispatch(int what, int key, Object task) {
        post(what, key, task);
    }

    public void dispatchGl(final EGL10 egl, final EGLContext context, final EGLDisplay display, final EGLConfig config, final int glVersion) {
        post(0, 0, new ThreadPool.ExclusiveTask() {
            @Override
            public void run() {
                if (sharedContext != null) {
                    // The old context is unbound from this thread before it and its surface are
                    // destroyed.
                    egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                    egl.eglDestroySurface(display, surface);
                    egl.eglDestroyContext(display, sharedContext);
                }
                // Passing the surface's context as the share context lets textures created here be
                // used by that context.
                sharedContext = egl.eglCreateContext(display, config, context, new int[]{EGL_CONTEXT_CLIENT_VERSION, glVersion, EGL10.EGL_NONE});
                // A 1x1 pbuffer gives the context a surface to be made current on, without any
                // on-screen window.
                surface = egl.eglCreatePbufferSurface(display, config, new int[]{EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE});
                egl.eglMakeCurrent(display, surface, surface, sharedContext);
            }
        });
    }
}
