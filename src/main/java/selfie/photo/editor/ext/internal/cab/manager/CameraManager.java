/*
 * Owns one android.hardware.Camera through a lazily created shared instance whose synchronized
 * methods guard a single set of fields. open picks the first camera of the stored side, chooses a
 * preview size from the view's aspect, and applies flash and display orientation. It then
 * reattaches the callback and texture kept in fields, so these can be set before or after opening.
 * startPreview needs an open camera. takePicture writes the JPEG in the camera callback and
 * restarts the preview.
 */
package selfie.photo.editor.ext.internal.cab.manager;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;

import java.io.FileOutputStream;
import java.util.List;

import selfie.photo.editor.camera.settings.CameraFacing;
import selfie.photo.editor.camera.settings.FlashMode;
import selfie.photo.editor.exception.ErrorReporter;

/**
 * The one camera device of the app (android.hardware.Camera): opens the side asked for, feeds its
 * preview into a SurfaceTexture and writes captures as JPEG files.
 */
public class CameraManager {

    public interface Listener {
        void onError(Exception exception);

        void onFailure(Failure error);
    }

    public enum Failure {
        NO_CAMERA, OPEN_FAILED, CAPTURE_FAILED, SAVE_FAILED
    }

    public static class PreviewSize {
        public final int width;
        public final int height;

        PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface PictureListener {
        void onPictureSaved(String path);
    }

    private static CameraManager instance;

    private Camera camera;
    /**
     * Index of the opened camera; -1 while no camera of the wanted side was found.
     */
    private int cameraId = -1;
    private CameraFacing facing = CameraFacing.REAR_SIDE;
    private FlashMode flashMode = FlashMode.SELF_ACTING;
    /**
     * Stays null until a camera opens with a supported size, and keeps its last value after
     * closing.
     */
    private PreviewSize previewSize;
    /**
     * Sensor orientation in degrees from CameraInfo, reused for the display orientation and the
     * JPEG rotation.
     */
    private int rotation;
    private boolean flipped;
    private boolean active = true;
    private boolean previewing;
    private SurfaceTexture previewTexture;
    private Camera.PreviewCallback previewCallback;
    private CameraLifecycleTracker lifecycleTracker;
    /**
     * Last positive view size given to open, kept so setFacing can reopen at the same size.
     */
    private int viewWidth;
    private int viewHeight;

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public void setLifecycleTracker(CameraLifecycleTracker tracker) {
        lifecycleTracker = tracker;
    }

    /**
     * While inactive, open does nothing; release(true) makes the manager inactive.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public synchronized CameraFacing getFacing() {
        return facing;
    }

    /**
     * Stores the side; an open camera of the other side is closed and the new one opened.
     */
    public synchronized void setFacing(CameraFacing facing) {
        if (this.facing == facing) return;
        this.facing = facing;
        if (camera != null) {
            // closeCamera clears previewing, so the earlier state is saved first.
            boolean wasPreviewing = previewing;
            closeCamera();
            // If no camera faces the new side, open returns false and the camera stays closed,
            // while the new side stays stored.
            if (open(viewWidth, viewHeight) && wasPreviewing) {
                startPreview();
            }
        }
    }

    public synchronized FlashMode getFlashMode() {
        return flashMode;
    }

    /**
     * Applies the mode when the open camera supports it and returns the mode now in force.
     */
    public synchronized FlashMode setFlashMode(FlashMode mode) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            List<String> supported = params.getSupportedFlashModes();
            // For an unsupported mode nothing changes and the mode already stored is returned.
            if (supported == null || !supported.contains(mode.value)) {
                return flashMode;
            }
            params.setFlashMode(mode.value);
            camera.setParameters(params);
        }
        // With no camera open the mode is only stored; open applies it if the camera supports it.
        flashMode = mode;
        return flashMode;
    }

    /**
     * Opens the camera of the stored side, if not open yet, with the preview size closest to the
     * view's aspect (the largest one when the view has no size yet). Returns whether a camera is
     * open.
     */
    public synchronized boolean open(int viewWidth, int viewHeight) {
        // open(0, 0) keeps the size from an earlier call.
        if (viewWidth > 0) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
        }
        // An open camera is kept as is; its preview size is not chosen again for a new view size.
        if (camera != null) return true;
        if (!active) return false;
        int wanted = facing.value;
        cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            return false;
        }
        Camera.getCameraInfo(cameraId, info);
        // Camera.open can throw a RuntimeException, which reaches the caller with camera still
        // null.
        camera = Camera.open(cameraId);
        flipped = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        rotation = info.orientation;

        Camera.Parameters params = camera.getParameters();
        Camera.Size best = null;
        // The preview is shown rotated, so the view's height is compared with the preview's width.
        float viewAspect = this.viewWidth > 0 && this.viewHeight > 0
                ? (float) this.viewHeight / this.viewWidth : 0;
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            if (best == null) {
                best = size;
            } else if (viewAspect > 0) {
                // Example: a 1080x1920 view gives 1.778. A 1920x1080 size scores 0 and 1280x960
                // scores 0.444, so 1920x1080 wins; equal scores prefer the wider size.
                float d = Math.abs((float) size.width / size.height - viewAspect);
                float bestD = Math.abs((float) best.width / best.height - viewAspect);
                if (d < bestD || (d == bestD && size.width > best.width)) best = size;
            } else if (size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        if (best != null) {
            params.setPreviewSize(best.width, best.height);
            previewSize = new PreviewSize(best.width, best.height);
        }
        List<String> flashModes = params.getSupportedFlashModes();
        // An unsupported stored mode is skipped: the camera keeps its default and the field keeps
        // the stored mode.
        if (flashModes != null && flashModes.contains(flashMode.value)) {
            params.setFlashMode(flashMode.value);
        }
        camera.setParameters(params);
        // Front cameras are mirrored, so the angle is inverted: orientation 270 gives 90, and 0
        // stays 0 through the modulo.
        camera.setDisplayOrientation(flipped ? (360 - rotation) % 360 : rotation);
        // Reattached on every open, since closeCamera detached it from the old camera; it may be
        // null.
        camera.setPreviewCallback(previewCallback);
        if (previewTexture != null) {
            setPreviewTexture(previewTexture);
        }
        return true;
    }

    public synchronized PreviewSize getPreviewSize() {
        return previewSize;
    }

    public synchronized void setPreviewTexture(SurfaceTexture texture) {
        previewTexture = texture;
        if (camera != null) {
            try {
                // A failure is reported, not thrown; the texture stays stored for the next open.
                camera.setPreviewTexture(texture);
            } catch (Exception e) {
                ErrorReporter.describe(e);
            }
        }
    }

    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public synchronized void startPreview() {
        // The flag stops a second start on a running preview; with no camera nothing happens.
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized int getRotation() {
        return rotation;
    }

    public synchronized boolean isFlipped() {
        return flipped;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Takes a picture and writes the camera's JPEG data to the path; then the preview runs again
     * and the saved listener is told. The location of the lifecycle tracker, if any, goes into the
     * picture's GPS fields.
     */
    public synchronized void takePicture(final String path, final PictureListener saved,
            final Listener listener) {
        if (camera == null) {
            if (listener != null) listener.onFailure(Failure.NO_CAMERA);
            return;
        }
        Camera.Parameters params = camera.getParameters();
        // The sensor orientation goes into the JPEG rotation parameter.
        params.setRotation(rotation);
        Location location = lifecycleTracker != null ? lifecycleTracker.getLocation() : null;
        // Old GPS fields are cleared so a picture without a location carries none from an earlier
        // shot.
        params.removeGpsData();
        if (location != null) {
            params.setGpsLatitude(location.getLatitude());
            params.setGpsLongitude(location.getLongitude());
            params.setGpsAltitude(location.getAltitude());
            // Location time is in milliseconds and the GPS field in seconds: 12345 ms becomes 12.
            params.setGpsTimestamp(location.getTime() / 1000);
            params.setGpsProcessingMethod(location.getProvider());
        }
        camera.setParameters(params);
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    // The camera stops its preview after a picture, so the flag is reset to let
                    // startPreview run again before the file is written.
                    previewing = false;
                    startPreview();
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        out.write(data);
                    } catch (Exception e) {
                        // On a write error the listener gets onError, then SAVE_FAILED, and the
                        // saved listener is not called.
                        if (listener != null) {
                            listener.onError(e);
                            listener.onFailure(Failure.SAVE_FAILED);
                        }
                        return;
                    }
                    if (saved != null) saved.onPictureSaved(path);
                }
            });
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(e);
                listener.onFailure(Failure.CAPTURE_FAILED);
            }
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    /**
     * Closes the camera; with deactivate true it also stays closed until setActive(true).
     */
    public synchronized void release(boolean deactivate) {
        closeCamera();
        // Dropping the texture means the next open attaches none until setPreviewTexture is called
        // again. setFacing's reopen keeps the texture because it calls closeCamera only.
        previewTexture = null;
        if (deactivate) {
            active = false;
        }
    }
}
