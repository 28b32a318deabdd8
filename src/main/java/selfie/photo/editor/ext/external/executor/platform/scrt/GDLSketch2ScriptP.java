/*
 * Wraps a shader program with decoded native vertex and fragment sources. It exposes the image
 * sampler, a float strength and a vec2 single-step offset. Each uniform's location is looked up
 * once and cached, and the setters write into whichever program is currently bound.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;
import selfie.photo.editor.opengl.shader.core.FragmentShader;
import selfie.photo.editor.opengl.shader.core.VertexShader;
import selfie.photo.editor.opengl.Program;
import selfie.photo.editor.texture.gl.GlTexture;

abstract class GDLSketch2ScriptP extends Program {
    private int imgLocation = -1;
    private int strengthLocation = -1;
    /**
     * This cache holds the location for "singleStepOffset"; like the others it starts at -1.
     */
    private int singleStepOffsetLocation = -1;

    public static native String GDLSketch2ScriptPFS();

    public static native String GDLSketch2ScriptPVS();

    public GDLSketch2ScriptP() {
        super(new VertexShader(AppUtils.decodeBase64(GDLSketch2ScriptPVS())),
              new FragmentShader(AppUtils.decodeBase64(GDLSketch2ScriptPFS())));
    }

    public void bindImage(GlTexture texture) {
        if (imgLocation == -1) {
            imgLocation = uniformLocation("mImg");
        }
        texture.setFilter(imgLocation, GLES20.GL_TEXTURE0);
    }

    public void setStrength(float value1) {
        if (strengthLocation == -1) {
            strengthLocation = uniformLocation("strength");
        }
        // Strength is a single float, forwarded without range checks.
        GLES20.glUniform1f(strengthLocation, value1);
    }

    public void setSingleStepOffset(float value1, float value2) {
        if (singleStepOffsetLocation == -1) {
            singleStepOffsetLocation = uniformLocation("singleStepOffset");
        }
        // The two floats fill one vec2 in the order given.
        GLES20.glUniform2f(singleStepOffsetLocation, value1, value2);
    }
}
