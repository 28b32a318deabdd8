/*
 * Runs one draw over the input texture with strength from the filter intensity and step sizes
 * derived from the target width and height, then copies the framebuffer result into its texture.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.filter.item.PresetFilter;
import selfie.photo.editor.ext.internal.cmp.canvas.FocusRenderer;
import selfie.photo.editor.ext.internal.cmp.mask.layer.EffectRenderer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class Filter807Script extends Filter807ScriptP implements FocusRenderer {


    @Override
    public void render(EffectRenderer renderer, FramebufferTexture framebuffer, GlTexture texture, PresetFilter filter, int w, int h) {
        if (renderer.needsRedraw2) {
            renderer.onCleanup();
        }
        framebuffer.render();

        renderer.program.bind(this);
        bindTexture(texture);
        setStrength(filter.getIntensity());
        // 1/w is one texel in normalized 0–1 coordinates, for example about 0.000926 when w is
        // 1080; a zero size gives infinity, since float division does not throw.
        setStepSizeX(1.0f/w);
        setStepSizeY(1.0f/h);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        renderer.program.draw();

        framebuffer.copyToTexture();
    }
}
