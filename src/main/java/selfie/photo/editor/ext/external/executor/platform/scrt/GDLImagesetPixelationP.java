/*
 * Builds a GL program from decoded native shader text that takes an image, a pixel size and
 * separate width and height factors. Each uniform location is found by name on first use and
 * stored in a field that starts at -1. The float values are written to the current program, so
 * this program must be in use first.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLImagesetPixelationP extends Program {

    private int mImgUniform = -1;
    private int imageHeightFactorUniform = -1;
    private int pixelUniform = -1;
    private int imageWidthFactorUniform = -1;

    public static native String GDLImagesetPixelationPFS();

    public static native String GDLImagesetPixelationPVS();

    public GDLImagesetPixelationP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLImagesetPixelationPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLImagesetPixelationPFS()))
        );
    }

    public void bindImage(GlTexture t) {
        if(mImgUniform == -1) mImgUniform = uniformLocation("mImg");
        t.setFilter(mImgUniform, GLES20.GL_TEXTURE0);
    }

    public void setImageWidthFactor(float imageWidthFactor) {
        if(imageWidthFactorUniform == -1) imageWidthFactorUniform = uniformLocation("imageWidthFactor");
        // Neither factor is computed from the bound texture here, so the caller has to pass values
        // that match the image size.
        GLES20.glUniform1f(imageWidthFactorUniform, imageWidthFactor);
    }

    public void setPixelSize(float pixelSize) {
        // setPixelSize writes to the uniform named "pixel", whose location is kept in
        // pixelUniform.
        if(pixelUniform == -1) pixelUniform = uniformLocation("pixel");
        GLES20.glUniform1f(pixelUniform, pixelSize);
    }

    public void setImageHeightFactor(float imageHeightFactor) {
        if(imageHeightFactorUniform == -1) imageHeightFactorUniform = uniformLocation("imageHeightFactor");
        GLES20.glUniform1f(imageHeightFactorUniform, imageHeightFactor);
    }

}
