/*
 * Renders a preset effect from the input image and five lookup images held in the effect
 * renderer's bufferA to bufferE. When needsRedraw2 is set, render calls onCleanup and re-uploads
 * all five bitmaps from raw resources, freeing each one after its upload. It then targets the
 * framebuffer, binds this program, assigns six textures and the intensity, draws one quad and
 * copies the result out. If the flag is clear, the buffers keep the images from the last upload.
 */
package selfie.photo.editor.ext.external.executor.platform.scrt;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.filter.item.PresetFilter;
import selfie.photo.editor.ext.internal.cmp.canvas.FocusRenderer;
import selfie.photo.editor.ext.internal.cmp.mask.layer.EffectRenderer;
import selfie.photo.editor.helper.ImageResources;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class Filter731Renderer extends Filter731ScriptP implements FocusRenderer {
    @Override
    public void render(final EffectRenderer renderer,
                     final FramebufferTexture targetTexture,
                     final GlTexture inputTexture,
                     final PresetFilter effect,
                     final int width, final int height) {

        // Clean up effect to prepare for new render
        if (renderer.needsRedraw2) {
            // Resources must be recreated
            renderer.onCleanup();

            // Upload lookup texture to buffers
            final Bitmap bufferBitmap1 = ImageResources.decodeRawBitmap(R.raw.filter736_2);
            // bufferA is filled from the filter736_2 resource, and this buffer is what
            // bindTexture2 later hands to the shader.
            renderer.bufferA.uploadBitmap(bufferBitmap1);
            bufferBitmap1.recycle();

            // Upload lookup texture to buffers
            final Bitmap bufferBitmap2 = ImageResources.decodeRawBitmap(R.raw.filter731_1);
            renderer.bufferB.uploadBitmap(bufferBitmap2);
            bufferBitmap2.recycle();

            // Upload lookup texture to buffers
            final Bitmap bufferBitmap3 = ImageResources.decodeRawBitmap(R.raw.filter731_2);
            renderer.bufferC.uploadBitmap(bufferBitmap3);
            bufferBitmap3.recycle();

            // Upload lookup texture to buffers
            final Bitmap bufferBitmap4 = ImageResources.decodeRawBitmap(R.raw.filter731_3);
            renderer.bufferD.uploadBitmap(bufferBitmap4);
            bufferBitmap4.recycle();

            // Upload lookup texture to buffers
            final Bitmap bufferBitmap5 = ImageResources.decodeRawBitmap(R.raw.filter731_4);
            renderer.bufferE.uploadBitmap(bufferBitmap5);
            // From here on all five buffers hold fresh data, and the last bitmap has been
            // released.
            bufferBitmap5.recycle();
        }

        targetTexture.render();

        renderer.program.bind(this);

        bindTexture(inputTexture);
        // Sampler order is fixed: bufferA to bufferE map to bindTexture2 through bindTexture6, so
        // swapping two uploads above would swap the images the shader sees.
        bindTexture2(renderer.bufferA);
        bindTexture3(renderer.bufferB);
        bindTexture4(renderer.bufferC);
        bindTexture5(renderer.bufferD);
        bindTexture6(renderer.bufferE);
        setStrength(effect.getIntensity());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Clean up
        renderer.program.draw();
        // The output is copied out only after program.draw, keeping the same ending order as the
        // other renderers.
        targetTexture.copyToTexture();
    }
}
