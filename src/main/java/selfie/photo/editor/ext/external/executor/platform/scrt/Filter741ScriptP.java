/*
 * Wraps a GL shader program decoded from Base64 text that two native methods return. It has one
 * sampler on unit 0 and a float strength uniform, and both locations are cached after their first
 * lookup.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter741ScriptP extends Program {
    /**
     * -1 means the location has not been fetched yet; a -1 from uniformLocation makes the lookup
     * repeat.
     */
    private int textureHandle = -1;
    private int strengthHandle = -1;

    public Filter741ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter741ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter741ScriptPFS())));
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
        // glUniform1f acts on the program in use, so activate this one before setting strength.
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public static native String Filter741ScriptPFS();

    public static native String Filter741ScriptPVS();
}
