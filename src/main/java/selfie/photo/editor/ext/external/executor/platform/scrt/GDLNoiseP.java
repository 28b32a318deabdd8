/*
 * Wraps a shader program for a noise pass. It decodes two natively supplied sources into vertex
 * and fragment shaders, then exposes the image sampler and a single float amount. Both uniform
 * locations are looked up lazily and cached in fields.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLNoiseP extends Program {
    private int imgLocation = -1;
    private int amountLocation = -1;

    public static native String GDLNoisePFS();

    public static native String GDLNoisePVS();

    /**
     * The sources are fetched during construction, so the native library providing them must
     * already be loaded; otherwise the call throws UnsatisfiedLinkError.
     */
    public GDLNoiseP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLNoisePVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLNoisePFS())));
    }

    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }

    public void setAmount(float value1) {
        if (amountLocation == -1) {
            amountLocation = uniformLocation("amount");
        }
        // Under OpenGL ES, glUniform1f with location -1 is silently ignored, so a name missing
        // from the shader produces no error here.
        GLES20.glUniform1f(amountLocation, value1);
    }
}
