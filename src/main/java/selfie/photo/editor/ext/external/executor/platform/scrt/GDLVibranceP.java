/*
 * Base shader program that exposes a single vibrance value and one image texture as uniforms.
 * Shader text comes from the two native methods by way of AppUtils.decodeBase64. Locations are
 * looked up lazily and cached, and the setters act on the active GL program only.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLVibranceP extends Program {
    private int vibranceLocation = -1;
    private int imageLocation = -1;

    public GDLVibranceP() {
        super(
                new VertexShader(
                        AppUtils.decodeBase64(GDLVibrancePVS())
                ),
                new FragmentShader(
                        AppUtils.decodeBase64(GDLVibrancePFS())
                )
        );
    }

    public void setVibrance(final float vibrance) {
        if (vibranceLocation == -1) {
            vibranceLocation = uniformLocation("vibrance");
        }
        // The value is sent unchanged, with no clamping in this method.
        GLES20.glUniform1f(vibranceLocation, vibrance);
    }

    public void setImage(final GlTexture texture) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mIma");
        }
        // The image is tied to texture unit 0.
        texture.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    public static native String GDLVibrancePFS();
    public static native String GDLVibrancePVS();
}
