/*
 * Wraps a shader program for a saturation pass, with decoded native sources for both shader
 * stages. Callers bind one image and set one float saturation. Both locations are resolved lazily
 * and cached in fields.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLSaturationP extends Program {
    private int imgLocation = -1;
    private int saturationLocation = -1;

    public static native String GDLSaturationPFS();

    public static native String GDLSaturationPVS();

    /**
     * The native methods are static and are called during construction, so each new instance
     * decodes its sources again.
     */
    public GDLSaturationP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLSaturationPVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLSaturationPFS())));
    }

    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        // The sampler location and unit GL_TEXTURE0 are handed to GlTexture.setFilter.
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }

    public void setSaturation(float value1) {
        if (saturationLocation == -1) {
            saturationLocation = uniformLocation("saturation");
        }
        // The value is forwarded as is, with no clamping; out-of-range values reach the shader
        // unchanged.
        GLES20.glUniform1f(saturationLocation, value1);
    }
}
