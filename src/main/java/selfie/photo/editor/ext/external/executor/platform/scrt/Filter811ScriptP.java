/*
 * Wraps a GL shader program built from decoded native source strings, with two samplers and one
 * strength float. sTexture is bound on texture unit 0 and sTexture2 on unit 1. Each location is
 * looked up by name on first use and cached; a lookup that returns -1 is retried on the next call.
 * Because glUniform acts on the current program, this program must be in use when any method runs.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter811ScriptP extends Program {
    private int sTextureLocation = -1;
    private int strengthLocation = -1;
    private int sTexture2Location = -1;

    public Filter811ScriptP() {
        // Both native methods run here, so their library must already be loaded or construction
        // throws UnsatisfiedLinkError.
        super(new VertexShader(AppUtils.decodeBase64(Filter811ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter811ScriptPFS())));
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
        texture.setFilter(sTexture2Location, GLES20.GL_TEXTURE1);
    }

    public void setStrength(float value) {
        if (strengthLocation == -1) {
            strengthLocation = uniformLocation("strength");
        }
        GLES20.glUniform1f(strengthLocation, value);
    }

    public static native String Filter811ScriptPVS();

    public static native String Filter811ScriptPFS();
}
