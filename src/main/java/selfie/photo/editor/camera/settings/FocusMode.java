/*
 * Maps focus settings to Camera.Parameters focus-mode strings; fromValue turns a camera string
 * back into a constant.
 */
package selfie.photo.editor.camera.settings;

import android.hardware.Camera;

public enum FocusMode {

    MACRO(Camera.Parameters.FOCUS_MODE_MACRO),
    SELF_ACTING(Camera.Parameters.FOCUS_MODE_AUTO),
    EDOF(Camera.Parameters.FOCUS_MODE_EDOF),
    INFINITY(Camera.Parameters.FOCUS_MODE_INFINITY),
    FIXED(Camera.Parameters.FOCUS_MODE_FIXED),
    CONTINUOUS_VIDEO(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO),
    CONTINUOUS_PICTURE(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    public final String value;

    FocusMode(String string) {
        value = string;
    }

    /**
     * Compares the given string against each constant's value in turn; anything unmatched, null
     * included, yields null, so callers must check the result.
     */
    public static FocusMode fromValue(String value) {
        for (FocusMode mode : values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        return null;
    }
}
