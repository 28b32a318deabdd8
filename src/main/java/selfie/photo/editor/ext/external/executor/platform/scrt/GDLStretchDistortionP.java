/*
 * Base shader program that exposes a two-float center and one image texture as uniforms. Shader
 * text comes from the two native methods by way of AppUtils.decodeBase64. Locations are looked up
 * on first use and cached, using -1 for "not looked up yet". The setters take effect only while
 * this program is the active GL program.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLStretchDistortionP extends Program {
    private int centerLocation = -1;
    private int imageLocation = -1;

    public GDLStretchDistortionP() {
        super(
                new VertexShader(
                        AppUtils.decodeBase64(GDLStretchDistortionPVS())
                ),
                new FragmentShader(
                        AppUtils.decodeBase64(GDLStretchDistortionPFS())
                )
        );
    }

    public void setCenter(final float[] center) {
        if (centerLocation == -1) {
            centerLocation = uniformLocation("center");
        }
        // Uploads a single vec2 from indices 0 and 1, so the array needs at least two floats.
        GLES20.glUniform2fv(centerLocation, 1, center, 0);
    }

    public void setImage(final GlTexture texture) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        // The image is tied to texture unit 0, the only unit this program uses.
        texture.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    public static native String GDLStretchDistortionPFS();

    public static native String GDLStretchDistortionPVS();
}
