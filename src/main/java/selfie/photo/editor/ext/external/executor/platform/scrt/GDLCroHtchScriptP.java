/*
 * Wraps a shader program built from its native source strings, taking an image on texture unit 0
 * plus float lineWidth and crossHatchSpacing uniforms. Locations are resolved once and cached in
 * fields that start at -1. Because glUniform targets the current program, this program must be in
 * use before the setters run.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLCroHtchScriptP extends Program {

    public static native String GDLCroHtchScriptPVS();

    public static native String GDLCroHtchScriptPFS();

    /**
     * If uniformLocation returns -1 for a name, the field stays -1 and the lookup repeats on each
     * later call.
     */
    private int imageLocation = -1;
    private int crossHatchSpacingLocation = -1;
    private int lineWidthLocation = -1;

    public GDLCroHtchScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLCroHtchScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLCroHtchScriptPFS())));
    }

    public void bindImage(GlTexture image) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        image.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    public void setLineWidth(float lineWidth) {
        if (lineWidthLocation == -1) {
            lineWidthLocation = uniformLocation("lineWidth");
        }
        GLES20.glUniform1f(lineWidthLocation, lineWidth);
    }

    public void setCrossHatchSpacing(float crossHatchSpacing) {
        if (crossHatchSpacingLocation == -1) {
            crossHatchSpacingLocation = uniformLocation("crossHatchSpacing");
        }
        GLES20.glUniform1f(crossHatchSpacingLocation, crossHatchSpacing);
    }

}
