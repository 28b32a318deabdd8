/*
 * Wraps a shader program built from its native source strings, with the same inputs as
 * GDLBoxBlurP: an image on texture unit 0 and float texelWidthOffset and texelHeightOffset
 * uniforms. Locations are resolved lazily and kept in fields starting at -1. Uploads go to the
 * current program, so this one must be in use first.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLGaussianBlurP extends Program {

    public static native String GDLGaussianBlurPVS();

    public static native String GDLGaussianBlurPFS();

    private int imageLocation = -1;
    private int texelHeightLocation = -1;
    private int texelWidthLocation = -1;

    public GDLGaussianBlurP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLGaussianBlurPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLGaussianBlurPFS())));
    }

    public void bindImage(GlTexture image) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        image.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    /**
     * Sets only the width offset; the height offset keeps whatever value the program last
     * received, since uniform values persist in the program object.
     */
    public void setTexelWidth(float texelWidth) {
        if (texelWidthLocation == -1) {
            texelWidthLocation = uniformLocation("texelWidthOffset");
        }
        GLES20.glUniform1f(texelWidthLocation, texelWidth);
    }

    public void setTexelHeight(float texelHeight) {
        if (texelHeightLocation == -1) {
            texelHeightLocation = uniformLocation("texelHeightOffset");
        }
        GLES20.glUniform1f(texelHeightLocation, texelHeight);
    }

}
