/*
 * Renders a preset pass from the source and two auxiliary images. Under needsRedraw2 it cleans up
 * the renderer and fills bufferA and bufferB from two raw images, one of them a filter708
 * resource. Each pass then binds the framebuffer and program, the source and both buffers as the
 * first to third textures, and the intensity, draws a four-vertex strip and copies the result into
 * the framebuffer's texture.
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

public class Filter739Renderer extends Filter739ScriptP implements FocusRenderer {
	@Override
	public void render(final EffectRenderer renderer, final FramebufferTexture framebuffer, final GlTexture sourceTexture,
					   final PresetFilter filter, int rawWidth, int rawHeight) {

		if (renderer.needsRedraw2) {
			renderer.onCleanup();

			// Image
			Bitmap bitmap = ImageResources.decodeRawBitmap(R.raw.filter739_1);
			renderer.bufferA.uploadBitmap(bitmap);
			// Each bitmap is freed once uploaded, and its variable is reused for the next decode.
			bitmap.recycle();
			bitmap = ImageResources.decodeRawBitmap(R.raw.filter708_3);
			renderer.bufferB.uploadBitmap(bitmap);
			bitmap.recycle();
		}
		framebuffer.render();
		renderer.program.bind(this);
		bindTexture(sourceTexture);
		// Filter Image
		bindTexture2(renderer.bufferA);
		bindTexture3(renderer.bufferB);
		setStrength(filter.getIntensity());

		// Draw texture
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		renderer.program.draw();
		framebuffer.copyToTexture();
	}
}
