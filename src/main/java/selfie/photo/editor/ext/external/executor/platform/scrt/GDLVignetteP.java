/*
 * Base shader program that exposes a center, start and end values, a three-component color and one
 * image texture as uniforms. Shader text comes from the two native methods by way of
 * AppUtils.decodeBase64, so the native library must already be loaded. Each setter resolves its
 * uniform name once and caches the location. All uniform writes go to the active GL program, so
 * they belong between binding this program and drawing.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLVignetteP extends Program {
    /**
     * All five locations begin at -1, and each setter fetches its own location on first use.
     */
    private int centerLocation = -1;
    private int startLocation = -1;
    private int imageLocation = -1;
    private int colorLocation = -1;
    private int endLocation = -1;

    public GDLVignetteP() {
        super(
                new VertexShader(
                        AppUtils.decodeBase64(GDLVignettePVS())
                ),
                new FragmentShader(
                        AppUtils.decodeBase64(GDLVignettePFS())
                )
        );
    }

    public void setCenter(final float[] vignetteCenter) {
        if (centerLocation == -1) {
            centerLocation = uniformLocation("vignetteCenter");
        }
        // Reads a single vec2 from vignetteCenter[0] and vignetteCenter[1].
        GLES20.glUniform2fv(centerLocation, 1, vignetteCenter, 0);
    }

    public void setStart(final float vignetteStart) {
        if (startLocation == -1) {
            startLocation = uniformLocation("vignetteStart");
        }
        // Start and end are uploaded independently, and neither setter checks how they relate to
        // each other.
        GLES20.glUniform1f(startLocation, vignetteStart);
    }

    public void setImage(final GlTexture texture) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        texture.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setColor(final float c1, final float c2, final float c3) {
        if (colorLocation == -1) {
            colorLocation = uniformLocation("vignetteColor");
        }
        // The first two components are passed in swapped order
        GLES20.glUniform3f(colorLocation, c2, c1, c3);
    }

    public void setEnd(final float vignetteEnd) {
        if (endLocation == -1) {
            endLocation = uniformLocation("vignetteEnd");
        }
        GLES20.glUniform1f(endLocation, vignetteEnd);
    }

    public static native String GDLVignettePFS();
    public static native String GDLVignettePVS();
}
