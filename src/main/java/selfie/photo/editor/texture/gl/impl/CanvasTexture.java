/*
 * External OES texture whose content is drawn with an Android Canvas. A Surface over a
 * SurfaceTexture is locked for drawing, and unlocking posts the frame to the SurfaceTexture.
 * ensureTexture's bind call creates the SurfaceTexture and Surface and applies the requested size.
 * A posted frame reaches the GL texture only when updateTexture latches it, and frameAvailable
 * carries that signal from the drawing side to the GL side.
 */
package selfie.photo.editor.texture.gl.impl;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.view.Surface;

import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.other.Native;

public class CanvasTexture extends GlTexture
{
    private int width;
    private int height;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private Canvas canvas;
    public boolean posted;
    /**
     * Volatile, so the write in unlockCanvas is visible to updateTexture even when it runs on
     * another thread.
     */
    public volatile boolean frameAvailable = false;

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

    public CanvasTexture(int width, int height)
    {
        super(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        this.width = width;
        this.height = height;
        posted = false;
    }

    @Override
    public void bind(int unit)
    {
        uploadParams(minFilter, magFilter, wrapS, wrapT);
        if (surfaceTexture == null) surfaceTexture = new SurfaceTexture(unit);
        var prevWidth = width;
        var prevHeight = height;
        // Zeroing the fields forces setSize to see a change and apply the buffer size to the new
        // SurfaceTexture. Equal values would skip setDefaultBufferSize.
        width = 0;
        height = 0;
        setSize(prevWidth, prevHeight);

        if (surface == null) surface = new Surface(surfaceTexture);
    }

    public void setSize(int width, int height)
    {
        // When reached from bind, the texture id is already set, so this ensureTexture call does
        // nothing and does not recurse.
        ensureTexture();
        if (this.width != width || height != this.height)
        {
            var maxSize = GlTexture.getMaxTextureSize();
            // Requested sizes are capped at the device maximum, so 5000x300 with a 4096 limit
            // becomes 4096x300.
            width = Math.min(width, maxSize);
            height = Math.min(height, maxSize);
            surfaceTexture.setDefaultBufferSize(width, height);
            this.width = width;
            this.height = height;
        }
    }

    @Override
    protected void onDispose()
    {
        super.onDispose();
        surfaceTexture.release();
        surface.release();
        surface = null;
        surfaceTexture = null;
    }

    @Override
    protected void markUpdated()
    {
        // Overridden to rebuild mipmaps only. The update count is raised in unlockCanvas instead.
        applyParams();
    }

    public Canvas lockCanvas()
    {
        if (surface != null)
        {
            // Passing null locks the whole surface. Before bind has created the surface, callers
            // get null.
            canvas = surface.lockCanvas(null);
            return canvas;
        }
        return null;
    }

    public void unlockCanvas()
    {
        if (canvas != null)
        {
            surface.unlockCanvasAndPost(canvas);
            canvas = null;
            frameAvailable = true;
            // The count is raised now and also flagged dirty, so the next getUpdateCount raises it
            // once more.
            updateCount++;
            markDirty();
        }
        // posted is set even when no canvas was locked.
        posted = true;
    }

    public void updateTexture()
    {
        if (frameAvailable && surfaceTexture != null)
        {
            surfaceTexture.updateTexImage();
            markUpdated();
        }
        // The flag is cleared even when no SurfaceTexture exists, so a pending frame is not
        // latched later.
        frameAvailable = false;
    }

    @Override
    public void setFilter(int minFilter, int magFilter)
    {
        // Any pending frame is latched first, and the external texture is unbound before the base
        // class binds this texture for the new filters.
        updateTexture();
        Native.unbindExternalTexture();
        super.setFilter(minFilter, magFilter);
    }

    @Override
    public boolean isExternal()
    {
        return true;
    }
}
