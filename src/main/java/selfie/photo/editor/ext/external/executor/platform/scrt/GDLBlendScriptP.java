/*
 * Builds a shader program from two native source strings passed through AppUtils.decodeBase64,
 * then feeds it a background texture, a foreground texture, an integer mode and a float opacity.
 * Each setter resolves its uniform location once and reuses it. The glUniform calls act on the
 * current program, so this program must be in use before any setter runs.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLBlendScriptP extends Program {

    public static native String GDLBlendScriptPVS();

    public static native String GDLBlendScriptPFS();

    /**
     * -1 marks a location not yet looked up.
     */
    private int bgLocation = -1;
    private int modeLocation = -1;
    private int foregroundLocation = -1;
    private int opacityLocation = -1;

    public GDLBlendScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLBlendScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLBlendScriptPFS())));
    }

    public void bindBackground(GlTexture bg) {
        if (bgLocation == -1) {
            bgLocation = uniformLocation("bg");
        }
        bg.setFilter(bgLocation, GLES20.GL_TEXTURE0);
    }

    public void setMode(int mode) {
        if (modeLocation == -1) {
            modeLocation = uniformLocation("mode");
        }
        GLES20.glUniform1i(modeLocation, mode);
    }

    public void setOpacity(float opacity) {
        if (opacityLocation == -1) {
            opacityLocation = uniformLocation("opacity_input");
        }
        GLES20.glUniform1f(opacityLocation, opacity);
    }

    /**
     * Unit 1 keeps the foreground sampler apart from the background, which bindBackground puts on
     * unit 0.
     */
    public void bindForeground(GlTexture foreground) {
        if (foregroundLocation == -1) {
            foregroundLocation = uniformLocation("foreground");
        }
        foreground.setFilter(foregroundLocation, GLES20.GL_TEXTURE1);
    }

}
