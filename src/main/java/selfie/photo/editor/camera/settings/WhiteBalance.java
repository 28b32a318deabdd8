/*
 * Maps white-balance presets to Camera.Parameters white-balance strings, so a constant can be
 * written to the camera as a string and a camera string read back as a constant.
 */
package selfie.photo.editor.camera.settings;

import android.hardware.Camera;

public enum WhiteBalance {

    WB_FLUORESCENT(Camera.Parameters.WHITE_BALANCE_FLUORESCENT),
    WB_SELF_ACTING(Camera.Parameters.WHITE_BALANCE_AUTO),
    WB_INCANDESCENT(Camera.Parameters.WHITE_BALANCE_INCANDESCENT),
    WB_CLOUDY_DAYLIGHT(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT),
    WB_WARM_FLUORESCENT(Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT),
    WB_TWILIGHT(Camera.Parameters.WHITE_BALANCE_TWILIGHT),
    WB_DAYLIGHT(Camera.Parameters.WHITE_BALANCE_DAYLIGHT),
    WB_SHADE(Camera.Parameters.WHITE_BALANCE_SHADE);
    public final String value;

    WhiteBalance(String mode) {
        value = mode;
    }

    /**
     * Walks values() in declaration order and compares strings exactly; an unmatched or null mode
     * returns null rather than a default such as WB_SELF_ACTING.
     */
    public static WhiteBalance fromValue(String mode) {
        for (WhiteBalance wb : values()) {
            if (wb.value.equals(mode)) {
                return wb;
            }
        }
        return null;
    }
}
