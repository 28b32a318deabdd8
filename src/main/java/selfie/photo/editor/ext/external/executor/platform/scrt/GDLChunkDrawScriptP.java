/*
 * Wraps a shader program built from its native source strings that takes one image, bound on
 * texture unit 0, and a float opacity. Both locations are looked up on first use and cached in
 * fields that start at -1. The program must be current when either method runs.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLChunkDrawScriptP extends Program {

    public static native String GDLChunkDrawScriptPVS();

    public static native String GDLChunkDrawScriptPFS();

    private int opacityLocation = -1;
    private int imageLocation = -1;

    public GDLChunkDrawScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLChunkDrawScriptPVS())),
                new FragmentShader(AppUtils.decodeBase64(GDLChunkDrawScriptPFS())));
    }

    /**
     * The value is sent as it is, with no clamping on the Java side.
     */
    public void setOpacity(float opacity) {
        if (opacityLocation == -1) {
            opacityLocation = uniformLocation("opacity");
        }
        GLES20.glUniform1f(opacityLocation, opacity);
    }

    public void bindImage(GlTexture image) {
        if (imageLocation == -1) {
            imageLocation = uniformLocation("mImg");
        }
        image.setFilter(imageLocation, GLES20.GL_TEXTURE0);
    }

}
