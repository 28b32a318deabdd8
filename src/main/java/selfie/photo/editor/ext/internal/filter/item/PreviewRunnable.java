/*
 * Renders one thumbnail on the GL thread. It runs the item through the selected layer's
 * EffectRenderer at full intensity, reads the framebuffer back as a bitmap and posts a
 * SetBitmapRunnable to the main looper to show it. The item's previous intensity is restored in
 * every case.
 */
package selfie.photo.editor.ext.internal.filter.item;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.mask.layer.EffectRenderer;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

class PreviewRunnable implements Runnable {

    final FilterItem item;

    final LayerStack state;

    final Bitmap bitmap;

    final ImageView imageView;

    PreviewRunnable(FilterItem.ViewHolder vh, FilterItem item, LayerStack stack, Bitmap bitmap, ImageView imageView) {
        this.item = item;
        this.state = stack;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        float previousIntensity = item.getIntensity();
        // The intensity field belongs to the list item itself, so it is set to 1 only for this
        // render and put back in the finally block, even after an early return or an error.
        item.setIntensity(1);

        try {
            LayerStack.Layer layer = state.getSelectedLayer();
            // Only an EffectRenderer layer can render the preview; with any other layer, or none,
            // nothing is posted.
            if (layer != null && layer.getLayer() instanceof EffectRenderer) {
                FramebufferTexture framebuffer = ((EffectRenderer) layer.getLayer()).loadMask(bitmap, item);
                Bitmap result = framebuffer.readBitmap(0, 0, framebuffer.getWidth(), framebuffer.getHeight());

                if (result == null) {
                    return;
                }

                new Handler(Looper.getMainLooper()).post(new SetBitmapRunnable(this, result));
            }
        } catch (Throwable throwable) {
            ErrorReporter.describe(throwable);
        } finally {
            item.setIntensity(previousIntensity);
        }
    }

}
