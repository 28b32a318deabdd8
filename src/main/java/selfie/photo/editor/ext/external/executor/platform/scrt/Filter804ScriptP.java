/*
 * Wraps a GL shader program decoded from Base64 text that two native methods return. It has one
 * sampler on unit 0 and a float strength uniform, and both locations are fetched once and reused.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter804ScriptP extends Program {
    /**
     * A field stays at -1 until its location is found; a -1 from uniformLocation causes a fresh
     * lookup next time.
     */
    private int textureHandle = -1;
    private int strengthHandle = -1;

    public Filter804ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter804ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter804ScriptPFS())));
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
        // Writes to the active program, so make this program current before calling.
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public static native String Filter804ScriptPFS();

    public static native String Filter804ScriptPVS();
}
