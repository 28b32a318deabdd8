/*
 * Wraps a shader program with decoded native sources that takes an image sampler, a float brush
 * size and a four-component colour. Two of the uniform names in the shader, "clr" and
 * "u_brushSize", differ from their method names. Locations are looked up lazily and cached.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLStampScriptP extends Program {
    private int colorLocation = -1;
    private int brushSizeLocation = -1;
    private int imgLocation = -1;

    public static native String GDLStampScriptPFS();

    public static native String GDLStampScriptPVS();

    public GDLStampScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLStampScriptPVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLStampScriptPFS())));
    }

    /**
     * The colour is sent as four separate floats.
     */
    public void setColor(float value1, float value2, float value3, float value4) {
        if (colorLocation == -1) {
            colorLocation = uniformLocation("clr");
        }
        // The first two arguments reach the uniform in swapped order: for example, setColor(0.1f,
        // 0.2f, 0.3f, 1f) sets clr to (0.2, 0.1, 0.3, 1.0).
        GLES20.glUniform4f(colorLocation, value2, value1, value3, value4);
    }

    public void setBrushSize(float value1) {
        if (brushSizeLocation == -1) {
            brushSizeLocation = uniformLocation("u_brushSize");
        }
        // The brush size is looked up under the name "u_brushSize".
        GLES20.glUniform1f(brushSizeLocation, value1);
    }

    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        // The image is paired with unit GL_TEXTURE0 through GlTexture.setFilter.
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }
}
