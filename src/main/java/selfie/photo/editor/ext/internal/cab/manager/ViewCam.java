/*
 * Connects a GL preview view to the shared CameraManager. resume activates the manager, forwards
 * every preview frame to the view as onCameraFrame, opens the camera at this view's size, starts
 * the preview and resumes the GL view. pause undoes this in reverse order and closes the camera
 * while leaving the manager active. Facing, flash and capture calls pass straight through, so
 * their state lives in the manager and outlives this view.
 */
package selfie.photo.editor.ext.internal.cab.manager;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.json.JSONObject;

import selfie.photo.editor.camera.settings.CameraFacing;
import selfie.photo.editor.camera.settings.FlashMode;
import selfie.photo.editor.exception.ErrorReporter;

/**
 * The camera screen's view: holds the GL preview, opens the camera while resumed and passes
 * facing, flash and captures on to the CameraManager.
 */
public class ViewCam extends FrameLayout {

    public interface OnStateChangeListener {
        void onImageSaved(String path);
    }

    public interface FrameListener {
        void onCameraFrame();
    }

    private final CameraManager cameraManager = CameraManager.getInstance();
    private GLSurfaceView preview;
    private FrameListener frameListener;
    private OnStateChangeListener stateChangeListener;

    public ViewCam(Context context) {
        this(context, null);
    }

    public ViewCam(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The preview must be both a GLSurfaceView and a FrameListener; the same object receives the
     * frame signals.
     */
    public <T extends GLSurfaceView & FrameListener> void setPreview(T preview) {
        if (this.preview != null) {
            removeView(this.preview);
        }
        this.preview = preview;
        this.frameListener = preview;
        // Index 0 puts the preview behind any other children, filling the layout.
        addView(preview, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public CameraFacing getCameraFacing() {
        return cameraManager.getFacing();
    }

    public void setCameraFacing(CameraFacing facing) {
        cameraManager.setFacing(facing);
    }

    public FlashMode getFlashMode() {
        return cameraManager.getFlashMode();
    }

    public FlashMode setFlashMode(FlashMode mode) {
        return cameraManager.setFlashMode(mode);
    }

    /**
     * Writes the next picture to the path; the state listener then gets onImageSaved, the given
     * listener any error.
     */
    public void capture(String path, CameraManager.Listener listener) {
        cameraManager.takePicture(path, new CameraManager.PictureListener() {
            @Override
            public void onPictureSaved(String savedPath) {
                // The state listener is read when the picture is saved, not when capture is
                // called.
                if (stateChangeListener != null) {
                    stateChangeListener.onImageSaved(savedPath);
                }
            }
        }, listener);
    }

    public void resume() {
        cameraManager.setActive(true);
        cameraManager.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Frame bytes are ignored; each frame only signals the listener.
                if (frameListener != null) {
                    frameListener.onCameraFrame();
                }
            }
        });
        try {
            // Before layout the size is 0, and open then keeps its earlier size or takes the
            // largest preview.
            if (cameraManager.open(getWidth(), getHeight())) {
                cameraManager.startPreview();
            }
        } catch (Exception e) {
            ErrorReporter.describe(e);
        }
        if (preview != null) {
            preview.onResume();
        }
    }

    public void pause() {
        if (preview != null) {
            // The GL view pauses before the camera closes.
            preview.onPause();
        }
        cameraManager.setPreviewCallback(null);
        // false keeps the manager active and drops the preview texture.
        cameraManager.release(false);
    }

    public JSONObject getLogInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("facing", getCameraFacing());
            obj.put("flash", getFlashMode());
            obj.put("open", cameraManager.isOpen());
            CameraManager.PreviewSize size = cameraManager.getPreviewSize();
            // With no camera opened yet, the size is logged as the text null.
            obj.put("previewSize", size == null ? "null" : size.width + "x" + size.height);
        } catch (Exception e) {
            ErrorReporter.describe(e);
        }
        return obj;
    }
}
