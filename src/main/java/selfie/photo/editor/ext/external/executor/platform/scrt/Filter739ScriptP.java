/*
 * Creates a GL shader program whose vertex and fragment source arrive Base64-encoded from two
 * native methods. It offers three texture samplers and a float strength uniform. Each method
 * fetches its uniform location once, stores it in a field, and uses the stored value on every
 * later call.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter739ScriptP extends Program {
    /**
     * -1 marks an unfetched location. A -1 returned by uniformLocation leaves the field unchanged,
     * so the lookup is tried again.
     */
    private int texture3Handle = -1;
    private int textureHandle = -1;
    private int strengthHandle = -1;
    private int texture2Handle = -1;

    public Filter739ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter739ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter739ScriptPFS())));
    }

    public void bindTexture(GlTexture glTexture) {
        if (this.textureHandle == -1) {
            this.textureHandle = uniformLocation("sTexture");
        }
        // The samplers get separate units: sTexture3 on 0, sTexture on 1 and sTexture2 on 2.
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
        // This writes to whichever program is active, so make this program current first.
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public static native String Filter739ScriptPFS();

    public static native String Filter739ScriptPVS();
}
