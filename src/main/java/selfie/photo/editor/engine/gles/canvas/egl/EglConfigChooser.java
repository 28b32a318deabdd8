/*
 * Builds an attribute list from the two constructor flags and asks EGL for at most one matching
 * config, returning it or throwing.
 */
package selfie.photo.editor.engine.gles.canvas.egl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an RGBA8888 config renderable with the given OpenGL ES version, with a 16 bit depth
 * buffer when withDepth is set.
 */
public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * EGL's renderable-type bit for ES 2, which EGL10 does not define. It is requested for
     * glVersion 2 and above; lower versions use the ES 1 bit, 1.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private final boolean withDepth;
    private final int glVersion;

    public EglConfigChooser(boolean withDepth, int glVersion) {
        this.withDepth = withDepth;
        this.glVersion = glVersion;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // A depth size of 0 is only a minimum, so configs with a depth buffer can still match when
        // withDepth is false.
        int[] attribs = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, withDepth ? 16 : 0,
                EGL10.EGL_RENDERABLE_TYPE, glVersion >= 2 ? EGL_OPENGL_ES2_BIT : 1,
                EGL10.EGL_NONE
        };
        int[] count = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // Fails when the call itself fails or when zero configs match. With room for only one
        // config, EGL's own sort order decides which one is returned.
        if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] <= 0) {
            throw new IllegalArgumentException("No EGL config for OpenGL ES " + glVersion);
        }
        return configs[0];
    }
}
