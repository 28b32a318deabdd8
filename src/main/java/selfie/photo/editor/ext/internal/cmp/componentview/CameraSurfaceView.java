/*
 * Shows the camera preview on a GL surface rendered by CameraRenderer. Viewport changes, camera
 * frames and camera opening are queued onto the GL thread with runOnGlThread, so the renderer is
 * only driven from there. Opening waits until onSizeChanged records a nonzero width, retrying from
 * the UI thread until it does. The recorded size is then passed to the renderer when the camera
 * opens.
 */
package selfie.photo.editor.ext.internal.cmp.componentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import selfie.photo.editor.activity.PESCamActivity;
import selfie.photo.editor.opengl.GlResource;
import selfie.photo.editor.engine.gles.canvas.egl.EglConfigChooser;
import selfie.photo.editor.engine.gles.canvas.egl.EglContextFactory;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cab.manager.CameraManager;
import selfie.photo.editor.ext.internal.cab.manager.ViewCam;
import selfie.photo.editor.ext.internal.cmp.render2.CameraRenderer;
import selfie.photo.editor.ext.internal.component.render.GlSurfaceLayer;
import selfie.photo.editor.other.LabelHolder;

public class CameraSurfaceView extends GlSurfaceLayer
        implements ViewCam.FrameListener, CameraRenderer.CameraRendererListener {

    private final CameraManager cameraManager = CameraManager.getInstance();
    /**
     * Zero until the first size change; startCamera treats zero as not yet measured.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Milliseconds slept before the single retry of a failed camera open.
     */
    private static final int CAMERA_OPEN_RETRY = 500;
    protected final CameraRenderer renderer;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLConfigChooser(new EglConfigChooser(false, 2));
        setEGLContextFactory(new EglContextFactory(2));
        renderer = new CameraRenderer(this, getContext());
        setRenderer(renderer);
        // render only when requested
        setRenderMode(0);
    }

    @Override
    public void setViewport(final int width, final int height) {
        // GL calls must run on the thread that owns the GL context, so the viewport change is
        // queued there.
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                GlResource.setViewport(0, 0, width, height);
            }
        });
    }

    @Override
    public void onCameraFrame() {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                renderer.onCameraFrame();
            }
        });
    }

    /**
     * A nonzero width queues the open on the GL thread. The UI post then calls startCamera again
     * while the width is still zero, so calls made before layout keep retrying until onSizeChanged
     * supplies a size.
     */
    private synchronized void startCamera() {
        if (viewWidth != 0) {
            runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The size fields are read when the GL task runs, not when it was queued.
                        renderer.openCamera(cameraManager, true, viewWidth, viewHeight);
                        cameraManager.startPreview();
                    } catch (Throwable thr) {
                        // The failure is reported and a label event posted; an error from posting
                        // is ignored so that the retry still runs.
                        ErrorReporter.describeWithContext(thr, PESCamActivity.getDebugInfo(getContext()).toString());
                        try {
                            EventBus.getDefault().post(new LabelHolder("Failed to Start Camera"));
                        } catch (Exception ee) {
                            // ignored
                        }
                        try {
                            // The sleep blocks the GL thread for CAMERA_OPEN_RETRY ms, and the
                            // retry's outcome is reported whether it succeeds or fails.
                            Thread.sleep(CAMERA_OPEN_RETRY);
                            renderer.openCamera(cameraManager, true, viewWidth, viewHeight);
                            cameraManager.startPreview();
                            ErrorReporter.describe(new Exception("After Delayed Successfull completed"));
                        } catch (Exception ee) {
                            ErrorReporter.describeWithContext(ee, "After Delayed Exception");
                        }
                    }


                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                if (viewWidth == 0) {
                    //Retry since the view is initialized with invalid dimensions
                    startCamera();
                }
            }
        });
    }

    /**
     * Both reopen entry points only queue work and return without waiting for the camera to open.
     */
    @Override
    public void reopenCamera() {
        startCamera();
    }

    @Override
    public synchronized void reopenCameraSync() {
        startCamera();
    }

    /**
     * Diagnostic snapshot of the renderer description and the recorded size under the key
     * GDLCamSurfaceView; any failure is reported and an empty object returned.
     */
    public JSONObject getLogInfo() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("cameraRenderer", (renderer == null) ? "null" : renderer.getDescription());
            obj.put("width", viewWidth);
            obj.put("height", viewHeight);
            JSONObject res = new JSONObject();
            res.put("GDLCamSurfaceView", obj);
            return res;
        } catch (Exception e) {
            ErrorReporter.describe(e);
            return new JSONObject();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        // The size is stored before delegating, so a retry or GL task that runs afterwards sees
        // the new dimensions.
        viewWidth = width;
        viewHeight = height;
        super.onSizeChanged(width, height, oldw, oldh);
    }

    @Override
    public void requestRender() {
        super.requestRender();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }
}
