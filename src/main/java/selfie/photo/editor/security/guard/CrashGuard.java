package selfie.photo.editor.security.guard;

import android.util.Base64;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;

/**
 * Both methods compare the app's package name against a decoded key with a case-insensitive
 * containment check and end the process when it is not found. crashOnTamper first tries to crash
 * the VM by reflection and falls back to System.exit(0). exitOnTamper only exits. defaultKey
 * decodes a fixed Base64 literal, and decodeBase64 returns null on failure.
 */
public class CrashGuard {
    public static void crashOnTamper() {
        if (!AppUtils.containsIgnoreCase(defaultKey(), PESApp.getInstance().getPackageName())) {
            try {
                // The reflective call is looked up by name at run time. Any exception from it is
                // ignored, so System.exit(0) still runs whenever the crash does not happen.
                Class.forName("dalvik.system.VMDebug").getMethod("crash", new Class[0]).invoke(null, new Object[0]);
            } catch (Exception e) {
            }
            System.exit(0);
        }
    }

    public static void exitOnTamper() {
        if (!AppUtils.containsIgnoreCase(defaultKey(), PESApp.getInstance().getPackageName())) {
            System.exit(0);
        }
    }

    public static String defaultKey() {
        return decodeBase64("");
    }

    public static String decodeBase64(String codeBase64) {
        try {
            return new String(Base64.decode(codeBase64, 2), "UTF-8");
        } catch (Exception e) {
            ErrorReporter.describe(e);
            return null;
        }
    }
}
