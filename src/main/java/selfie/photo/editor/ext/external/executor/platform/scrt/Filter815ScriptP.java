/*
 * Wraps a GL shader program whose sources come from two native methods via AppUtils.decodeBase64,
 * with sTexture on texture unit 0, sTexture2 on unit 1, and a strength float. Each location is
 * fetched by name once and cached; a -1 result is looked up again on the next call. Uniform writes
 * apply to the current program, so this program must be in use first.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter815ScriptP extends Program {
    private int sTextureLocation = -1;
    private int strengthLocation = -1;
    private int sTexture2Location = -1;

    public Filter815ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter815ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter815ScriptPFS())));
    }

    public void bindSTexture(GlTexture texture) {
        if (sTextureLocation == -1) {
            sTextureLocation = uniformLocation("sTexture");
        }
        texture.setFilter(sTextureLocation, GLES20.GL_TEXTURE0);
    }

    public void bindSTexture2(GlTexture texture) {
        if (sTexture2Location == -1) {
            sTexture2Location = uniformLocation("sTexture2");
        }
        // Unit 1 is used so this binding does not replace the sTexture binding on unit 0.
        texture.setFilter(sTexture2Location, GLES20.GL_TEXTURE1);
    }

    public void setStrength(float value) {
        if (strengthLocation == -1) {
            strengthLocation = uniformLocation("strength");
        }
        GLES20.glUniform1f(strengthLocation, value);
    }

    public static native String Filter815ScriptPVS();

    public static native String Filter815ScriptPFS();
}
