/*
 * Renders a preset effect from the input image and three lookup images into a framebuffer texture,
 * in the same way as the other numbered renderers. The lookup bitmaps are decoded from raw
 * resources and uploaded into the effect renderer's bufferA to bufferC only when needsRedraw2 is
 * set, just after onCleanup. Every call rebinds all four textures and the intensity, because
 * uniform values are not carried between separate bind calls here. The method reads the flag but
 * never clears it. The width and height arguments play no part in this render.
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

public class Filter704Renderer extends Filter704ScriptP implements FocusRenderer {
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
            final Bitmap bufferBitmap1 = ImageResources.decodeRawBitmap(R.raw.filter704_1);
            renderer.bufferA.uploadBitmap(bufferBitmap1);
            // Recycling right after the upload frees the bitmap's memory before the next resource
            // is decoded.
            bufferBitmap1.recycle();

            // Upload lookup texture to buffers
            final Bitmap bufferBitmap2 = ImageResources.decodeRawBitmap(R.raw.filter704_2map);
            renderer.bufferB.uploadBitmap(bufferBitmap2);
            bufferBitmap2.recycle();

            // Upload lookup texture to buffers
            final Bitmap bufferBitmap3 = ImageResources.decodeRawBitmap(R.raw.filter704_3map);
            renderer.bufferC.uploadBitmap(bufferBitmap3);
            bufferBitmap3.recycle();
        }

        targetTexture.render();

        renderer.program.bind(this);

        bindTexture(inputTexture);
        // bufferA feeds the second sampler, bufferB the third and bufferC the fourth, so the
        // upload order above determines which image each sampler sees.
        bindTexture2(renderer.bufferA);
        bindTexture3(renderer.bufferB);
        bindTexture4(renderer.bufferC);
        setStrength(effect.getIntensity());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Clean up
        renderer.program.draw();
        // The draw goes into the framebuffer, and copyToTexture then moves it into the target
        // texture as the last step.
        targetTexture.copyToTexture();
    }
}
