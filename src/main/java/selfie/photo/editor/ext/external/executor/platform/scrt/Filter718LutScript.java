/*
 * Runs a single draw that binds the input texture with two bitmaps from raw resources, held in the
 * renderer's bufferA and bufferB, and sets strength from the filter intensity. Once the program
 * has drawn, the framebuffer result is copied into its texture.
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

public class Filter718LutScript extends Filter718ScriptP implements FocusRenderer {


    @Override
    public void render(EffectRenderer renderer, FramebufferTexture framebuffer, GlTexture texture, PresetFilter filter, int w, int h) {
        // Both bitmaps are decoded, uploaded and recycled only while needsRedraw2 is set, after
        // onCleanup; other calls reuse what was uploaded before.
        if (renderer.needsRedraw2) {
            renderer.onCleanup();
            Bitmap bm = ImageResources.decodeRawBitmap(R.raw.filter718_1);
            renderer.bufferA.uploadBitmap(bm);
            bm.recycle();
            bm = ImageResources.decodeRawBitmap(R.raw.filter736_2);
            renderer.bufferB.uploadBitmap(bm);
            bm.recycle();
        }
        framebuffer.render();

        renderer.program.bind(this);
        bindTexture(texture);
        bindTexture2(renderer.bufferA);
        bindTexture3(renderer.bufferB);
        setStrength(filter.getIntensity());

        // A four-vertex triangle strip draws one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        renderer.program.draw();

        framebuffer.copyToTexture();
    }
}
