/*
 * Runs a single draw that binds the input texture alongside three bitmaps decoded from raw
 * resources, with strength taken from the filter intensity. The bitmaps are held in the renderer's
 * shared bufferA, bufferB and bufferC. After the program draws, the framebuffer result is copied
 * into its texture.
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

public class Filter715LutScript extends Filter715ScriptP implements FocusRenderer {


    @Override
    public void render(EffectRenderer renderer, FramebufferTexture framebuffer, GlTexture texture, PresetFilter filter, int w, int h) {
        // Uploads happen only while needsRedraw2 is set, after onCleanup; on other calls the
        // buffers filled earlier are reused as they are.
        if (renderer.needsRedraw2) {
            renderer.onCleanup();
            Bitmap bm = ImageResources.decodeRawBitmap(R.raw.filter715_1);
            renderer.bufferA.uploadBitmap(bm);
            // Recycled once uploaded, so this Bitmap must not be used again.
            bm.recycle();
            bm = ImageResources.decodeRawBitmap(R.raw.overlaymap);
            renderer.bufferB.uploadBitmap(bm);
            bm.recycle();
            bm = ImageResources.decodeRawBitmap(R.raw.filter715_3);
            renderer.bufferC.uploadBitmap(bm);
            bm.recycle();
        }
        framebuffer.render();

        renderer.program.bind(this);
        bindTexture(texture);
        bindTexture2(renderer.bufferA);
        bindTexture3(renderer.bufferB);
        bindTexture4(renderer.bufferC);
        setStrength(filter.getIntensity());

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        renderer.program.draw();

        framebuffer.copyToTexture();
    }
}
