/*
 * createContext makes an unshared context of glVersion, records it with its display and config in
 * a PendingCall, and raises GlFlags.pendingDispatch. takePending later hands that call out exactly
 * once. destroyContext drops the call only if it names the context being destroyed, so takePending
 * never returns a call for a context already destroyed here. The pending field is read and written
 * only under this object's monitor, while the flag is set outside it and is not cleared in this
 * class.
 */
package selfie.photo.editor.engine.gles.canvas.egl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates the surface's OpenGL ES context and keeps a PendingCall for it, so that the GL thread
 * can hand the context on to a worker that shares it (GlFlags.pendingDispatch, takePending).
 */
public class EglContextFactory implements GLSurfaceView.EGLContextFactory {
    /**
     * EGL attribute key for the client version, which EGL10 does not define.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private final int glVersion;
    private PendingCall pending;

    public EglContextFactory(int glVersion) {
        this.glVersion = glVersion;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, glVersion, EGL10.EGL_NONE};
        // Passing EGL_NO_CONTEXT as the share context means this context shares objects with no
        // other.
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
        synchronized (this) {
            // Replaces any call not yet taken, so only the latest context is kept.
            pending = new PendingCall(egl, context, display, config, glVersion);
        }
        // A volatile write, so a thread polling the flag sees it once the call has been stored.
        GlFlags.pendingDispatch = true;
        return context;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        synchronized (this) {
            // Compared by identity, so a call for a newer context stays in place.
            if (pending != null && pending.context == context) {
                pending = null;
            }
        }
        egl.eglDestroyContext(display, context);
    }

    /**
     * Returns the call for the last created context once, or null.
     */
    public synchronized PendingCall takePending() {
        // Take and clear: a second call returns null until createContext runs again.
        PendingCall call = pending;
        pending = null;
        return call;
    }

    public static class PendingCall {
        public final EGL10 egl;
        public final EGLContext context;
        public final EGLDisplay display;
        public final EGLConfig config;
        /**
         * Holds the client version that createContext passed in.
         */
        public final int id;

        PendingCall(EGL10 egl, EGLContext context, EGLDisplay display, EGLConfig config, int id) {
            this.egl = egl;
            this.context = context;
            this.display = display;
            this.config = config;
            this.id = id;
        }
    }
}
