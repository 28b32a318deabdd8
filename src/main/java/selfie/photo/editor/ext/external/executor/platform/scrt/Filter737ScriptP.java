/*
 * Builds a GL shader program from Base64-encoded shader text returned by two native methods. It
 * exposes four texture samplers and a float strength uniform. Each bind or set method looks up its
 * uniform location the first time it is called, caches it in a field and reuses it afterwards. The
 * four samplers sit on units 0 to 3 without overlap.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter737ScriptP extends Program {
    /**
     * Each field holds -1 until its location is fetched; a -1 result from uniformLocation keeps
     * the lookup repeating on later calls.
     */
    private int texture3Handle = -1;
    private int texture4Handle = -1;
    private int textureHandle = -1;
    private int strengthHandle = -1;
    private int texture2Handle = -1;

    public Filter737ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter737ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter737ScriptPFS())));
    }

    public void bindTexture(GlTexture glTexture) {
        if (this.textureHandle == -1) {
            this.textureHandle = uniformLocation("sTexture");
        }
        // Unit map: sTexture3 on 0, sTexture4 on 1, sTexture on 2 and sTexture2 on 3. Keep them
        // distinct, or two samplers will read the same texture.
        glTexture.setFilter(this.textureHandle, GLES20.GL_TEXTURE2);
    }

    public void bindTexture2(GlTexture glTexture) {
        if (this.texture2Handle == -1) {
            this.texture2Handle = uniformLocation("sTexture2");
        }
        glTexture.setFilter(this.texture2Handle, GLES20.GL_TEXTURE3);
    }

    public void bindTexture3(GlTexture glTexture) {
        if (this.texture3Handle == -1) {
            this.texture3Handle = uniformLocation("sTexture3");
        }
        glTexture.setFilter(this.texture3Handle, GLES20.GL_TEXTURE0);
    }

    public void bindTexture4(GlTexture glTexture) {
        if (this.texture4Handle == -1) {
            this.texture4Handle = uniformLocation("sTexture4");
        }
        glTexture.setFilter(this.texture4Handle, GLES20.GL_TEXTURE1);
    }

    public void setStrength(float f) {
        if (this.strengthHandle == -1) {
            this.strengthHandle = uniformLocation("strength");
        }
        // The value only reaches this program while it is the one in use.
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public static native String Filter737ScriptPFS();

    public static native String Filter737ScriptPVS();
}
