/*
 * Wraps a GL shader program whose two sources are native strings decoded by AppUtils.decodeBase64.
 * It has one sampler, sTexture on texture unit 0, and a strength float. Each uniform location is
 * resolved by name the first time its method runs, then reused from its field.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter813ScriptP extends Program {
    private int sTextureLocation = -1;
    private int strengthLocation = -1;

    public Filter813ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter813ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter813ScriptPFS())));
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
        // The value is forwarded unchanged with no range check, and it only reaches this program
        // if this program is current.
        GLES20.glUniform1f(strengthLocation, value);
    }

    public static native String Filter813ScriptPVS();

    public static native String Filter813ScriptPFS();
}
