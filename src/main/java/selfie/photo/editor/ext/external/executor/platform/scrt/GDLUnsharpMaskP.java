/*
 * Base shader program that blends two textures under an intensity uniform. Shader text comes from
 * the two native methods by way of AppUtils.decodeBase64. Uniform locations are cached after the
 * first lookup, and every setter writes to the currently active GL program.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLUnsharpMaskP extends Program {
    private int intensityLocation = -1;
    /**
     * Caches the location for the uniform named mIma1, which is separate from mIma below.
     */
    private int image1Location = -1;
    private int imageLocation = -1;

    public GDLUnsharpMaskP() {
        super(
                new VertexShader(
                        AppUtils.decodeBase64(GDLUnsharpMaskPVS())
                ),
                new FragmentShader(
                        AppUtils.decodeBase64(GDLUnsharpMaskPFS())
                )
        );
    }

    public void setIntensity(final float intensity) {
        if (intensityLocation == -1) {
            intensityLocation = uniformLocation("intensity");
        }
        GLES20.glUniform1f(intensityLocation, intensity);
    }

    public void setImage1(final GlTexture texture) {
        if (image1Location == -1) {
            image1Location = uniformLocation("mIma1");
        }
        // setImage1 uses unit 0 and setImage uses unit 1, so both textures can be bound together
        // without one replacing the other. Keep the units distinct if either line changes.
        texture.setFilter(image1Location, GLES20.GL_TEXTURE0);
    }

    public void setImage(final GlTexture texture) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mIma");
        }
        texture.setFilter(imageLocation, GLES20.GL_TEXTURE1);
    }

    public static native String GDLUnsharpMaskPFS();
    public static native String GDLUnsharpMaskPVS();
}
