/*
 * Wraps a GL shader program whose sources come from native methods via AppUtils.decodeBase64,
 * combining two textures: bg on texture unit 0 and foreground on unit 1. An int mode and a float
 * opacity are also set as uniforms. Each location is looked up by name on first use and cached,
 * and all writes apply to the current program.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLBlendScript13P extends Program {
    private int bgLocation = -1;
    private int modeLocation = -1;
    private int foregroundLocation = -1;
    private int opacityLocation = -1;

    public GDLBlendScript13P() {
        super(new VertexShader(AppUtils.decodeBase64(GDLBlendScript13PVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLBlendScript13PFS())));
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
        // glUniform1i targets an int or sampler uniform, and GL reports GL_INVALID_OPERATION if
        // the named uniform is declared as float.
        GLES20.glUniform1i(modeLocation, mode);
    }

    public void setOpacity(float value) {
        if (opacityLocation == -1) {
            // The field is named for opacity, but the shader uniform it looks up is opacity_input.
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

    public static native String GDLBlendScript13PVS();

    public static native String GDLBlendScript13PFS();
}
