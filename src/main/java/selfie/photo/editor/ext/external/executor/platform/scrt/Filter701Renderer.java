/*
 * Draws one preset effect into a framebuffer texture using a shader program that reads the input
 * image and three lookup images. When the effect renderer sets needsRedraw2, render first calls
 * onCleanup and then re-uploads the three lookup bitmaps into the renderer's bufferA, bufferB and
 * bufferC. It then targets the framebuffer, binds this program, assigns the four textures and the
 * preset's intensity, draws, and copies the result out. The lookup buffers belong to the effect
 * renderer, so a later call without the flag reuses whatever they already hold.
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

public class Filter701Renderer extends Filter701ScriptP implements FocusRenderer {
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
            final Bitmap bufferBitmap1 = ImageResources.decodeRawBitmap(R.raw.filter701_1);
            renderer.bufferA.uploadBitmap(bufferBitmap1);
            // recycle releases the decoded pixels, so it must come after the upload, and the
            // bitmap is never used again.
            bufferBitmap1.recycle();

            // Upload lookup texture to buffers
            final Bitmap bufferBitmap2 = ImageResources.decodeRawBitmap(R.raw.filter701_2);
            renderer.bufferB.uploadBitmap(bufferBitmap2);
            bufferBitmap2.recycle();

            // Upload lookup texture to buffers
            final Bitmap bufferBitmap3 = ImageResources.decodeRawBitmap(R.raw.filter701_3);
            renderer.bufferC.uploadBitmap(bufferBitmap3);
            bufferBitmap3.recycle();
        }

        // The target is prepared before the program is bound, because everything from here to
        // copyToTexture assumes that order.
        targetTexture.render();

        renderer.program.bind(this);

        bindTexture(inputTexture);
        bindTexture2(renderer.bufferA);
        bindTexture3(renderer.bufferB);
        bindTexture4(renderer.bufferC);
        setStrength(effect.getIntensity());
        // Four vertices in a strip form two triangles covering one quad, and every texture and
        // uniform set above must already be in place.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Clean up
        renderer.program.draw();
        targetTexture.copyToTexture();
    }
}
