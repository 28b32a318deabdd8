/*
 * Base shader program that exposes a center, a radius, an angle and one image texture as uniforms.
 * Shader text comes from the two native methods by way of AppUtils.decodeBase64, so the native
 * library must already be loaded. Each setter caches its uniform location on first use and then
 * uploads directly. Because glUniform writes to the currently active program, every setter call
 * belongs after this program is bound and before the draw.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLSwirlFilterP extends Program {
    /**
     * -1 marks a location not yet fetched, so a missing uniform is looked up again on each call.
     */
    private int centerLocation = -1;
    private int imageLocation = -1;
    private int radiusLocation = -1;
    private int angleLocation = -1;

    public GDLSwirlFilterP() {
        super(
                new VertexShader(
                        AppUtils.decodeBase64(GDLSwirlFilterPVS())
                ),
                new FragmentShader(
                        AppUtils.decodeBase64(GDLSwirlFilterPFS())
                )
        );
    }

    public void setCenter(final float[] center) {
        if (centerLocation == -1) {
            centerLocation = uniformLocation("center");
        }
        // Only center[0] and center[1] are read, so the array needs at least two entries.
        GLES20.glUniform2fv(centerLocation, 1, center, 0);
    }

    public void setRadius(final float radius) {
        if (radiusLocation == -1) {
            radiusLocation = uniformLocation("radius");
        }
        GLES20.glUniform1f(radiusLocation, radius);
    }

    public void setImage(final GlTexture texture) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        // The image goes to texture unit 0.
        texture.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setAngle(final float angle) {
        if (angleLocation == -1) {
            angleLocation = uniformLocation("angle");
        }
        GLES20.glUniform1f(angleLocation, angle);
    }

    public static native String GDLSwirlFilterPFS();
    public static native String GDLSwirlFilterPVS();
}
