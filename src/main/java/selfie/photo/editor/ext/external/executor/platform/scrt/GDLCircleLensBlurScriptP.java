/*
 * Wraps a shader program built from its native source strings, taking an image on texture unit 0
 * plus float width and intensity uniforms. Locations are resolved lazily and reused. Each upload
 * targets the program currently in use, so this one must be bound first.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLCircleLensBlurScriptP extends Program {

    public static native String GDLCircleLensBlurScriptPVS();

    public static native String GDLCircleLensBlurScriptPFS();

    /**
     * -1 marks an unresolved location. If uniformLocation returns -1, the field keeps that value
     * and a new lookup runs on each call.
     */
    private int widthLocation = -1;
    private int imageLocation = -1;
    private int intensityLocation = -1;

    public GDLCircleLensBlurScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLCircleLensBlurScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLCircleLensBlurScriptPFS())));
    }

    public void bindImage(GlTexture image) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        image.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setWidth(float width) {
        if (widthLocation == -1) {
            widthLocation = uniformLocation("width");
        }
        GLES20.glUniform1f(widthLocation, width);
    }

    public void setIntensity(float intensity) {
        if (intensityLocation == -1) {
            intensityLocation = uniformLocation("intensity");
        }
        GLES20.glUniform1f(intensityLocation, intensity);
    }

}
