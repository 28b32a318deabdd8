/*
 * Wraps a shader program built from its native source strings, taking a four-float color, a float
 * brush size and one image sampler on texture unit 0. Locations are fetched lazily and cached.
 * Setters write into the currently used program, so this one must be active.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLBrushScriptP extends Program {

    public static native String GDLBrushScriptPVS();

    public static native String GDLBrushScriptPFS();

    /**
     * -1 means not yet resolved; any setter that finds -1 asks uniformLocation again.
     */
    private int colorLocation = -1;
    private int brushSizeLocation = -1;
    private int imageLocation = -1;

    public GDLBrushScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLBrushScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLBrushScriptPFS())));
    }

    public void setColor(float r, float g, float b, float a) {
        if (colorLocation == -1) {
            colorLocation = uniformLocation("clr");
        }
        GLES20.glUniform4f(colorLocation, g, r, b, a);
    }

    public void setBrushSize(float size) {
        if (brushSizeLocation == -1) {
            brushSizeLocation = uniformLocation("u_brushSize");
        }
        GLES20.glUniform1f(brushSizeLocation, size);
    }

    /**
     * The sampler sits on unit 0, the only texture unit this program uses.
     */
    public void bindImage(GlTexture image) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        image.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }
}
