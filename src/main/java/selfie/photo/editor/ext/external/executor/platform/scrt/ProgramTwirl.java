/*
 * Wraps the twirl shader pair and uploads its inputs. The constructor compiles the Base64-decoded
 * native shader texts. Each setter looks up its uniform by name on first use, caches the location
 * and writes one value. glUniform calls write to the program currently in use, so this program
 * must be current before the setters run.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

/**
 * Twirl program: one image on unit 0, a centre (two floats), an aspect ratio, an angle and a
 * radius. Its shader sources are natives of native-lib like every other program's.
 */
public class ProgramTwirl extends Program {
    /**
     * -1 means the uniform has not been looked up yet; each location field is filled by its
     * setter's first call.
     */
    private int imageLocation = -1;
    private int centerLocation = -1;
    private int aspectRatioLocation = -1;
    private int angleLocation = -1;
    private int radiusLocation = -1;

    public ProgramTwirl() {
        // The shader texts are decoded before the superclass builds the shaders from them.
        super(new VertexShader(AppUtils.decodeBase64(ProgramTwirlVS())), new FragmentShader(AppUtils.decodeBase64(ProgramTwirlFS())));
    }

    public void bindImage(GlTexture image) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        image.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setCenter(float[] center) {
        if (centerLocation == -1) {
            centerLocation = uniformLocation("center");
        }
        // Count 1 reads center[0] and center[1], so the array needs at least two values.
        GLES20.glUniform2fv(centerLocation, 1, center, 0);
    }

    public void setAspectRatio(float aspectRatio) {
        if (aspectRatioLocation == -1) {
            aspectRatioLocation = uniformLocation("aspectRatio");
        }
        GLES20.glUniform1f(aspectRatioLocation, aspectRatio);
    }

    public void setAngle(float angle) {
        if (angleLocation == -1) {
            angleLocation = uniformLocation("angle");
        }
        GLES20.glUniform1f(angleLocation, angle);
    }

    public void setRadius(float radius) {
        if (radiusLocation == -1) {
            radiusLocation = uniformLocation("radius");
        }
        GLES20.glUniform1f(radiusLocation, radius);
    }

    public static native String ProgramTwirlVS();
    public static native String ProgramTwirlFS();
}
