/*
 * Runs one draw over the input texture, bound through bindSTexture, with strength from the filter
 * intensity and the red, green and blue offsets all fixed at 1. It then copies the framebuffer
 * result into its texture.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.filter.item.PresetFilter;
import selfie.photo.editor.ext.internal.cmp.canvas.FocusRenderer;
import selfie.photo.editor.ext.internal.cmp.mask.layer.EffectRenderer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class Filter808Script extends Filter808ScriptP implements FocusRenderer {
    @Override
    public void render(EffectRenderer renderer, FramebufferTexture framebuffer, GlTexture texture, PresetFilter filter, int w, int h) {
        if (renderer.needsRedraw2) {
            renderer.onCleanup();
        }
        framebuffer.render();

        renderer.program.bind(this);
        bindSTexture(texture);
        setStrength(filter.getIntensity());
        // The same constant is sent for all three channels on every call, so filter settings never
        // change these offsets.
        setROffset(1f);
        setGOffset(1f);
        setBOffset(1f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);


        renderer.program.draw();

        framebuffer.copyToTexture();
    }
}
