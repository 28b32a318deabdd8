/*
 * Builds a GL shader program from Base64 shader text that two native methods supply. It exposes
 * one sampler on unit 0 and three float uniforms: strength, stepSizeX and stepSizeY. Each method
 * looks up its uniform location on first use and caches it in its own field, so the setters can be
 * called in any order.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class Filter807ScriptP extends Program {
    /**
     * Every handle starts at -1; if uniformLocation returns -1, that handle is looked up again on
     * its next use.
     */
    private int textureHandle = -1;
    private int strengthHandle = -1;
    private int stepSizeYHandle = -1;
    private int stepSizeXHandle = -1;

    public Filter807ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(Filter807ScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(Filter807ScriptPFS())));
    }

    public void bindTexture(GlTexture glTexture) {
        if (this.textureHandle == -1) {
            this.textureHandle = uniformLocation("sTexture");
        }
        glTexture.setFilter(this.textureHandle, GLES20.GL_TEXTURE0);
    }

    public void setStepSizeY(float f) {
        if (this.stepSizeYHandle == -1) {
            this.stepSizeYHandle = uniformLocation("stepSizeY");
        }
        // Like every setter here, this writes through glUniform1f into the program in use, so this
        // program must be active first.
        GLES20.glUniform1f(this.stepSizeYHandle, f);
    }

    public void setStrength(float f) {
        if (this.strengthHandle == -1) {
            this.strengthHandle = uniformLocation("strength");
        }
        GLES20.glUniform1f(this.strengthHandle, f);
    }

    public void setStepSizeX(float f) {
        if (this.stepSizeXHandle == -1) {
            this.stepSizeXHandle = uniformLocation("stepSizeX");
        }
        // The X and Y step sizes are separate uniforms, so each axis has to be set on its own.
        GLES20.glUniform1f(this.stepSizeXHandle, f);
    }

    public static native String Filter807ScriptPFS();

    public static native String Filter807ScriptPVS();
}
