package selfie.photo.editor.ext.internal.cmp.render2;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import selfie.photo.editor.ext.internal.cab.manager.CameraManager;
import selfie.photo.editor.ext.internal.cmp.render.CameraFrameRenderer;
import selfie.photo.editor.ext.internal.cmp.render.FlatQuadRenderer;
import selfie.photo.editor.ext.internal.cmp.render.base.TargetRenderer;
import selfie.photo.editor.texture.camera.CameraTexture;
import selfie.photo.editor.texture.gl.GlTexture;

/**
 * Draws the camera preview: the camera's external texture goes through CameraFrameRenderer
 * (rotation, mirror, aspect fit) and FlatQuadRenderer puts the result on the surface.
 */
public class CameraRenderer implements GLSurfaceView.Renderer, CameraTexture.FrameListener {

    public interface CameraRendererListener {
        void setViewport(int width, int height);

        void reopenCamera();

        void reopenCameraSync();
    }

    private final CameraRendererListener listener;
    private final Context context;
    private final BaseRenderer frameStage = new CameraFrameRenderer();
    private final TargetRenderer screenStage = new FlatQuadRenderer();
    private CameraTexture cameraTexture;
    private int width;
    private int height;

    public CameraRenderer(CameraRendererListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GL objects of an earlier surface are gone: the stages and the texture are made anew.
        cameraTexture = new CameraTexture();
        frameStage.initialized = false;
        ((BaseRenderer) screenStage).initialized = false;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        frameStage.setWidth(width);
        frameStage.setHeight(height);
        listener.setViewport(width, height);
        listener.reopenCamera();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (cameraTexture == null || width == 0) {
            return;
        }
        BaseRenderer screen = screenStage;
        if (!frameStage.initialized) {
            frameStage.init();
            frameStage.initialized = true;
        }
        if (!screen.initialized) {
            screen.init();
            screen.initialized = true;
        }
        try {
            GlTexture frame = frameStage.render(cameraTexture);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            screenStage.render(frame, false, null);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Binds the camera's preview to the external texture (on the GL thread, after the camera is
     * open at the view's size).
     */
    public void openCamera(CameraManager cameraManager, boolean bind, int viewWidth, int viewHeight) {
        cameraManager.open(viewWidth, viewHeight);
        if (bind && cameraTexture != null) {
            cameraTexture.bindCamera(cameraManager, this);
        }
    }

    /**
     * A preview frame arrived: latch it into the texture (GL thread).
     */
    public void onCameraFrame() {
        if (cameraTexture != null) {
            cameraTexture.updateFrame();
        }
    }

    @Override
    public void onFrame(CameraTexture texture) {
    }

    public String getDescription() {
        return "CameraRenderer " + width + "x" + height + " texture " + (cameraTexture == null ? 0 : cameraTexture.getTextureId());
    }
}
