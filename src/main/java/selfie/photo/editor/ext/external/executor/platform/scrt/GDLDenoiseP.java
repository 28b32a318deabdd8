/*
 * Wraps a shader program built from its native source strings, with an image sampler on unit 0, a
 * two-float texture size and a float exponent. Locations are fetched lazily and cached. Every
 * upload goes to the program in use, so it must be activated before these calls.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLDenoiseP extends Program {

    public static native String GDLDenoisePVS();

    public static native String GDLDenoisePFS();

    /**
     * -1 marks a location not yet resolved.
     */
    private int imageLocation = -1;
    private int texSizeLocation = -1;
    private int exponentLocation = -1;

    public GDLDenoiseP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLDenoisePVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLDenoisePFS())));
    }

    public void bindImage(GlTexture image) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        image.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    /**
     * Width and height are two separate floats; a 720 by 1280 texture uploads as (720.0, 1280.0).
     */
    public void setTexSize(float width, float height) {
        if (texSizeLocation == -1) {
            texSizeLocation = uniformLocation("texSize");
        }
        GLES20.glUniform2f(texSizeLocation, width, height);
    }

    public void setExponent(float exponent) {
        if (exponentLocation == -1) {
            exponentLocation = uniformLocation("exponent");
        }
        GLES20.glUniform1f(exponentLocation, exponent);
    }

}
