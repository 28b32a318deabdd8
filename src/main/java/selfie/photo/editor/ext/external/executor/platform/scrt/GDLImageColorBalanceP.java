/*
 * Builds a GL program from decoded native shader text that takes an image and three three-float
 * shift vectors, one each for highlights, midtones and shadows. Locations are resolved lazily and
 * cached in fields that start at -1. Each vector is sent with glUniform3fv to the program in use,
 * so that program must be current first.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLImageColorBalanceP extends Program {

    private int highlightsShiftUniform = -1;
    private int mImgUniform = -1;
    private int shadowsShiftUniform = -1;
    private int midtonesShiftUniform = -1;

    public static native String GDLImageColorBalancePFS();

    public static native String GDLImageColorBalancePVS();

    public GDLImageColorBalanceP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLImageColorBalancePVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLImageColorBalancePFS()))
        );
    }

    public void setHighlightsShift(float[] highlightsShift) {
        if(highlightsShiftUniform == -1) highlightsShiftUniform = uniformLocation("highlightsShift");
        // With count 1 and offset 0, three floats are read from index 0, for example {0.1f, 0f,
        // -0.1f}; the array needs at least three elements.
        GLES20.glUniform3fv(highlightsShiftUniform, 1, highlightsShift, 0);
    }

    public void setMidtonesShift(float[] midtonesShift) {
        if(midtonesShiftUniform == -1) midtonesShiftUniform = uniformLocation("midtonesShift");
        // Follows the same three-float rule as the highlights shift; the three shift vectors are
        // independent, so each must be set on its own.
        GLES20.glUniform3fv(midtonesShiftUniform, 1, midtonesShift, 0);
    }

    public void setShadowsShift(float[] shadowsShift) {
        if(shadowsShiftUniform == -1) shadowsShiftUniform = uniformLocation("shadowsShift");
        GLES20.glUniform3fv(shadowsShiftUniform, 1, shadowsShift, 0);
    }

    public void bindImage(GlTexture t) {
        if(mImgUniform == -1) mImgUniform = uniformLocation("mImg");
        t.setFilter(mImgUniform, GLES20.GL_TEXTURE0);
    }

}
