/*
 * Creates a GL shader program from vertex and fragment source that two native methods return
 * Base64-encoded. It exposes three texture samplers and a float strength uniform. Each method
 * looks up its uniform location only on its first call, stores it, and then binds the texture or
 * writes the value through it.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter735ScriptP extends Program {
    /**
     * A value of -1 means the location is still unknown. A -1 from uniformLocation keeps it that
     * way, so the lookup runs again.
     */
    private int texture3Handle = -1;
    private int textureHandle = -1;
    private int strengthHandle = -1;
    private int texture2Handle = -1;

    public Filter735ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter735ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter735ScriptPFS())));
    }

    public void bindTexture(GlTexture glTexture) {
        if (this.textureHandle == -1) {
            this.textureHandle = uniformLocation("sTexture");
        }
        // Units are kept distinct: sTexture3 on 0, sTexture on 1 and sTexture2 on 2.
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
        // This takes effect only while this program is in use.
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public static native String Filter735ScriptPFS();

    public static native String Filter735ScriptPVS();
}
