/*
 * Wraps a GL shader program built from two decoded native source strings, blending a bg texture on
 * unit 0 with a foreground texture on unit 1. An int mode and a float opacity are also passed as
 * uniforms. Locations are resolved by name on first use and kept in fields starting at -1, and the
 * program must be current when they are written.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLBlendScript19P extends Program {
    private int bgLocation = -1;
    private int modeLocation = -1;
    private int foregroundLocation = -1;
    private int opacityLocation = -1;

    public GDLBlendScript19P() {
        super(new VertexShader(AppUtils.decodeBase64(GDLBlendScript19PVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLBlendScript19PFS())));
    }

    public void bindBg(GlTexture texture) {
        if (bgLocation == -1) {
            bgLocation = uniformLocation("bg");
        }
        texture.setFilter(bgLocation, GLES20.GL_TEXTURE0);
    }

    public void setMode(int mode) {
        if (modeLocation == -1) {
            modeLocation = uniformLocation("mode");
        }
        // The mode is sent as an integer through glUniform1i, which fails with
        // GL_INVALID_OPERATION if the uniform is declared as float.
        GLES20.glUniform1i(modeLocation, mode);
    }

    public void setOpacity(float value) {
        if (opacityLocation == -1) {
            // The uniform name is opacity_input, which differs from the method and field names.
            opacityLocation = uniformLocation("opacity_input");
        }
        GLES20.glUniform1f(opacityLocation, value);
    }

    public void bindForeground(GlTexture texture) {
        if (foregroundLocation == -1) {
            foregroundLocation = uniformLocation("foreground");
        }
        texture.setFilter(foregroundLocation, GLES20.GL_TEXTURE1);
    }

    public static native String GDLBlendScript19PVS();

    public static native String GDLBlendScript19PFS();
}
