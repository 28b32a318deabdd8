/*
 * Wraps a GL shader program whose sources are native strings decoded by AppUtils.decodeBase64,
 * with a bg sampler on texture unit 0 and a foreground sampler on unit 1. An int mode and a float
 * opacity are also set as uniforms. Each location is fetched by name once and cached, and writes
 * reach this program only while it is current.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLBlendScript7P extends Program {
    private int bgLocation = -1;
    private int modeLocation = -1;
    private int foregroundLocation = -1;
    private int opacityLocation = -1;

    public GDLBlendScript7P() {
        super(new VertexShader(AppUtils.decodeBase64(GDLBlendScript7PVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLBlendScript7PFS())));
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
        // glUniform1i requires an integer-typed uniform, and GL raises GL_INVALID_OPERATION if
        // mode is declared as float.
        GLES20.glUniform1i(modeLocation, mode);
    }

    public void setOpacity(float value) {
        if (opacityLocation == -1) {
            // The lookup uses the name opacity_input, not opacity, so that name is what the shader
            // must declare.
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

    public static native String GDLBlendScript7PVS();

    public static native String GDLBlendScript7PFS();
}
