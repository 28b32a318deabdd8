/*
 * Renders one preset pass: it runs renderer cleanup when flagged, binds the framebuffer and
 * program, sets a one-texel step vector, the source texture and a scaled strength, then draws a
 * four-vertex strip and copies the result into the framebuffer's texture.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.filter.item.PresetFilter;
import selfie.photo.editor.ext.internal.cmp.canvas.FocusRenderer;
import selfie.photo.editor.ext.internal.cmp.mask.layer.EffectRenderer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class Filter707Renderer extends Filter707ScriptP implements FocusRenderer {
	@Override
	public void render(final EffectRenderer renderer, final FramebufferTexture framebuffer, final GlTexture sourceTexture,
					   final PresetFilter filter, int rawWidth, int rawHeight) {

		// Cleanup runs only when the renderer flags needsRedraw2, and no auxiliary images are
		// loaded here.
		if (renderer.needsRedraw2) {
			renderer.onCleanup();
		}
		framebuffer.render();
		renderer.program.bind(this);
		float[] textureSize = new float[2];
		textureSize[0] = 1.0f / rawWidth;
		textureSize[1] = 1.0f / rawHeight;
		setSingleStepOffset(textureSize);
		bindTexture(sourceTexture);
		// Intensity is multiplied by five, so 0.4 becomes 2.0.
		setStrength(filter.getIntensity() * 5.0f);

		// Draw texture
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		renderer.program.draw();
		framebuffer.copyToTexture();
	}
}
