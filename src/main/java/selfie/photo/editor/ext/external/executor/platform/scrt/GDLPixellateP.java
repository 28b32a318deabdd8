/*
 * Wraps a shader program for a pixellation pass, with decoded native sources for both shader
 * stages. It exposes the image sampler, a float pixel width given as a fraction, and an aspect
 * ratio. Each uniform location is resolved on first use and cached, so the setters must run while
 * this program is the current GL program.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLPixellateP extends Program {
    private int imgLocation = -1;
    private int fractionalWidthOfPixelLocation = -1;
    private int aspectRatioLocation = -1;

    public static native String GDLPixellatePFS();

    public static native String GDLPixellatePVS();

    /**
     * Decoding happens before super is called, so a failed decode or missing native method aborts
     * construction before any Program state exists.
     */
    public GDLPixellateP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLPixellatePVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLPixellatePFS())));
    }

    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }

    public void setFractionalWidthOfPixel(float value1) {
        if (fractionalWidthOfPixelLocation == -1) {
            fractionalWidthOfPixelLocation = uniformLocation("fractionalWidthOfPixel");
        }
        // The value is passed through unchanged; any clamping or scaling by image size has to
        // happen in the caller.
        GLES20.glUniform1f(fractionalWidthOfPixelLocation, value1);
    }

    public void setAspectRatio(float value1) {
        if (aspectRatioLocation == -1) {
            aspectRatioLocation = uniformLocation("aspectRatio");
        }
        // The aspect ratio is a single float, so the caller picks width/height or height/width to
        // match the shader.
        GLES20.glUniform1f(aspectRatioLocation, value1);
    }
}
