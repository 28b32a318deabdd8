package selfie.photo.editor;

import android.graphics.PixelFormat;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import javax.microedition.khronos.opengles.GL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the device's EGL: GLSurfaceView's thread gets a context and a surface that
 * always succeed, so it runs the editor's renderers. Robolectric turns the GL calls themselves
 * into no-ops; pixels read back are blank.
 */
@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowEglDevice {
    /** The window's surface for each GL view under view, as the device gives it once the window shows. */
    public static void createSurfaces(View view) {
        if (view instanceof GLSurfaceView) {
            GLSurfaceView gl = (GLSurfaceView) view;
            gl.surfaceCreated(gl.getHolder());
            gl.surfaceChanged(gl.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) createSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    @Implementation protected void start() { }

    @Implementation protected boolean createSurface() { return true; }

    @Implementation protected GL createGL() { return null; }

    @Implementation protected int swap() { return 0x3000; } // EGL_SUCCESS

    @Implementation protected void destroySurface() { }

    @Implementation protected void finish() { }

    /** The device's native-lib, which the GL wrappers' class loads; none of its functions is called. */
    @Implements(className = "selfie.photo.editor.other.Native", isInAndroidSdk = false)
    public static class NativeLib {
        @Implementation protected static void __staticInitializer__() { }
    }

    /** The device's GL limits that the editor asks for. */
    @Implements(GLES10.class)
    public static class Limits {
        @Implementation
        protected static void glGetIntegerv(int name, int[] values, int offset) {
            if (name == GLES10.GL_MAX_TEXTURE_SIZE) values[offset] = 4096;
        }
    }
}
