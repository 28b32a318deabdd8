/*
 * Wraps a shader program built from its native source strings, with an image sampler on unit 0, a
 * three-float replacement color, and float smoothing and sensitivity values. Every location is
 * resolved on first use and cached. Uploads go to the current program, so it must be in use
 * beforehand.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLChromaKeyP extends Program {

    public static native String GDLChromaKeyPVS();

    public static native String GDLChromaKeyPFS();

    /**
     * Fields start at -1 and stay -1 after a lookup that returns -1, which makes the next call
     * look the name up again.
     */
    private int smoothingLocation = -1;
    private int imageLocation = -1;
    private int colorToReplaceLocation = -1;
    private int thresholdSensitivityLocation = -1;

    public GDLChromaKeyP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLChromaKeyPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLChromaKeyPFS())));
    }

    public void setSmoothing(float smoothing) {
        if (smoothingLocation == -1) {
            smoothingLocation = uniformLocation("smoothing");
        }
        GLES20.glUniform1f(smoothingLocation, smoothing);
    }

    /**
     * The value is passed through unchanged; nothing here clamps it, so any range limits rest with
     * callers or the shader.
     */
    public void setThresholdSensitivity(float thresholdSensitivity) {
        if (thresholdSensitivityLocation == -1) {
            thresholdSensitivityLocation = uniformLocation("thresholdSensitivity");
        }
        GLES20.glUniform1f(thresholdSensitivityLocation, thresholdSensitivity);
    }

    public void bindImage(GlTexture image) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        image.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setColorToReplace(float g, float r, float b) {
        if (colorToReplaceLocation == -1) {
            colorToReplaceLocation = uniformLocation("colorToReplace");
        }
        GLES20.glUniform3f(colorToReplaceLocation, r, g, b);
    }
}
