/*
 * Holds a GL shader program built from Base64 shader text that two native methods supply. It has
 * two samplers and a float strength uniform. Each uniform location is looked up lazily and cached.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter740ScriptP extends Program {
    /**
     * A field stays at -1 until its lookup succeeds, and a -1 result means the lookup is tried
     * again next time.
     */
    private int textureHandle = -1;
    private int strengthHandle = -1;
    private int texture2Handle = -1;

    public Filter740ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter740ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter740ScriptPFS())));
    }

    public void bindTexture(GlTexture glTexture) {
        if (this.textureHandle == -1) {
            this.textureHandle = uniformLocation("sTexture");
        }
        // sTexture is on unit 0 and sTexture2 on unit 1, which keeps the two samplers apart.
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
        // This only takes effect while this program is the current one.
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public static native String Filter740ScriptPFS();

    public static native String Filter740ScriptPVS();
}
