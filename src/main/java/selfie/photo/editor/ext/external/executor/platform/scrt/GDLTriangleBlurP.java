/*
 * Base shader program that exposes a two-component delta and one image texture as uniforms. Shader
 * text comes from the two native methods by way of AppUtils.decodeBase64. Each uniform location is
 * cached after its first lookup, and the setters act on the currently bound GL program.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLTriangleBlurP extends Program {
    /**
     * -1 stands for "not yet looked up", so every setter fetches its location lazily.
     */
    private int deltaLocation = -1;
    private int imageLocation = -1;

    public GDLTriangleBlurP() {
        super(
                new VertexShader(
                        AppUtils.decodeBase64(GDLTriangleBlurPVS())
                ),
                new FragmentShader(
                        AppUtils.decodeBase64(GDLTriangleBlurPFS())
                )
        );
    }

    public void setDelta(final float deltaX, final float deltaY) {
        if (deltaLocation == -1) {
            deltaLocation = uniformLocation("delta");
        }
        // deltaX and deltaY are sent as two separate floats, so no array is needed.
        GLES20.glUniform2f(deltaLocation, deltaX, deltaY);
    }

    public void setImage(final GlTexture texture) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        // The image is tied to texture unit 0.
        texture.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    public static native String GDLTriangleBlurPFS();
    public static native String GDLTriangleBlurPVS();
}
