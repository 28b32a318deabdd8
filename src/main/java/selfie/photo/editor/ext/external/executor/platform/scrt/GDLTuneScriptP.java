/*
 * Base shader program for color adjustment: it exposes a 4 by 4 color matrix, brightness, gamma, a
 * "blakish" value, a four-component color index and a background texture as uniforms. Shader text
 * comes from the two native methods by way of AppUtils.decodeBase64, so the native library must be
 * loaded beforehand. Each setter fetches its uniform location once by name and caches it. All
 * setters write to the active GL program, so they must run after this program is bound and before
 * the draw that should use them.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLTuneScriptP extends Program {
    /**
     * Each location starts at -1, meaning "not fetched yet", and a lookup that returns -1 is
     * repeated on the next call.
     */
    private int gammaLocation = -1;
    private int colorMatrixLocation = -1;
    private int brightLocation = -1;
    private int bgImgLocation = -1;
    private int blakishLocation = -1;
    private int colorIndexLocation = -1;

    public GDLTuneScriptP() {
        super(
                new VertexShader(
                        AppUtils.decodeBase64(GDLTuneScriptPVS())
                ),
                new FragmentShader(
                        AppUtils.decodeBase64(GDLTuneScriptPFS())
                )
        );
    }

    public void setColorMatrix(final float[] colorMatrix) {
        if (colorMatrixLocation == -1) {
            colorMatrixLocation = uniformLocation("clrMtrx");
        }
        // Sixteen floats are read from index 0 in column-major order, so a shorter array is
        // rejected.
        GLES20.glUniformMatrix4fv(colorMatrixLocation, 1, false, colorMatrix, 0);
    }

    public void setBright(final float bright) {
        if (brightLocation == -1) {
            brightLocation = uniformLocation("bright");
        }
        GLES20.glUniform1f(brightLocation, bright);
    }

    public void setGamma(final float gamma) {
        if (gammaLocation == -1) {
            gammaLocation = uniformLocation("gm");
        }
        GLES20.glUniform1f(gammaLocation, gamma);
    }

    public void setBgImage(final GlTexture texture) {
        if (bgImgLocation == -1) {
            bgImgLocation = uniformLocation("bgImg");
        }
        // The background image is the only texture here, bound to unit 0.
        texture.setFilter(bgImgLocation, GLES20.GL_TEXTURE0);
    }

    public void setBlakish(final float blakish) {
        if (blakishLocation == -1) {
            blakishLocation = uniformLocation("blakish");
        }
        GLES20.glUniform1f(blakishLocation, blakish);
    }
    
    public void setColorIndex(final float c1, final float c2, final float c3, final float c4) {
        if (colorIndexLocation == -1) {
            colorIndexLocation = uniformLocation("clrIndx");
        }
        // The first two components are passed in swapped order
        GLES20.glUniform4f(colorIndexLocation, c2, c1, c3, c4);
    }

    public static native String GDLTuneScriptPFS();
    public static native String GDLTuneScriptPVS();
}
