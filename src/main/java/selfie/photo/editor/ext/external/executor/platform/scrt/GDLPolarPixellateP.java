/*
 * Wraps a shader program for a polar pixellation pass, using natively supplied sources that are
 * decoded and compiled through Program. Callers set a center and a two-component pixel size as
 * separate floats, then bind the image. Locations are cached per uniform after the first lookup.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLPolarPixellateP extends Program {
    private int centerLocation = -1;
    private int imgLocation = -1;
    private int pixelSizeLocation = -1;

    public static native String GDLPolarPixellatePFS();

    public static native String GDLPolarPixellatePVS();

    public GDLPolarPixellateP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLPolarPixellatePVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLPolarPixellatePFS())));
    }

    public void setCenter(float value1, float value2) {
        if (centerLocation == -1) {
            centerLocation = uniformLocation("center");
        }
        // Both components go into a single vec2 uniform in the order given. They are neither
        // validated nor normalised here.
        GLES20.glUniform2f(centerLocation, value1, value2);
    }

    public void setPixelSize(float value1, float value2) {
        if (pixelSizeLocation == -1) {
            pixelSizeLocation = uniformLocation("pixelSize");
        }
        // Pixel size is also a vec2, so its two dimensions can differ.
        GLES20.glUniform2f(pixelSizeLocation, value1, value2);
    }

    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        // The image is tied to texture unit GL_TEXTURE0 through GlTexture.setFilter, using the
        // cached sampler location.
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }
}
