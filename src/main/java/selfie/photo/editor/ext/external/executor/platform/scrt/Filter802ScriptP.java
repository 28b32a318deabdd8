/*
 * Wraps a GL shader program made from Base64 shader text that two native methods return. It has
 * two texture samplers and a float strength uniform, each with its location cached after the first
 * lookup.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter802ScriptP extends Program {
    /**
     * -1 means the location has not been fetched; a -1 from uniformLocation keeps the field at -1,
     * so the lookup repeats.
     */
    private int textureHandle = -1;
    private int strengthHandle = -1;
    private int texture2Handle = -1;

    public Filter802ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter802ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter802ScriptPFS())));
    }

    public void bindTexture(GlTexture glTexture) {
        if (this.textureHandle == -1) {
            this.textureHandle = uniformLocation("sTexture");
        }
        // sTexture takes unit 0 and sTexture2 takes unit 1, so the two never read the same
        // texture.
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
        // glUniform1f applies to the current program, so this program must be active first.
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public static native String Filter802ScriptPFS();

    public static native String Filter802ScriptPVS();
}
