/*
 * Wraps a shader program built from its native source strings that samples two textures, a
 * background on unit 0 and a color image on unit 1. It also takes float uniforms opacity,
 * rowCubes, colCubes and imgRes. Setters cache their locations after the first lookup and write
 * into whichever program is current, so this one must be active.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLColorEffectScriptP extends Program {

    public static native String GDLColorEffectScriptPVS();

    public static native String GDLColorEffectScriptPFS();

    private int backgroundImageLocation = -1;
    private int opacityLocation = -1;
    private int rowCubesLocation = -1;
    private int colorImageLocation = -1;
    private int colCubesLocation = -1;
    private int imageResLocation = -1;

    public GDLColorEffectScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLColorEffectScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLColorEffectScriptPFS())));
    }

    public void bindBackgroundImage(GlTexture backgroundImage) {
        if (backgroundImageLocation == -1) {
            backgroundImageLocation = uniformLocation("bgImage");
        }
        backgroundImage.setFilter(backgroundImageLocation, GLES20.GL_TEXTURE0);
    }

    /**
     * Unit 1 keeps this sampler distinct from the background, which bindBackgroundImage places on
     * unit 0.
     */
    public void bindColorImage(GlTexture colorImage) {
        if (colorImageLocation == -1) {
            colorImageLocation = uniformLocation("colorImg");
        }
        colorImage.setFilter(colorImageLocation, GLES20.GL_TEXTURE1);
    }

    public void setOpacity(float opacity) {
        if (opacityLocation == -1) {
            opacityLocation = uniformLocation("opacity");
        }
        GLES20.glUniform1f(opacityLocation, opacity);
    }

    /**
     * Sent with glUniform1f, so a whole value such as 8 arrives as 8.0. Under GL rules the shader
     * uniform must be declared as a float for this upload to apply.
     */
    public void setRowCubes(float rowCubes) {
        if (rowCubesLocation == -1) {
            rowCubesLocation = uniformLocation("rowCubes");
        }
        GLES20.glUniform1f(rowCubesLocation, rowCubes);
    }

    public void setColCubes(float colCubes) {
        if (colCubesLocation == -1) {
            colCubesLocation = uniformLocation("colCubes");
        }
        GLES20.glUniform1f(colCubesLocation, colCubes);
    }

    public void setImageRes(float imgRes) {
        if (imageResLocation == -1) {
            imageResLocation = uniformLocation("imgRes");
        }
        GLES20.glUniform1f(imageResLocation, imgRes);
    }

}
