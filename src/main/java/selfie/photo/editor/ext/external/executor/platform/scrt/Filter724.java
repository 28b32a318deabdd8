/*
 * Draws one pass of a single-lookup filter. Buffer A, held by the renderer, is refilled from this
 * filter's raw image only while the redraw flag is set. The pass then binds the program, the
 * source and buffer A, sets the preset intensity, draws a four-vertex strip and copies the
 * framebuffer to its texture.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.filter.item.PresetFilter;
import selfie.photo.editor.ext.internal.cmp.canvas.FocusRenderer;
import selfie.photo.editor.ext.internal.cmp.mask.layer.EffectRenderer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;
import selfie.photo.editor.helper.ImageResources;

/**
 * Samples the source plus one lookup image held in buffer A.
 */
public class Filter724 extends Filter724ScriptP implements FocusRenderer {
	@Override
	public void render(final EffectRenderer renderer, final FramebufferTexture framebuffer, final GlTexture sourceTexture,
							final PresetFilter filter, int rawWidth, int rawHeight) {

		// The lookup images are reloaded only when a redraw is flagged.
		if (renderer.needsRedraw2) {
			renderer.onCleanup();
			Bitmap bitmap = ImageResources.decodeRawBitmap(R.raw.filter724_1);
			renderer.bufferA.uploadBitmap(bitmap);
			bitmap.recycle();
		}
		framebuffer.render();
		renderer.program.bind(this);
		bindTexture(sourceTexture);
		bindTexture2(renderer.bufferA);
		// The intensity is passed through unchanged; no clamping or scaling happens here.
		setStrength(filter.getIntensity());

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		renderer.program.draw();
		framebuffer.copyToTexture();
	}
}
