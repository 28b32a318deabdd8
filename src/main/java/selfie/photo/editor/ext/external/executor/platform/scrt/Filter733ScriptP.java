/*
 * Wraps a GL shader program whose source comes as Base64 text from two native methods and is
 * decoded in the constructor. It has three texture samplers and one float strength uniform. Each
 * bind or set method fetches its uniform location on first use, caches it in a field and reuses it
 * after that.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter733ScriptP extends Program {
    /**
     * -1 marks a location that has not been fetched; a -1 result from uniformLocation leaves the
     * field unset, so the lookup repeats.
     */
    private int texture3Handle = -1;
    private int textureHandle = -1;
    private int strengthHandle = -1;
    private int texture2Handle = -1;

    public Filter733ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter733ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter733ScriptPFS())));
    }

    public void bindTexture(GlTexture glTexture) {
        if (this.textureHandle == -1) {
            this.textureHandle = uniformLocation("sTexture");
        }
        // No two samplers share a unit: sTexture3 uses unit 0, sTexture uses 1 and sTexture2 uses
        // 2.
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
        // The value only lands if this program is the one currently in use.
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public static native String Filter733ScriptPFS();

    public static native String Filter733ScriptPVS();
}
