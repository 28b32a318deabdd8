/*
 * Wraps a GL shader program built from Base64 shader text that two native methods return. It has
 * two samplers and a float strength uniform, and each location is looked up lazily and kept.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter806ScriptP extends Program {
    /**
     * -1 means not yet looked up; a -1 returned by uniformLocation keeps the field at -1, so later
     * calls retry.
     */
    private int textureHandle = -1;
    private int strengthHandle = -1;
    private int texture2Handle = -1;

    public Filter806ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter806ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter806ScriptPFS())));
    }

    public void bindTexture(GlTexture glTexture) {
        if (this.textureHandle == -1) {
            this.textureHandle = uniformLocation("sTexture");
        }
        // sTexture sits on unit 0 and sTexture2 on unit 1, which keeps the samplers separate.
        glTexture.setFilter(this.textureHandle, GLES20.GL_TEXTURE0);
    }

    public void bindTexture2(GlTexture glTexture) {
        if (this.texture2Handle == -1) {
            this.texture2Handle = uniformLocation("sTexture2");
        }
        glTexture.setFilter(this.texture2Handle, GLES20.GL_TEXTURE1);
    }

    public void setStrength(float f) {
        if (this.strengthHandle == -1) {
            this.strengthHandle = uniformLocation("strength");
        }
        // This only reaches this program while it is the current one.
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public static native String Filter806ScriptPFS();

    public static native String Filter806ScriptPVS();
}
