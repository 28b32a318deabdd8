/*
 * Base shader program for a 3 by 3 convolution: it takes an input texture, texel width and height
 * values, and a nine-value matrix as uniforms. Shader text comes from the two native methods by
 * way of AppUtils.decodeBase64. Each setter resolves its uniform name once, caches the location,
 * and writes to whichever GL program is active, so the setters must be called while this one is
 * bound.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLThreeXThreeP extends Program {
    /**
     * The four cached locations start at -1, and a location is fetched again on each call until a
     * lookup gives something other than -1.
     */
    private int texelHeightLocation = -1;
    private int texelWidthLocation = -1;
    private int inputImageLocation = -1;
    private int convolutionLocation = -1;

    public GDLThreeXThreeP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLThreeXThreePVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLThreeXThreePFS())));
    }

    public void setTexelHeight(final float texelHeight) {
        if (texelHeightLocation == -1) {
            texelHeightLocation = uniformLocation("texelHeight");
        }
        GLES20.glUniform1f(texelHeightLocation, texelHeight);
    }

    public void setTexelWidth(final float texelWidth) {
        if (texelWidthLocation == -1) {
            texelWidthLocation = uniformLocation("texelWidth");
        }
        GLES20.glUniform1f(texelWidthLocation, texelWidth);
    }

    public void setInputImage(final GlTexture texture) {
        if (inputImageLocation == -1) {
            inputImageLocation = uniformLocation("inputImageTexture");
        }
        // The input image is assigned to texture unit 0.
        texture.setFilter(inputImageLocation, GLES20.GL_TEXTURE0);
    }

    public void setConvolutionMatrix(final float[] convMatrix) {
        if (convolutionLocation == -1) {
            convolutionLocation = uniformLocation("convolutionMatrix");
        }
        // With transpose false, GL reads the nine floats from index 0 in column-major order:
        // convMatrix[0..2] is the first column, not the first row.
        GLES20.glUniformMatrix3fv(convolutionLocation, 1, false, convMatrix, 0);
    }

    public static native String GDLThreeXThreePFS();
    public static native String GDLThreeXThreePVS();
}
