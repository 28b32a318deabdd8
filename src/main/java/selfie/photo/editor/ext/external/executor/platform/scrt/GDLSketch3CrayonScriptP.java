/*
 * Wraps a shader program with natively supplied, decoded sources. It uses the same three uniform
 * names as GDLSketch2ScriptP, mImg, strength and singleStepOffset, but a different pair of shader
 * sources. Each location is resolved on first use and cached per instance.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLSketch3CrayonScriptP extends Program {
    private int imgLocation = -1;
    private int strengthLocation = -1;
    private int singleStepOffsetLocation = -1;

    public static native String GDLSketch3CrayonScriptPFS();

    public static native String GDLSketch3CrayonScriptPVS();

    /**
     * Each class fetches its own native sources, so the shared uniform names say nothing about the
     * shaders themselves matching.
     */
    public GDLSketch3CrayonScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLSketch3CrayonScriptPVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLSketch3CrayonScriptPFS())));
    }

    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        // The image is tied to unit GL_TEXTURE0 through GlTexture.setFilter.
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }

    public void setStrength(float value1) {
        if (strengthLocation == -1) {
            strengthLocation = uniformLocation("strength");
        }
        GLES20.glUniform1f(strengthLocation, value1);
    }

    public void setSingleStepOffset(float value1, float value2) {
        if (singleStepOffsetLocation == -1) {
            singleStepOffsetLocation = uniformLocation("singleStepOffset");
        }
        // The offset is a vec2 in the order given, and this program must be current when it is
        // called.
        GLES20.glUniform2f(singleStepOffsetLocation, value1, value2);
    }
}
