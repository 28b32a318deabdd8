/*
 * Wraps a shader program for a pinch-style distortion, built from two natively supplied sources
 * that are decoded before compiling. Callers bind the image and set the center, radius, scale and
 * aspect ratio. There are five uniforms in all, each with its own cached location field, so a
 * lookup happens at most once unless it returns -1.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLPinchDistortionP extends Program {
    /**
     * Every location field starts at -1 and is filled on the first call to its setter.
     */
    private int scaleLocation = -1;
    private int centerLocation = -1;
    private int imgLocation = -1;
    private int aspectRatioLocation = -1;
    private int radiusLocation = -1;

    public static native String GDLPinchDistortionPFS();

    public static native String GDLPinchDistortionPVS();

    public GDLPinchDistortionP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLPinchDistortionPVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLPinchDistortionPFS())));
    }

    /**
     * Unlike the other two-value setters in this document, the center arrives as an array instead
     * of two floats.
     */
    public void setCenter(float[] value1) {
        if (centerLocation == -1) {
            centerLocation = uniformLocation("center");
        }
        // Count 1 at offset 0 reads exactly two floats, so value1 must hold at least two elements.
        // Any elements beyond the second are ignored.
        GLES20.glUniform2fv(centerLocation, 1, value1, 0);
    }

    public void setRadius(float value1) {
        if (radiusLocation == -1) {
            radiusLocation = uniformLocation("radius");
        }
        GLES20.glUniform1f(radiusLocation, value1);
    }

    public void setScale(float value1) {
        if (scaleLocation == -1) {
            scaleLocation = uniformLocation("scale");
        }
        GLES20.glUniform1f(scaleLocation, value1);
    }

    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        // The sampler is paired with texture unit GL_TEXTURE0 through GlTexture.setFilter.
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }

    public void setAspectRatio(float value1) {
        if (aspectRatioLocation == -1) {
            aspectRatioLocation = uniformLocation("aspectRatio");
        }
        GLES20.glUniform1f(aspectRatioLocation, value1);
    }
}
