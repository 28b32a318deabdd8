/*
 * Wraps a shader program built from its native source strings, with an image sampler on unit 0 and
 * uniforms for a 2D center, a radius, a scale and an aspect ratio. Each setter caches its uniform
 * location after the first lookup. All of them upload into the program currently in use, so it has
 * to be activated before any of them.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLBulgeP extends Program {

    public static native String GDLBulgePVS();

    public static native String GDLBulgePFS();

    private int scaleLocation = -1;
    private int centerLocation = -1;
    private int imageLocation = -1;
    private int aspectRatioLocation = -1;
    private int radiusLocation = -1;

    public GDLBulgeP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLBulgePVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLBulgePFS())));
    }

    /**
     * glUniform2fv with count 1 and offset 0 reads exactly center[0] and center[1]. The array
     * needs at least two floats, and any extra elements are ignored.
     */
    public void setCenter(float[] center) {
        if (centerLocation == -1) {
            centerLocation = uniformLocation("center");
        }
        GLES20.glUniform2fv(centerLocation, 1, center, 0);
    }

    public void setRadius(float radius) {
        if (radiusLocation == -1) {
            radiusLocation = uniformLocation("radius");
        }
        GLES20.glUniform1f(radiusLocation, radius);
    }

    public void setScale(float scale) {
        if (scaleLocation == -1) {
            scaleLocation = uniformLocation("scale");
        }
        GLES20.glUniform1f(scaleLocation, scale);
    }

    public void bindImage(GlTexture image) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        image.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setAspectRatio(float aspectRatio) {
        if (aspectRatioLocation == -1) {
            aspectRatioLocation = uniformLocation("aspectRatio");
        }
        GLES20.glUniform1f(aspectRatioLocation, aspectRatio);
    }
}
