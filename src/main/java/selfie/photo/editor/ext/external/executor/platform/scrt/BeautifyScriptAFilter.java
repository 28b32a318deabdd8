/*
 * Runs one beautify pass: it binds the framebuffer and the shader program, sets texel offsets, the
 * source image and the preset intensity, draws a four-vertex triangle strip, then copies the
 * result into the framebuffer's texture.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.filter.item.PresetFilter;
import selfie.photo.editor.ext.internal.cmp.canvas.FocusRenderer;
import selfie.photo.editor.ext.internal.cmp.mask.layer.EffectRenderer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class BeautifyScriptAFilter extends FilterBeautifyScriptAP implements FocusRenderer {

    @Override
    public void render(final EffectRenderer renderer, final FramebufferTexture framebuffer, final GlTexture sourceTexture,
                       final PresetFilter filter, int rawWidth, int rawHeight) {

        framebuffer.render();
        renderer.program.bind(this);
        // The offset is two texels in normalized units, so a width of 1000 gives 0.002; a width of
        // 0 gives Infinity rather than an exception.
        setTexelWidthOffset(2.0f / rawWidth);
        setTexelHeightOffset(2.0f / rawHeight);

        bindMImg(sourceTexture);
        setStrength(filter.getIntensity());

        // Draw texture
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        renderer.program.draw();
        framebuffer.copyToTexture();
    }
}
