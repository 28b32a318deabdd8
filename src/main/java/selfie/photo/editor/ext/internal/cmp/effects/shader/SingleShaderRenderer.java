/*
 * Posterizes an input texture in one shader pass, turning intensity into a colour-level count
 * through the inherited lerpInt. setBounds must run before drawSingle, because it creates the quad
 * buffer and the program.
 */
package selfie.photo.editor.ext.internal.cmp.effects.shader;

import android.opengl.GLES20;

import selfie.photo.editor.ext.external.executor.platform.scrt.PosterizeFilter;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class SingleShaderRenderer extends ProgressLerp {
    PosterizeFilter program;
    private QuadBuffer frameBuffer;

    /**
     * Maps value with bounds 1 and 50 through lerpInt and returns the result as the level count.
     */
    public int kernelSize(int value) {
        return lerpInt(value, 1, 50);
    }

    @Override
    public void setBounds(int width, int height) {
        super.setBounds(width, height);
        frameBuffer = new QuadBuffer(QuadBuffer.QUAD_VERTICES, true);
        program = new PosterizeFilter();
    }

    public FramebufferTexture drawSingle(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(program);
        program.bindImage(input);
        // Intensity is truncated toward zero before mapping, so 7.8 is mapped as 7.
        program.setColorLevels(kernelSize((int) intensity));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }
}
