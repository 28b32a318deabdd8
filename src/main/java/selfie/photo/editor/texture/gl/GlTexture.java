/*
 * Base for the app's GL textures, holding the texture id, the GL target, the filter and wrap
 * settings, an optional transformation and an update counter. ensureTexture creates the texture
 * through Native and then calls the subclass bind. Subclasses apply the stored settings there
 * through uploadParams. Consumers compare getUpdateCount values to detect new content: markUpdated
 * raises the count at once, while markDirty sets a flag that the next getUpdateCount turns into
 * one increment. onDispose deletes the texture and resets the id to 0, so a later ensureTexture
 * creates a new one.
 */
package selfie.photo.editor.texture.gl;

import android.opengl.GLES20;

import java.util.concurrent.atomic.AtomicBoolean;

import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.geometry2.RotatableMatrix;
import selfie.photo.editor.opengl.GlResource;
import selfie.photo.editor.other.Native;

public abstract class GlTexture extends GlResource
{
    public int textureId = 0;
    public long updateCount = 0;
    /**
     * Shared by all instances; 0 means the limit has not been queried yet, so Native is asked only
     * once.
     */
    private static int maxTextureSize;

    private RotatableMatrix transformation = null;
    /**
     * Atomic, so a markDirty on one thread and a getUpdateCount on another neither lose nor double
     * a signal.
     */
    private AtomicBoolean dirty = new AtomicBoolean();
    private final int target;

    /**
     * New textures default to nearest filtering and clamp-to-edge wrapping until uploadParams
     * changes them.
     */
    public int minFilter = GLES20.GL_NEAREST;
    public int magFilter = GLES20.GL_NEAREST;
    public int wrapS = GLES20.GL_CLAMP_TO_EDGE;
    public int wrapT = GLES20.GL_CLAMP_TO_EDGE;

    public GlTexture(int target)
    {
        this.target = target;
    }

    public static int getMaxTextureSize()
    {
        if (maxTextureSize == 0)
        {
            maxTextureSize = Native.getMaxTextureSize();
        }
        return maxTextureSize;
    }

    public void setFilter(int minFilter, int magFilter)
    {
        Native.bindTextureToUnit(minFilter, magFilter, getTarget(), textureId);
    }

    public void setParams(int wrapS, int wrapT)
    {
        uploadParams(wrapS, wrapS, wrapT, wrapT);
    }

    @Override
    protected void onDispose()
    {
        if (textureId != 0)
        {
            Native.deleteTexture(textureId);
            textureId = 0;
        }
    }

    public abstract void bind(int unit);

    public final void ensureTexture()
    {
        if (textureId == 0)
        {
            textureId = Native.createTexture();

            // GL never returns 0 as a valid texture name, so 0 here means creation failed. The
            // exception message carries the pending GL error code.
            if (textureId == 0)
            {
                throw new RuntimeException("Failed to create texture " + GLES20.glGetError());
            }
            bind(textureId);
        }
    }

    public long getUpdateCount()
    {
        // compareAndSet turns any number of markDirty calls since the last read into a single
        // increment. For example, three markDirty calls followed by one getUpdateCount raise the
        // count by exactly 1.
        if (dirty.compareAndSet(true, false))
        {
            updateCount++;
        }
        return updateCount;
    }

    public int getTextureId()
    {
        ensureTexture();
        return textureId;
    }

    public final int getTarget()
    {
        return target;
    }

    public RotatableMatrix getTransformation()
    {
        return transformation;
    }

    protected void markDirty()
    {
        dirty.set(true);
    }

    protected void markUpdated()
    {
        // Mipmap levels are rebuilt after every content change, because the old levels no longer
        // match the new base image.
        applyParams();
        updateCount++;
    }

    public void setTransformation(RotatableMatrix transformation)
    {
        this.transformation = transformation;
    }

    protected void applyParams()
    {
        if (usesMipmap())
        {
            Native.generateMipmap(target, textureId);
        }
    }

    public boolean usesMipmap()
    {
        return isMipmapFilter(minFilter) || isMipmapFilter(magFilter);
    }

    /**
     * Сохранение и применение параметров фильтрации и наложения
     */
    public void uploadParams(int minFilter, int magFilter, int wrapS, int wrapT)
    {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrapS;
        this.wrapT = wrapT;

        // With no texture yet, ensureTexture creates one and calls bind. In subclasses that bind
        // calls uploadParams again with the values just stored, now with a nonzero id, so they
        // reach GL through the else branch.
        if (textureId == 0)
        {
            ensureTexture();
        }
        else
        {
            Native.setTextureParameters(target, textureId, minFilter, magFilter, wrapS, wrapT);
        }
    }

    /**
     * Проверяет, использует ли режим фильтрации mipmap-уровни
     */
    public static boolean isMipmapFilter(int fltrMode)
    {
        switch (fltrMode)
        {
            case GLES20.GL_NEAREST:
            case GLES20.GL_LINEAR:
                return false;
            case GLES20.GL_NEAREST_MIPMAP_NEAREST:
            case GLES20.GL_NEAREST_MIPMAP_LINEAR:
            case GLES20.GL_LINEAR_MIPMAP_NEAREST:
            case GLES20.GL_LINEAR_MIPMAP_LINEAR:
                return true;

            // An unknown filter mode is logged and treated as non-mipmap.
            default:
                DebugLog.logErrorWithTag("GDL", "error- fltrMode is not found");
                return false;
        }
    }

    public static int nextPowerOfTwo(int x)
    {
        // Worked example: x = 300 gives y = 299, and 300 & 299 is nonzero. Smearing 299 yields
        // 511, so the result is 512. A power of two such as 256 gives 256 & 255 = 0 and is
        // returned unchanged, and x = 0 returns 0.
        int y = x - 1;
        if ((x & y) != 0)
        {
            y |= y >> 1;
            y |= y >> 2;
            y |= y >> 4;
            y |= y >> 8;
            x = y + 1;
        }
        return x;
    }

    public abstract boolean isExternal();

    public abstract int getWidth();

    public abstract int getHeight();
}
