/*
 * Runs one beautify pass like BeautifyScriptAFilter, but it passes the raw pixel width and height
 * straight to the shader instead of texel offsets, after binding the source image and the preset
 * intensity; the pass ends with the framebuffer copying its result into its texture.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.filter.item.PresetFilter;
import selfie.photo.editor.ext.internal.cmp.canvas.FocusRenderer;
import selfie.photo.editor.ext.internal.cmp.mask.layer.EffectRenderer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class BeautifyScriptBFilter extends FilterBeautifyScriptBP implements FocusRenderer {

    @Override
    public void render(final EffectRenderer renderer, final FramebufferTexture framebuffer, final GlTexture sourceTexture,
                       final PresetFilter filter, int rawWidth, int rawHeight) {

        framebuffer.render();
        renderer.program.bind(this);
        bindMImg(sourceTexture);
        setStrength(filter.getIntensity());
        setWidth(rawWidth);
        // The height is cast explicitly, while the width is passed as the int argument.
        setHeight((float) rawHeight);

        // Draw texture
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        renderer.program.draw();
        framebuffer.copyToTexture();
    }
}
