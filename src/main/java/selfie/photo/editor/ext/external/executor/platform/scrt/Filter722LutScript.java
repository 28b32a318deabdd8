/*
 * Runs a single draw that binds the input texture and one raw-resource bitmap held in the
 * renderer's bufferA. Strength is set from the filter intensity, and the framebuffer result is
 * copied into its texture after drawing.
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

public class Filter722LutScript extends Filter722ScriptP implements FocusRenderer {


    @Override
    public void render(EffectRenderer renderer, FramebufferTexture framebuffer, GlTexture texture, PresetFilter filter, int w, int h) {
        // Decoding and upload happen only while needsRedraw2 is set, after onCleanup; otherwise
        // bufferA keeps its earlier contents.
        if (renderer.needsRedraw2) {
            renderer.onCleanup();
            Bitmap bm = ImageResources.decodeRawBitmap(R.raw.filter722_1);
            renderer.bufferA.uploadBitmap(bm);
            bm.recycle();
        }
        framebuffer.render();

        renderer.program.bind(this);
        bindTexture(texture);
        bindTexture2(renderer.bufferA);
        setStrength(filter.getIntensity());

        // A four-vertex triangle strip covers one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        renderer.program.draw();

        framebuffer.copyToTexture();
    }
}
