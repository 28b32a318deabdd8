/*
 * Renders a preset pass that uses only the source image: after renderer cleanup when needsRedraw2
 * is set, it binds the framebuffer and program, binds the source through bindSTexture, sets the
 * unscaled intensity, draws a four-vertex strip and copies the result into the framebuffer's
 * texture.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.filter.item.PresetFilter;
import selfie.photo.editor.ext.internal.cmp.canvas.FocusRenderer;
import selfie.photo.editor.ext.internal.cmp.mask.layer.EffectRenderer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class Filter816Renderer extends Filter816ScriptP implements FocusRenderer {
	@Override
	public void render(final EffectRenderer renderer, final FramebufferTexture framebuffer, final GlTexture sourceTexture,
							final PresetFilter filter, int rawWidth, int rawHeight) {

		if (renderer.needsRedraw2) {
			renderer.onCleanup();
		}
		framebuffer.render();
		renderer.program.bind(this);
		bindSTexture(sourceTexture);
		setStrength(filter.getIntensity());

		// Draw texture
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		renderer.program.draw();
		framebuffer.copyToTexture();
	}
}
