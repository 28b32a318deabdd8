/*
 * Renders a preset that mixes the source with five auxiliary images. On a pass where the renderer
 * flags needsRedraw2, cleanup runs first and the five raw images are decoded into buffers A to E.
 * Then, on every pass, the framebuffer and program are bound, the source and intensity are set,
 * buffers A to E are bound as textures 2 to 6, a four-vertex strip is drawn and the result is
 * copied into the framebuffer's texture.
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

public class Filter734Renderer extends Filter734ScriptP implements FocusRenderer {

	@Override
	public void render(final EffectRenderer renderer, final FramebufferTexture framebuffer, final GlTexture sourceTexture,
							final PresetFilter filter, int rawWidth, int rawHeight) {

		if (renderer.needsRedraw2) {
			renderer.onCleanup();

			// Image
			Bitmap bitmap = ImageResources.decodeRawBitmap(R.raw.filter734_1);
			// Recycling after each upload keeps at most one decoded bitmap alive at a time.
			renderer.bufferA.uploadBitmap(bitmap);
			bitmap.recycle();
			bitmap = ImageResources.decodeRawBitmap(R.raw.filter734_2);
			renderer.bufferB.uploadBitmap(bitmap);
			bitmap.recycle();
			bitmap = ImageResources.decodeRawBitmap(R.raw.filter734_3);
			renderer.bufferC.uploadBitmap(bitmap);
			bitmap.recycle();
			bitmap = ImageResources.decodeRawBitmap(R.raw.filter734_4);
			renderer.bufferD.uploadBitmap(bitmap);
			bitmap.recycle();
			bitmap = ImageResources.decodeRawBitmap(R.raw.filter734_5);
			renderer.bufferE.uploadBitmap(bitmap);
			bitmap.recycle();
		}
		framebuffer.render();
		renderer.program.bind(this);
		bindTexture(sourceTexture);
		setStrength(filter.getIntensity());
		// Filter Image
		bindTexture2(renderer.bufferA);
		bindTexture3(renderer.bufferB);
		bindTexture4(renderer.bufferC);
		bindTexture5(renderer.bufferD);
		bindTexture6(renderer.bufferE);
		// Draw texture
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		renderer.program.draw();
		framebuffer.copyToTexture();
	}
}
