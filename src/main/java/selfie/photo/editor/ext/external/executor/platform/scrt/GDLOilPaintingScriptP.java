/*
 * Wraps a shader program built from natively supplied, decoded vertex and fragment sources. It
 * exposes one image sampler, an integer radius and a two-float screen size. Each location is
 * cached after its first lookup, and every setter writes into whichever program is currently in
 * use.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLOilPaintingScriptP extends Program {
    private int imgLocation = -1;
    private int screenSizeLocation = -1;
    private int radiusLocation = -1;

    public static native String GDLOilPaintingScriptPFS();

    public static native String GDLOilPaintingScriptPVS();

    public GDLOilPaintingScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLOilPaintingScriptPVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLOilPaintingScriptPFS())));
    }

    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }

    /**
     * The value is sent with glUniform1i, so the shader's radius uniform must be an integer type.
     */
    public void setRadius(int value1) {
        if (radiusLocation == -1) {
            radiusLocation = uniformLocation("radius");
        }
        // OpenGL ES rejects a glUniform1i on a float uniform with GL_INVALID_OPERATION rather than
        // converting the value.
        GLES20.glUniform1i(radiusLocation, value1);
    }

    public void setScreenSize(float value1, float value2) {
        if (screenSizeLocation == -1) {
            screenSizeLocation = uniformLocation("screenSize");
        }
        // Sets width and height together as one vec2. Passing them in the wrong order cannot be
        // detected here.
        GLES20.glUniform2f(screenSizeLocation, value1, value2);
    }
}
