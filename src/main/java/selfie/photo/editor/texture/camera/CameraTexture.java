/*
 * Wraps an external OES texture that receives camera preview frames through a SurfaceTexture.
 * bindCamera must run first: it creates the GL texture, records the preview size, attaches a
 * SurfaceTexture to the texture id and hands it to the camera manager. Each new frame calls
 * onFrameAvailable, which forwards to the FrameListener. The frame reaches the texture only when
 * updateFrame latches it and bumps the update count, and copyTransform supplies the matching
 * sampling matrix.
 */
package selfie.photo.editor.texture.camera;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;

import selfie.photo.editor.ext.internal.cab.manager.CameraManager;
import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.texture.gl.GlTexture;

public class CameraTexture extends GlTexture implements SurfaceTexture.OnFrameAvailableListener
{
    private SurfaceTexture surfaceTexture;
    private int width = 0;
    private int height = 0;
    private FrameListener listener;

    public interface FrameListener
    {
        void onFrame(CameraTexture texture);
    }

    public CameraTexture()
    {
        super(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    @Override
    public void bind(int unit)
    {
        // Binding only re-applies the stored filter and wrap settings. The SurfaceTexture itself
        // is created in bindCamera.
        uploadParams(minFilter, magFilter, wrapS, wrapT);
    }

    @Override
    protected void onDispose()
    {
        super.onDispose();
        if (surfaceTexture != null)
        {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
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

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture)
    {
        // The listener is the one passed to bindCamera. Both methods are synchronized, so the
        // listener cannot be swapped during a callback.
        listener.onFrame(this);
    }

    public void updateFrame()
    {
        if (surfaceTexture != null)
        {
            // updateTexImage latches the newest camera frame into the texture. markUpdated then
            // regenerates mipmaps if needed and raises the update count.
            surfaceTexture.updateTexImage();
            markUpdated();
        }
    }

    public synchronized void bindCamera(CameraManager cameraManager, FrameListener listener)
    {
        ensureTexture();
        this.listener = listener;

        if (textureId != 0)
        {
            // Without a preview size, width and height keep their previous values, which are 0
            // before the first successful bind.
            var size = cameraManager.getPreviewSize();

            if (size != null)
            {
                width = size.width;
                height = size.height;

                // A rebind reuses the existing SurfaceTexture, so the camera manager gets the same
                // target again.
                if (surfaceTexture == null)
                {
                    surfaceTexture = new SurfaceTexture(textureId);
                    surfaceTexture.setOnFrameAvailableListener(this);
                }
                uploadParams(minFilter, magFilter, wrapS, wrapT);
                cameraManager.setPreviewTexture(surfaceTexture);
            }
            else
            {
                DebugLog.logErrorWithTag("Text", "no cam preview size");
            }
        }
        else
        {
            DebugLog.logErrorWithTag("Text", "binding cam text failed");
        }
    }

    public void copyTransform(float[] transform)
    {
        if (surfaceTexture != null)
        {
            // Fills the caller's 16-float array with the transform for the last latched frame. The
            // array is left untouched when nothing is bound.
            surfaceTexture.getTransformMatrix(transform);
        }
    }

    @Override
    public boolean isExternal()
    {
        return true;
    }
}
