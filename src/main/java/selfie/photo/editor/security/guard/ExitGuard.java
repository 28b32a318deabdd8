package selfie.photo.editor.security.guard;

import android.util.Base64;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;

/**
 * Ends the process when the running package name is not contained, ignoring case, in the name
 * decoded by packageName(). It first tries a VM crash through reflection and then calls
 * System.exit(0) if that call fails or returns.
 */
public class ExitGuard {
    public static void crashOnTamper() {
        if (!AppUtils.containsIgnoreCase(packageName(), PESApp.getInstance().getPackageName())) {
            try {
                // Exceptions from the reflective lookup or call are ignored so the exit below is
                // still reached.
                Class.forName("dalvik.system.VMDebug").getMethod("crash", new Class[0]).invoke(null, new Object[0]);
            } catch (Exception e) {
            }
            System.exit(0);
        }
    }

    public static String packageName() {
        // Decodes a fixed NO_WRAP Base64 literal as UTF-8, and returns null if decoding fails.
        return decodeBase64("c2VsZmllLnBob3RvLmVkaXRvcg==");
    }

    public static String decodeBase64(String codeBase64) {
        try {
            return new String(Base64.decode(codeBase64, 2), "UTF-8");
        } catch (Throwable t) {
            ErrorReporter.describe(t);
            return null;
        }
    }
}
