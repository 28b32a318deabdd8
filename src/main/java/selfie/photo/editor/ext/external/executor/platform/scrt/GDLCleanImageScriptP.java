/*
 * Wraps a shader program built from its native source strings. It reads a background image on
 * texture unit 0 and takes a 4x4 color matrix, a two-float pixel size, a float threshold and a
 * four-float color. Each location is fetched once and cached. Uploads land in the current program,
 * so it must be in use before any setter.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLCleanImageScriptP extends Program {

    public static native String GDLCleanImageScriptPVS();

    public static native String GDLCleanImageScriptPFS();

    private int colorMatrixLocation = -1;
    private int pixelSizeLocation = -1;
    private int backgroundImageLocation = -1;
    private int colorThresholdLocation = -1;
    private int colorIndexLocation = -1;

    public GDLCleanImageScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLCleanImageScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLCleanImageScriptPFS())));
    }

    /**
     * Uploads one 4x4 matrix untransposed, so the 16 floats from index 0 are read column by
     * column; for example, element 4 is row 0 of column 1. The array must hold at least 16 floats.
     */
    public void setColorMatrix(float[] colorMatrix) {
        if (colorMatrixLocation == -1) {
            colorMatrixLocation = uniformLocation("clrMtrx");
        }
        GLES20.glUniformMatrix4fv(colorMatrixLocation, 1, false, colorMatrix, 0);
    }

    /**
     * Width and height are two separate floats, not an array, so no array length matters here.
     */
    public void setPixelSize(float width, float height) {
        if (pixelSizeLocation == -1) {
            pixelSizeLocation = uniformLocation("pxSize");
        }
        GLES20.glUniform2f(pixelSizeLocation, width, height);
    }

    public void bindBackgroundImage(GlTexture backgroundImage) {
        if (backgroundImageLocation == -1) {
            backgroundImageLocation = uniformLocation("bgImg");
        }
        backgroundImage.setFilter(backgroundImageLocation, GLES20.GL_TEXTURE0);
    }

    public void setColorThreshold(float threshold) {
        if (colorThresholdLocation == -1) {
            colorThresholdLocation = uniformLocation("clrt");
        }
        GLES20.glUniform1f(colorThresholdLocation, threshold);
    }

    public void setColorIndex(float r, float g, float b, float a) {
        if (colorIndexLocation == -1) {
            colorIndexLocation = uniformLocation("clrIndx");
        }
        GLES20.glUniform4f(colorIndexLocation, g, r, b, a);
    }

}
