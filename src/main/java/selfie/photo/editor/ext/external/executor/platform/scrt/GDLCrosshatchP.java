/*
 * Wraps a shader program built from its own native source strings that exposes the same three
 * inputs as GDLCroHtchScriptP: an image on unit 0 and float lineWidth and crossHatchSpacing
 * uniforms. Each location is cached after its first lookup. Setters write into the current
 * program, so this one must be active first.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLCrosshatchP extends Program {

    public static native String GDLCrosshatchPVS();

    public static native String GDLCrosshatchPFS();

    private int imageLocation = -1;
    private int crossHatchSpacingLocation = -1;
    private int lineWidthLocation = -1;

    public GDLCrosshatchP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLCrosshatchPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLCrosshatchPFS())));
    }

    public void bindImage(GlTexture image) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        image.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

    /**
     * The width is forwarded without clamping; any limits are left to callers and the shader.
     */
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
