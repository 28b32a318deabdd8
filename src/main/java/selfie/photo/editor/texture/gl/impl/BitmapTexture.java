/*
 * 2D texture filled from an Android Bitmap. uploadBitmap ensures the texture exists and limits the
 * bitmap to bounds rounded up to a power of two and capped at the device's maximum texture size.
 * It then records the resulting size, loads the pixels through Native and marks the texture
 * updated.
 */
package selfie.photo.editor.texture.gl.impl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.other.Native;

public class BitmapTexture extends GlTexture
{
    private int width = 0;
    private int height = 0;

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    public BitmapTexture()
    {
        super(GLES20.GL_TEXTURE_2D);
    }

    @Override
    public void bind(int unit)
    {
        uploadParams(minFilter, magFilter, wrapS, wrapT);
    }

    @Override
    protected void onDispose()
    {
        super.onDispose();
        // Sizes are reset so a disposed texture reports 0x0 until the next upload.
        width = 0;
        height = 0;
    }

    public void uploadBitmap(Bitmap bitmap)
    {
        var maxSize = GlTexture.getMaxTextureSize();
        // With no explicit bounds, the device maximum is used for both sides.
        uploadBitmap(bitmap, maxSize, maxSize);
    }

    public void uploadBitmap(Bitmap bitmap, int maxWidth, int maxHeight)
    {
        ensureTexture();
        var maxSize = GlTexture.getMaxTextureSize();
        // Example: with a maximum of 4096 and a requested maxWidth of 1000, the bound becomes
        // 1024. A 2000x500 bitmap under 1000x1000 bounds is scaled to 1024x500.
        maxWidth = Math.min(GlTexture.nextPowerOfTwo(maxWidth), maxSize);
        maxHeight = Math.min(GlTexture.nextPowerOfTwo(maxHeight), maxSize);
        if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)
        {
            // Each side is clamped independently, so the aspect ratio can change. Filtering is
            // enabled, and the caller's bitmap is not modified.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.min(maxWidth, bitmap.getWidth()), Math.min(maxHeight, bitmap.getHeight()), true);
        }

        // The recorded size is that of the uploaded, possibly scaled bitmap, not the original.
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        if (textureId != 0)
        {
            Native.loadBitmapIntoTexture(textureId, bitmap);
            markUpdated();
        }
        else
        {
            DebugLog.logErrorWithTag("Text", "text load failed");
        }
    }

    @Override
    public boolean isExternal()
    {
        return false;
    }
}
