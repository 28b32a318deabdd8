/*
 * Base shader program that exposes a background texture, a 4 by 4 color matrix and a
 * four-component color index as uniforms. The shader text comes from two static native methods and
 * passes through AppUtils.decodeBase64 before it reaches Program, so the native library must be
 * loaded before construction, otherwise an UnsatisfiedLinkError is thrown. Each setter looks up
 * its uniform by name on first use and caches the location. glUniform calls act on the currently
 * active GL program, so the setters belong between binding this program and drawing.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLStickerScriptP extends Program {
    /**
     * -1 means "not looked up yet", so a lookup that itself returns -1 is repeated on every call.
     */
    private int bgImgLocation = -1;
    private int colorMatrixLocation = -1;
    private int colorIndexLocation = -1;

    public GDLStickerScriptP() {
        super(
                new VertexShader(
                        AppUtils.decodeBase64(GDLStickerScriptPVS())
                ),
                new FragmentShader(
                        AppUtils.decodeBase64(GDLStickerScriptPFS())
                )
        );
    }

    public void setBgImage(final GlTexture texture) {
        if (bgImgLocation == -1) {
            bgImgLocation = uniformLocation("bgImg");
        }
        texture.setFilter(bgImgLocation, GLES20.GL_TEXTURE0);
    }

    public void setColorMatrix(final float[] colorMatrix) {
        if (colorMatrixLocation == -1) {
            colorMatrixLocation = uniformLocation("clrMtr");
        }
        // Reads 16 floats starting at index 0, untransposed, so the array must hold at least 16
        // values.
        GLES20.glUniformMatrix4fv(colorMatrixLocation, 1, false, colorMatrix, 0);
    }

    public void setColorIndex(final float c1, final float c2, final float c3, final float c4) {
        if (colorIndexLocation == -1) {
            colorIndexLocation = uniformLocation("clrInd");
        }
        // The first two components are passed in swapped order
        GLES20.glUniform4f(colorIndexLocation, c2, c1, c3, c4);
    }

    public static native String GDLStickerScriptPFS();
    public static native String GDLStickerScriptPVS();
}
