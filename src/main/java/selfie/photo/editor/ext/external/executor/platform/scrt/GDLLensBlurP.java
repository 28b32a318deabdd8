/*
 * Builds a GL program from decoded native shader text that reads two images, one on texture unit 0
 * and one on unit 1, along with a float power, an integer mode and a two-float delta0. Every
 * location is looked up once it is first needed and cached in a field that starts at -1. Writes go
 * to the current program, so it must be in use before any setter is called.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLLensBlurP extends Program {

    private int powerUniform = -1;
    private int mImgUniform = -1;
    private int modeUniform = -1;
    private int mImg1Uniform = -1;
    private int delta0Uniform = -1;

    public static native String GDLLensBlurPFS();

    public static native String GDLLensBlurPVS();

    public GDLLensBlurP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLLensBlurPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLLensBlurPFS()))
        );
    }

    public void setPower(float power) {
        if(powerUniform == -1) powerUniform = uniformLocation("power");
        GLES20.glUniform1f(powerUniform, power);
    }

    public void setMode(int mode) {
        if(modeUniform == -1) modeUniform = uniformLocation("mode");
        // Mode is sent with glUniform1i, so the shader uniform has to be integer-typed.
        GLES20.glUniform1i(modeUniform, mode);
    }

    public void bindImage(GlTexture t) {
        if(mImgUniform == -1) mImgUniform = uniformLocation("mImg");
        t.setFilter(mImgUniform, GLES20.GL_TEXTURE0);
    }

    public void bindSecondImage(GlTexture t) {
        if(mImg1Uniform == -1) mImg1Uniform = uniformLocation("mImg1");
        // The second image uses GL_TEXTURE1, so it does not collide with the first image on
        // GL_TEXTURE0, and both can be sampled in the same draw.
        t.setFilter(mImg1Uniform, GLES20.GL_TEXTURE1);
    }

    public void setDelta0(float[] delta0) {
        if(delta0Uniform == -1) delta0Uniform = uniformLocation("delta0");
        // Reads delta0[0] and delta0[1]; the array needs at least two elements.
        GLES20.glUniform2fv(delta0Uniform, 1, delta0, 0);
    }

}
