/*
 * Tags each camera facing with an int: two come from Camera.CameraInfo constants, and OUT_SIDE
 * uses the literal 2.
 */
package selfie.photo.editor.camera.settings;

import android.hardware.Camera;

public enum CameraFacing {
    REAR_SIDE(Camera.CameraInfo.CAMERA_FACING_BACK),
    MAIN_SIDE(Camera.CameraInfo.CAMERA_FACING_FRONT),
    OUT_SIDE(2);
    public final int value;

    CameraFacing(int value2) {
        value = value2;
    }
}
