/*
 * Wraps a GL shader program built from native-supplied source strings decoded by
 * AppUtils.decodeBase64. It has one sampler, sTexture on texture unit 0, and a strength float
 * uniform. Both locations are looked up by name on first use and kept in fields initialised to -1.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter816ScriptP extends Program {
    private int sTextureLocation = -1;
    private int strengthLocation = -1;

    public Filter816ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter816ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter816ScriptPFS())));
    }

    public void bindSTexture(GlTexture texture) {
        if (sTextureLocation == -1) {
            sTextureLocation = uniformLocation("sTexture");
        }
        texture.setFilter(sTextureLocation, GLES20.GL_TEXTURE0);
    }

    public void setStrength(float value) {
        if (strengthLocation == -1) {
            strengthLocation = uniformLocation("strength");
        }
        // glUniform1f changes only the program currently in use, so this program must be current
        // when the method is called.
        GLES20.glUniform1f(strengthLocation, value);
    }

    public static native String Filter816ScriptPVS();

    public static native String Filter816ScriptPFS();
}
