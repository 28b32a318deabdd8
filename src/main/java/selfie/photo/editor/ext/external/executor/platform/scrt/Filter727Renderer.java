/*
 * Renders a preset effect from the input image alone, with no lookup images. Besides the
 * intensity, the shader receives the size of one pixel, computed from the output width and height.
 * A set needsRedraw2 flag only triggers onCleanup here, since nothing needs re-uploading.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.filter.item.PresetFilter;
import selfie.photo.editor.ext.internal.cmp.canvas.FocusRenderer;
import selfie.photo.editor.ext.internal.cmp.mask.layer.EffectRenderer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class Filter727Renderer extends Filter727ScriptP implements FocusRenderer {
    @Override
    public void render(final EffectRenderer renderer,
                     final FramebufferTexture targetTexture,
                     final GlTexture inputTexture,
                     final PresetFilter effect,
                     final int width, final int height) {

        // Clean up effect to prepare for new render
        if (renderer.needsRedraw2) {
            // Resources must be recreated
            renderer.onCleanup();
        }

        targetTexture.render();

        renderer.program.bind(this);

        bindTexture(inputTexture);
        setStrength(effect.getIntensity());
        // For a 1080 by 1920 output this passes {1/1080, 1/1920}, about {0.000926, 0.000521}. A
        // width or height of 0 gives Infinity through float division.
        setSingleStepOffset(new float[]{1f / (float) width, 1f / (float) height});
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Clean up
        renderer.program.draw();
        targetTexture.copyToTexture();
    }
}
