/*
 * Builds a GL shader program from two Base64 strings returned by native methods. It exposes a
 * single sampler bound to unit 0 and a float strength uniform, and each location is looked up once
 * and then cached.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter801ScriptP extends Program {
    /**
     * Holds -1 until the location is looked up; if uniformLocation yields -1, the next call looks
     * it up again.
     */
    private int textureHandle = -1;
    private int strengthHandle = -1;

    public Filter801ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter801ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter801ScriptPFS())));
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
        // The value lands only in the program currently in use.
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public static native String Filter801ScriptPFS();

    public static native String Filter801ScriptPVS();
}
