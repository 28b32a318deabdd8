/*
 * Holds a width-by-height array of packed int pixels that native reads fill through an IntBuffer
 * view. toBitmap converts it once into an ARGB_8888 Bitmap and then drops both the array and the
 * view.
 */
package selfie.photo.editor.texture.buffer;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import selfie.photo.editor.ext.internal.cmp.render.BitmapSourceRenderer;

public final class PixelBuffer
{
    public int[] pixels;
    public final int width;
    public final int height;
    private IntBuffer buffer;

    public PixelBuffer(int width, int height)
    {
        // One int per pixel, so a 1920x1080 buffer allocates 2,073,600 ints, about 8 MB.
        pixels = new int[width * height];
        buffer = IntBuffer.wrap(pixels);
        this.width = width;
        this.height = height;
    }

    private Bitmap createBitmap()
    {
        var res = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        res.copyPixelsFromBuffer(buffer);
        return res;
    }

    public Bitmap toBitmap()
    {
        // The shared placeholder bitmap is recycled and cleared before the new bitmap is
        // allocated.
        if (BitmapSourceRenderer.placeholderBitmap != null)
        {
            BitmapSourceRenderer.placeholderBitmap.recycle();
            BitmapSourceRenderer.placeholderBitmap = null;
        }
        Bitmap bitmap = createBitmap();
        // After conversion the pixel data is released, so the object holds no pixels any more.
        pixels = null;
        buffer = null;
        return bitmap;
    }

    public IntBuffer getBuffer()
    {
        if (buffer == null) buffer = IntBuffer.wrap(pixels); // Re-wrap the pixel array if the buffer was released
        return buffer;
    }
}
