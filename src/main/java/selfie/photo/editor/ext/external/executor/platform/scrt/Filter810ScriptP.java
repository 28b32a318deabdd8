/*
 * Wraps a GL shader program whose sources come from two native methods through
 * AppUtils.decodeBase64, exposing sTexture on texture unit 0, sTexture2 on unit 1, and a strength
 * float. Locations are resolved by name the first time each method runs and are kept in fields
 * initialised to -1. Uniform writes land on the program currently in use, so callers make this one
 * current on the GL thread first.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter810ScriptP extends Program {
    private int sTextureLocation = -1;
    private int strengthLocation = -1;
    private int sTexture2Location = -1;

    public Filter810ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter810ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter810ScriptPFS())));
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
        // Unit 1 keeps the second image separate from sTexture, which occupies unit 0.
        texture.setFilter(sTexture2Location, GLES20.GL_TEXTURE1);
    }

    public void setStrength(float value) {
        if (strengthLocation == -1) {
            strengthLocation = uniformLocation("strength");
        }
        GLES20.glUniform1f(strengthLocation, value);
    }

    public static native String Filter810ScriptPVS();

    public static native String Filter810ScriptPFS();
}
