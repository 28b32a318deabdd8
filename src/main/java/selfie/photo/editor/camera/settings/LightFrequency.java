/*
 * Maps antibanding settings to Camera.Parameters antibanding strings, with fromValue for the
 * reverse lookup.
 */
package selfie.photo.editor.camera.settings;

import android.hardware.Camera;

public enum LightFrequency {


    FREQUENCY_5HZ(Camera.Parameters.ANTIBANDING_50HZ),
    FREQUENCY_6HZ(Camera.Parameters.ANTIBANDING_60HZ),
    SELF_ACTING(Camera.Parameters.ANTIBANDING_AUTO),
    INACTIVE(Camera.Parameters.ANTIBANDING_OFF);
    public final String value;

    LightFrequency(String mode) {
        value = mode;
    }

    /**
     * Returns the first constant whose value equals mode, or null when none does, including for a
     * null mode.
     */
    public static LightFrequency fromValue(String mode) {
        for (LightFrequency f : values()) {
            if (f.value.equals(mode)) {
                return f;
            }
        }
        return null;
    }
}
