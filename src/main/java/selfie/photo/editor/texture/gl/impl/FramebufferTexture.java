/*
 * 2D texture used as a render target. Its bind, reached through ensureTexture, creates a
 * framebuffer and a renderbuffer, binds the framebuffer, allocates width-by-height storage through
 * uploadParams and attaches the texture. drawFrame binds and clears that framebuffer for drawing,
 * and readPixels or readBitmap copy a region back into a PixelBuffer or Bitmap. The size is fixed
 * at construction and clamped to the maximum texture size. onDispose deletes the framebuffer and
 * renderbuffer before the base class deletes the texture.
 */
package selfie.photo.editor.texture.gl.impl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;

import selfie.photo.editor.texture.buffer.PixelBuffer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.other.Native;

public class FramebufferTexture extends GlTexture
{
    private int framebuffer = 0;
    private int renderbuffer = 0;
    private int width;
    private int height;

    public FramebufferTexture(int width, int height)
    {
        // The given size is passed on as the buffer size.
        this(0, 0, width, height);
    }

    public FramebufferTexture(int width, int height, int bufWidth, int bufHeight)
    {
        super(GLES20.GL_TEXTURE_2D);
        var maxSize = getMaxTextureSize();
        // The size comes from bufWidth and bufHeight, each capped separately, so 8000x600 with a
        // 4096 limit becomes 4096x600.
        this.width = Math.min(bufWidth, maxSize);
        this.height = Math.min(bufHeight, maxSize);
    }

    @Override
    public void uploadParams(int minFilter, int magFilter, int wrapS, int wrapT)
    {
        super.uploadParams(minFilter, magFilter, wrapS, wrapT);
        // Storage is reallocated at the fixed size on every parameter upload, after the base class
        // has stored and applied the parameters.
        Native.allocateTexture(width, height);
    }

    @Override
    public void setFilter(int minFilter, int magFilter)
    {
        // The texture is created first if needed, so the filter call never receives an id of 0.
        ensureTexture();
        Native.bindTextureToUnit(minFilter, magFilter, getTarget(), textureId);
    }

    @Override
    public void bind(int unit)
    {
        framebuffer = Native.createFramebuffer();
        renderbuffer = Native.createRenderbuffer();
        Native.bindFramebuffer(framebuffer);

        uploadParams(minFilter, magFilter, wrapS, wrapT);
        Native.attachTextureToFramebuffer(getTarget(), unit);
    }

    public void drawFrame(boolean flip, boolean reset_matrix)
    {
        ensureTexture();
        Native.bindFramebufferAndClear(flip, framebuffer, width, height, reset_matrix);
    }

    public PixelBuffer readPixels(PixelBuffer buffer, int left, int top, int bufWidth, int bufHeight)
    {
        // Negative offsets become 0, and the region is capped at the texture size. For example, a
        // 5000x5000 request on a 2048x1024 texture reads 2048x1024.
        left = Math.max(left, 0);
        top = Math.max(top, 0);
        bufWidth = Math.min(bufWidth, width);
        bufHeight = Math.min(bufHeight, height);

        // The caller's buffer is reused only when its size matches exactly. Otherwise a new one is
        // allocated, so callers must use the returned buffer.
        if (buffer == null || buffer.width != bufWidth || buffer.height != bufHeight)
        {
            buffer = new PixelBuffer(bufWidth, bufHeight);
        }
        // The cast calls Buffer.position, resetting the write position to 0 so the pixels fill the
        // array from its start.
        Native.readPixels(framebuffer, width, height, ((Buffer) buffer.getBuffer()).position(0), left, top, bufWidth, bufHeight);
        return buffer;
    }

    public void setFlipped(boolean flipped)
    {
        drawFrame(flipped, true);
    }

    public Bitmap readBitmap(int left, int top, int bufWidth, int bufHeight)
    {
        // A fresh buffer is read and converted, and toBitmap releases its array after the copy.
        return readPixels(null, Math.max(left, 0), Math.max(top, 0), Math.min(bufWidth, width), Math.min(bufHeight, height)).toBitmap();
    }

    @Override
    protected void onDispose()
    {
        // The default framebuffer and renderbuffer (name 0) are bound before this object's names
        // are deleted. super.onDispose then deletes the texture itself.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        int[] framebuffers = {framebuffer};
        GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        int[] buffers = {renderbuffer};
        GLES20.glDeleteRenderbuffers(buffers.length, buffers, 0);
        super.onDispose();
    }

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

    public void render()
    {
        // render redraws into the framebuffer with vertical flip and a matrix reset.
        drawFrame(true, true);
    }

    public void copyToTexture()
    {
        // Binding and marking updated rebuilds mipmaps when a mipmap filter is set and raises the
        // update count.
        Native.bindTexture(getTarget(), textureId);
        markUpdated();
    }

    @Override
    public boolean isExternal()
    {
        return false;
    }
}
