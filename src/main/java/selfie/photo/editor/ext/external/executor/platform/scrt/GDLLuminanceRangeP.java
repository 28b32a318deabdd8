/*
 * Builds a GL program from decoded native shader text that takes one image and a float range
 * reduction. Both locations are cached on first lookup in fields that start at -1, and values are
 * written to whichever program is in use, so this one must be current first.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLLuminanceRangeP extends Program {

    private int rangeReductionUniform = -1;
    private int mImgUniform = -1;

    public static native String GDLLuminanceRangePFS();

    public static native String GDLLuminanceRangePVS();

    public GDLLuminanceRangeP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLLuminanceRangePVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLLuminanceRangePFS()))
        );
    }

    public void setRangeReduction(float rangeReduction) {
        if(rangeReductionUniform == -1) rangeReductionUniform = uniformLocation("rangeReduction");
        // The value is forwarded without clamping, so any range limits are left to the caller.
        GLES20.glUniform1f(rangeReductionUniform, rangeReduction);
    }

    public void bindImage(GlTexture t) {
        if(mImgUniform == -1) mImgUniform = uniformLocation("mImg");
        t.setFilter(mImgUniform, GLES20.GL_TEXTURE0);
    }

}
