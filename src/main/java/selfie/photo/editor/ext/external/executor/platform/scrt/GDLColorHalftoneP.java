/*
 * Wraps a shader program built from its native source strings, with an image sampler on unit 0 and
 * uniforms for a 2D center, a scale, a two-float texture size and an angle. Each setter resolves
 * its location on first use and caches it. Uploads apply to the program in use, so it must be
 * activated before the setters.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLColorHalftoneP extends Program {

    public static native String GDLColorHalftonePVS();

    public static native String GDLColorHalftonePFS();

    private int scaleLocation = -1;
    private int centerLocation = -1;
    private int imageLocation = -1;
    private int texSizeLocation = -1;
    private int angleLocation = -1;

    public GDLColorHalftoneP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLColorHalftonePVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLColorHalftonePFS())));
    }

    /**
     * Reads exactly center[0] and center[1], so the array must supply at least the two floats that
     * glUniform2fv needs.
     */
    public void setCenter(float[] center) {
        if (centerLocation == -1) {
            centerLocation = uniformLocation("center");
        }
        GLES20.glUniform2fv(centerLocation, 1, center, 0);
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

    /**
     * Width and height go up as two separate floats; for example, 1080 and 1920 become (1080.0,
     * 1920.0).
     */
    public void setTexSize(float width, float height) {
        if (texSizeLocation == -1) {
            texSizeLocation = uniformLocation("texSize");
        }
        GLES20.glUniform2f(texSizeLocation, width, height);
    }

    public void setAngle(float angle) {
        if (angleLocation == -1) {
            angleLocation = uniformLocation("angle");
        }
        GLES20.glUniform1f(angleLocation, angle);
    }

}
