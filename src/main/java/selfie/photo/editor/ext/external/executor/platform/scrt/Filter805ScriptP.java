/*
 * Builds a GL shader program from two Base64 shader strings that native methods supply. It binds a
 * single sampler to unit 0 and sets a float strength uniform, caching each location after its
 * first lookup.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter805ScriptP extends Program {
    /**
     * -1 means the location has not been fetched yet; if uniformLocation returns -1, the lookup
     * happens again.
     */
    private int textureHandle = -1;
    private int strengthHandle = -1;

    public Filter805ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter805ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter805ScriptPFS())));
    }

    public void bindTexture(GlTexture glTexture) {
        if (this.textureHandle == -1) {
            this.textureHandle = uniformLocation("sTexture");
        }
        glTexture.setFilter(this.textureHandle, GLES20.GL_TEXTURE0);
    }

    public void setStrength(float f) {
        if (this.strengthHandle == -1) {
            this.strengthHandle = uniformLocation("strength");
        }
        // glUniform1f targets whichever program is in use, so activate this program first.
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public static native String Filter805ScriptPFS();

    public static native String Filter805ScriptPVS();
}
