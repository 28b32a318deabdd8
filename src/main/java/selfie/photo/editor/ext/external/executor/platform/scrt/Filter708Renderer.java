/*
 * Renders a preset pass that combines the source texture with five auxiliary images. When the
 * renderer flags needsRedraw2, it runs cleanup and decodes five raw images into the renderer's
 * buffers A to E. Every pass then binds the framebuffer and program, the source, the intensity and
 * all five buffers as textures 2 to 6, draws a four-vertex strip and copies the result into the
 * framebuffer's texture.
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

public class Filter708Renderer extends Filter708ScriptP implements FocusRenderer {

	@Override
	public void render(final EffectRenderer renderer, final FramebufferTexture framebuffer, final GlTexture sourceTexture,
					   final PresetFilter filter, int rawWidth, int rawHeight) {

		if (renderer.needsRedraw2) {
			renderer.onCleanup();

			// Image
			Bitmap bitmap = ImageResources.decodeRawBitmap(R.raw.filter708_1);
			// Each bitmap is recycled right after its upload to free its pixel memory, and the
			// variable is then reused for the next decode.
			renderer.bufferA.uploadBitmap(bitmap);
			bitmap.recycle();
			bitmap = ImageResources.decodeRawBitmap(R.raw.filter708_2);
			renderer.bufferB.uploadBitmap(bitmap);
			bitmap.recycle();
			bitmap = ImageResources.decodeRawBitmap(R.raw.filter708_3);
			renderer.bufferC.uploadBitmap(bitmap);
			bitmap.recycle();
			bitmap = ImageResources.decodeRawBitmap(R.raw.filter708_4);
			renderer.bufferD.uploadBitmap(bitmap);
			bitmap.recycle();
			bitmap = ImageResources.decodeRawBitmap(R.raw.filter708_5);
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
