/*
 * Wraps a GL shader program built from two decoded native source strings, exposing two samplers
 * and a strength float. bindSTexture uses texture unit 0 and bindSTexture2 uses unit 1, so both
 * images can be bound at once. Locations are looked up by name on first use and cached in fields
 * starting at -1. Writes target the current program, so make this one current on the GL thread
 * first.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter814ScriptP extends Program {
    private int sTextureLocation = -1;
    private int strengthLocation = -1;
    private int sTexture2Location = -1;

    public Filter814ScriptP() {
        // The native library backing these methods must be loaded before this runs, otherwise an
        // UnsatisfiedLinkError is thrown.
        super(new VertexShader(AppUtils.decodeBase64(Filter814ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter814ScriptPFS())));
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

    public static native String Filter814ScriptPVS();

    public static native String Filter814ScriptPFS();
}
