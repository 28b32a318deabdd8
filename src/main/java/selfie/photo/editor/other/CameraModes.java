/*
 * Holds fixed arrays of camera parameter strings for scene, white balance, flash, focus and
 * antibanding modes; values repeat within arrays, so a position, not a name, identifies an entry.
 */
package selfie.photo.editor.other;

import android.os.Build;

public class CameraModes {

    /**
     * Evaluated once at class load: the first entry is "hdr" only on API level 17 or higher,
     * otherwise "auto"; the array holds 25 entries.
     */
    public static final String[] sceneModes = {Build.VERSION.SDK_INT >= 17 ? "hdr" : "auto",
            "auto",
            "sports",
            "action",
            "auto",
            "steadyphoto",
            "portrait",
            "auto",
            "sunset",
            "beach",
            "landscape",
            "auto",
            "snow",
            "landscape",
            "auto",
            "theatre",
            "candlelight",
            "party",
            "fireworks",
            "night",
            "night-portrait",
            "night",
            "auto",
            "barcode",
            "auto"
    };

    public static final String[] whiteBalanceModes = {"cloudy-daylight", "daylight",
            "auto",
            "incandescent",
            "auto",
            "auto",
            "warm-fluorescent",
            "fluorescent",
            "auto",
            "shade",
            "twilight",
            "auto"
    };

    /**
     * "off" appears twice, at indices 1 and 5.
     */
    public static final String[] flashModes = {"torch", "off", "red-eye", "auto", "on", "off"};
    public static final String[] focusModes = {"continuous-picture", "continuous-video", "auto", "infinity", "fixed"};
    public static final String[] antibandingModes = {"60hz", "auto", "50hz", "auto", "off"};

}
