/*
 * Wraps a shader program with decoded native sources. It exposes the image sampler and a vec2
 * named samplerSteps. Both locations are looked up once and cached.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLSketchMinValueScriptP extends Program {
    private int imgLocation = -1;
    private int samplerStepsLocation = -1;

    public static native String GDLSketchMinValueScriptPFS();

    public static native String GDLSketchMinValueScriptPVS();

    public GDLSketchMinValueScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLSketchMinValueScriptPVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLSketchMinValueScriptPFS())));
    }

    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        // Sampler location and unit GL_TEXTURE0 go to GlTexture.setFilter.
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }

    /**
     * Both step components are set in a single call, so neither can be updated alone.
     */
    public void setSamplerSteps(float value1, float value2) {
        if (samplerStepsLocation == -1) {
            samplerStepsLocation = uniformLocation("samplerSteps");
        }
        // The values pass through unchanged; any scaling to texel size has to happen in the
        // caller.
        GLES20.glUniform2f(samplerStepsLocation, value1, value2);
    }
}
