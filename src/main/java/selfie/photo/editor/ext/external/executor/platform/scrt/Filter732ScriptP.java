/*
 * Builds a GL shader program from vertex and fragment source that two native methods return as
 * Base64 text, which is decoded before the shaders are made. Callers bind three textures and set
 * three float uniforms. Each method looks up its uniform location once, keeps it in a field, and
 * then writes through it. The samplers sTexture3, sTexture and sTexture2 go to texture units 0, 1
 * and 2.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter732ScriptP extends Program {
    /**
     * Every handle starts at -1, meaning its location has not been looked up yet; if
     * uniformLocation itself returns -1, the check stays true and the lookup runs again on the
     * next call.
     */
    private int texture3Handle = -1;
    private int textureHandle = -1;
    private int strengthHandle = -1;
    private int texelHeightOffsetHandle = -1;
    private int texture2Handle = -1;
    private int texelWidthOffsetHandle = -1;

    public Filter732ScriptP() {
        // Both native methods need their library loaded before this constructor runs, or the call
        // throws UnsatisfiedLinkError.
        super(new VertexShader(AppUtils.decodeBase64(Filter732ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter732ScriptPFS())));
    }

    public void bindTexture(GlTexture glTexture) {
        if (this.textureHandle == -1) {
            this.textureHandle = uniformLocation("sTexture");
        }
        glTexture.setFilter(this.textureHandle, GLES20.GL_TEXTURE1);
    }

    public void setTexelHeightOffset(float f) {
        if (this.texelHeightOffsetHandle == -1) {
            this.texelHeightOffsetHandle = uniformLocation("texelHeightOffset");
        }
        // glUniform1f writes to the program that is currently in use, so this program must be
        // active before any setter is called.
        GLES20.glUniform1f(this.texelHeightOffsetHandle, f);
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
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public void bindTexture2(GlTexture glTexture) {
        if (this.texture2Handle == -1) {
            this.texture2Handle = uniformLocation("sTexture2");
        }
        glTexture.setFilter(this.texture2Handle, GLES20.GL_TEXTURE2);
    }

    public void setTexelWidthOffset(float f) {
        if (this.texelWidthOffsetHandle == -1) {
            this.texelWidthOffsetHandle = uniformLocation("texelWidthOffset");
        }
        GLES20.glUniform1f(this.texelWidthOffsetHandle, f);
    }

    public static native String Filter732ScriptPFS();

    public static native String Filter732ScriptPVS();
}
