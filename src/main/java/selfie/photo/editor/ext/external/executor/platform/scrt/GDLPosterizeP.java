/*
 * Wraps a shader program for a posterize pass, built from decoded native vertex and fragment
 * sources. It has two uniforms: a float colour-level count and the image sampler. Both locations
 * are cached lazily.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLPosterizeP extends Program {
    private int colorLevelsLocation = -1;
    private int imgLocation = -1;

    public static native String GDLPosterizePFS();

    public static native String GDLPosterizePVS();

    public GDLPosterizeP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLPosterizePVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLPosterizePFS())));
    }

    public void setColorLevels(float value1) {
        if (colorLevelsLocation == -1) {
            colorLevelsLocation = uniformLocation("colorLevels");
        }
        // The level count is sent as a float, not an integer, so fractional values reach the
        // shader unchanged.
        GLES20.glUniform1f(colorLevelsLocation, value1);
    }

    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        // The sampler is passed to GlTexture.setFilter together with unit GL_TEXTURE0.
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }
}
