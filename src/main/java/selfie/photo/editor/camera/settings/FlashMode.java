/*
 * Maps flash settings to the Camera.Parameters flash-mode strings, and back again through
 * fromValue.
 */
package selfie.photo.editor.camera.settings;

import android.hardware.Camera;

public enum FlashMode {
    SELF_ACTING(Camera.Parameters.FLASH_MODE_AUTO),
    ON(Camera.Parameters.FLASH_MODE_ON),
    TORCH(Camera.Parameters.FLASH_MODE_TORCH),
    OFF(Camera.Parameters.FLASH_MODE_OFF),
    RED_EYE(Camera.Parameters.FLASH_MODE_RED_EYE);
    public final String value;

    FlashMode(String string) {
        value = string;
    }

    /**
     * Scans the constants in declaration order; an unknown string or null returns null, since
     * equals(null) is false.
     */
    public static FlashMode fromValue(String value) {
        for (FlashMode mode : values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        return null;
    }
}
