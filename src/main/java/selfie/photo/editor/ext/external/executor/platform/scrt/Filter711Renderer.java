/*
 * Renders a preset pass that blends the source with one auxiliary image. When the renderer flags
 * needsRedraw2, cleanup runs and a raw image is decoded into bufferA. Each pass then binds the
 * framebuffer and program, the source as the first texture and bufferA as the second, sets the
 * intensity, draws a four-vertex strip and copies the result into the framebuffer's texture.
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

public class Filter711Renderer extends Filter711ScriptP implements FocusRenderer {
    @Override
    public void render(final EffectRenderer renderer, final FramebufferTexture framebuffer, final GlTexture sourceTexture,
                       final PresetFilter filter, int rawWidth, int rawHeight) {

        if (renderer.needsRedraw2) {
            renderer.onCleanup();
            // Image
            Bitmap bitmap = ImageResources.decodeRawBitmap(R.raw.filter711_1);
            renderer.bufferA.uploadBitmap(bitmap);
            // The bitmap is recycled once uploaded, and bufferA keeps the image for later passes.
            bitmap.recycle();
        }
        framebuffer.render();
        renderer.program.bind(this);

        bindTexture(sourceTexture);
        // Filter Image
        bindTexture2(renderer.bufferA);
        setStrength(filter.getIntensity());

        // Draw texture
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        renderer.program.draw();
        framebuffer.copyToTexture();
    }

}
