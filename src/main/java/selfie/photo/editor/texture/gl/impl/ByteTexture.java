/*
 * 2D texture filled from a raw RGBA byte array. uploadBytes checks that the array holds exactly
 * four bytes per pixel, ensures the texture, records the size and uploads the bytes with
 * glTexImage2D. It then marks the texture updated, so mipmaps are rebuilt when a mipmap filter is
 * set.
 */
package selfie.photo.editor.texture.gl.impl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.texture.gl.GlTexture;

public class ByteTexture extends GlTexture
{
    private int width;
    private int height;

    public ByteTexture()
    {
        super(GLES20.GL_TEXTURE_2D);
        width = 0;
        height = 0;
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
        // Sizes are cleared on disposal so a stale size is not reported.
        width = 0;
        height = 0;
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

    public void uploadBytes(byte[] bytes, int width, int height)
    {
        // Four bytes per pixel: a 2x3 image must supply exactly 24 bytes. Any other length throws
        // before any GL work or size change.
        if (bytes.length != width * height * 4) throw new RuntimeException("Illegal byte array");
        ensureTexture();

        this.width = width;
        this.height = height;

        if (textureId != 0)
        {
            // glTexImage2D targets whatever texture is currently bound, so this texture is bound
            // first.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // Level 0 is replaced with unsigned-byte RGBA data of the given size, which also sets
            // the texture's storage size.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(bytes));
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
