/*
 * Builds a GL program from decoded native shader text and sets a sharpness amount, separate width
 * and height factors, and the input texture. Every location is cached on first lookup in a field
 * that starts at -1. Values are written to the current program, so this program must be in use
 * before the setters run.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLImageSharpenP extends Program {

    private int sharpnessUniform = -1;
    private int imageHeightFactorUniform = -1;
    private int inputImageTextureUniform = -1;
    private int imageWidthFactorUniform = -1;

    public static native String GDLImageSharpenPFS();

    public static native String GDLImageSharpenPVS();

    public GDLImageSharpenP() {
        super(
                new VertexShader(AppUtils.decodeBase64(GDLImageSharpenPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLImageSharpenPFS()))
        );
    }

    public void setImageHeightFactor(float imageHeightFactor) {
        // The width and height factors are never derived from the texture here, so the caller has
        // to compute and supply both.
        if(imageHeightFactorUniform == -1) imageHeightFactorUniform = uniformLocation("imageHeightFactor");
        GLES20.glUniform1f(imageHeightFactorUniform, imageHeightFactor);
    }

    public void setImageWidthFactor(float imageWidthFactor) {
        if(imageWidthFactorUniform == -1) imageWidthFactorUniform = uniformLocation("imageWidthFactor");
        GLES20.glUniform1f(imageWidthFactorUniform, imageWidthFactor);
    }

    public void setSharpness(float sharpness) {
        if(sharpnessUniform == -1) sharpnessUniform = uniformLocation("sharpness");
        GLES20.glUniform1f(sharpnessUniform, sharpness);
    }

    public void bindImage(GlTexture t) {
        // This program names its image uniform "inputImageTexture" rather than "mImg" as most of
        // the others do; the texture goes to unit GL_TEXTURE0.
        if(inputImageTextureUniform == -1) inputImageTextureUniform = uniformLocation("inputImageTexture");
        t.setFilter(inputImageTextureUniform, GLES20.GL_TEXTURE0);
    }

}
