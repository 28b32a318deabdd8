/*
 * Renders a preset effect in a single pass, using only the input image, bound through
 * bindSTexture, plus the preset's intensity. needsRedraw2 only triggers onCleanup, because no
 * lookup images are involved.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.filter.item.PresetFilter;
import selfie.photo.editor.ext.internal.cmp.canvas.FocusRenderer;
import selfie.photo.editor.ext.internal.cmp.mask.layer.EffectRenderer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class Filter812Renderer extends Filter812ScriptP implements FocusRenderer {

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
        
        // The target is readied before the program is bound and the input assigned.
        targetTexture.render();

        renderer.program.bind(this);

        bindSTexture(inputTexture);
        setStrength(effect.getIntensity());
        // Four strip vertices make one quad, which is drawn into the framebuffer.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Clean up
        renderer.program.draw();
        // Copying into the target texture comes last, after program.draw.
        targetTexture.copyToTexture();
    }

}
