/*
 * Wraps a GL shader program whose sources are native strings decoded by AppUtils.decodeBase64. It
 * has one image sampler, mImg on texture unit 0, a two-component singleStepOffset, and a
 * distanceNormalizationFactor float. Each location is resolved by name the first time its method
 * runs and then reused. Writes go to the program currently in use, so this one must be current on
 * the GL thread.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLBilateralBlurP extends Program {
    private int mImgLocation = -1;
    private int singleStepOffsetLocation = -1;
    private int distanceNormalizationFactorLocation = -1;

    public GDLBilateralBlurP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLBilateralBlurPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLBilateralBlurPFS())));
    }

    public void bindMImg(GlTexture texture) {
        if (mImgLocation == -1) {
            mImgLocation = uniformLocation("mImg");
        }
        texture.setFilter(mImgLocation, GLES20.GL_TEXTURE0);
    }

    public void setSingleStepOffset(float x, float y) {
        if (singleStepOffsetLocation == -1) {
            singleStepOffsetLocation = uniformLocation("singleStepOffset");
        }
        // glUniform2f writes both components in a single call, so a caller changing only one axis
        // must still pass the other.
        GLES20.glUniform2f(singleStepOffsetLocation, x, y);
    }

    public void setDistanceNormalizationFactor(float value) {
        if (distanceNormalizationFactorLocation == -1) {
            distanceNormalizationFactorLocation = uniformLocation("distanceNormalizationFactor");
        }
        // The factor is forwarded untouched, with no range check here.
        GLES20.glUniform1f(distanceNormalizationFactorLocation, value);
    }

    public static native String GDLBilateralBlurPVS();

    public static native String GDLBilateralBlurPFS();
}
