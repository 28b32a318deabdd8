/*
 * Creates a GL shader program from Base64 shader sources supplied by two native methods. It offers
 * two samplers and a float strength uniform. Each method caches its uniform location the first
 * time it runs.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter803ScriptP extends Program {
    /**
     * -1 marks a location that has not been looked up; a -1 result leads to another lookup on the
     * next call.
     */
    private int textureHandle = -1;
    private int strengthHandle = -1;
    private int texture2Handle = -1;

    public Filter803ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter803ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter803ScriptPFS())));
    }

    public void bindTexture(GlTexture glTexture) {
        if (this.textureHandle == -1) {
            this.textureHandle = uniformLocation("sTexture");
        }
        // Units are split so the samplers differ: sTexture on 0 and sTexture2 on 1.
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
        // This takes effect only while this program is in use.
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public static native String Filter803ScriptPFS();

    public static native String Filter803ScriptPVS();
}
