/*
 * Wraps a shader program built from decoded native sources whose only settable uniform is the
 * image sampler mImg. Its location is looked up on the first bindImage call and reused afterwards.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLShapeScriptP extends Program {
    private int imgLocation = -1;

    public static native String GDLShapeScriptPFS();

    public static native String GDLShapeScriptPVS();

    public GDLShapeScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLShapeScriptPVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLShapeScriptPFS())));
    }

    /**
     * This is the class's only input, so drawing with it requires just this bind.
     */
    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        // Unit GL_TEXTURE0 is paired with the cached sampler location.
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }
}
