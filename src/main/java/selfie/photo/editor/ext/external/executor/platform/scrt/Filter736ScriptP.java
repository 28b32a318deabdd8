/*
 * Holds a GL shader program built from Base64 shader text that two native methods supply. It
 * offers three texture samplers and a float strength uniform. Uniform locations are fetched
 * lazily, one per method, and kept in fields so later calls skip the lookup.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter736ScriptP extends Program {
    /**
     * -1 stands for "not looked up yet"; if uniformLocation returns -1, the next call simply
     * repeats the lookup.
     */
    private int texture3Handle = -1;
    private int textureHandle = -1;
    private int strengthHandle = -1;
    private int texture2Handle = -1;

    public Filter736ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter736ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter736ScriptPFS())));
    }

    public void bindTexture(GlTexture glTexture) {
        if (this.textureHandle == -1) {
            this.textureHandle = uniformLocation("sTexture");
        }
        // Texture units are assigned so none overlap: sTexture3 on 0, sTexture on 1 and sTexture2
        // on 2.
        glTexture.setFilter(this.textureHandle, GLES20.GL_TEXTURE1);
    }

    public void bindTexture2(GlTexture glTexture) {
        if (this.texture2Handle == -1) {
            this.texture2Handle = uniformLocation("sTexture2");
        }
        glTexture.setFilter(this.texture2Handle, GLES20.GL_TEXTURE2);
    }

    public void bindTexture3(GlTexture glTexture) {
        if (this.texture3Handle == -1) {
            this.texture3Handle = uniformLocation("sTexture3");
        }
        glTexture.setFilter(this.texture3Handle, GLES20.GL_TEXTURE0);
    }

    public void setStrength(float f) {
        if (this.strengthHandle == -1) {
            this.strengthHandle = uniformLocation("strength");
        }
        // glUniform1f targets the program currently in use, so activate this program first.
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public static native String Filter736ScriptPFS();

    public static native String Filter736ScriptPVS();
}
