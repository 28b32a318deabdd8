/*
 * Base shader program that exposes a center, a strength, a texture size and one image texture as
 * uniforms. Shader text comes from the two native methods by way of AppUtils.decodeBase64. Each
 * setter caches its uniform location on first use, and all of them write to the currently bound GL
 * program, so call them after binding and before drawing.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLZoomBlurP extends Program {
    /**
     * -1 is the "not fetched" marker, so a lookup that returns -1 is simply retried on the next
     * call.
     */
    private int centerLocation = -1;
    private int imageLocation = -1;
    private int strengthLocation = -1;
    private int texSizeLocation = -1;

    public GDLZoomBlurP() {
        super(
                new VertexShader(
                        AppUtils.decodeBase64(GDLZoomBlurPVS())
                ),
                new FragmentShader(
                        AppUtils.decodeBase64(GDLZoomBlurPFS())
                )
        );
    }

    public void setCenter(final float[] center) {
        if (centerLocation == -1) {
            centerLocation = uniformLocation("center");
        }
        // Only center[0] and center[1] are uploaded.
        GLES20.glUniform2fv(centerLocation, 1, center, 0);
    }

    public void setImage(final GlTexture texture) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        texture.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setStrength(final float strength) {
        if (strengthLocation == -1) {
            strengthLocation = uniformLocation("strength");
        }
        GLES20.glUniform1f(strengthLocation, strength);
    }

    public void setTexSize(final float width, final float height) {
        if (texSizeLocation == -1) {
            texSizeLocation = uniformLocation("texSize");
        }
        // Width and height are sent as given, for example 1080f and 1920f, with no conversion to
        // pixel steps.
        GLES20.glUniform2f(texSizeLocation, width, height);
    }

    public static native String GDLZoomBlurPFS();
    public static native String GDLZoomBlurPVS();
}
