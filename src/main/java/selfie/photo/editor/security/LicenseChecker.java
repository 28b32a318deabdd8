package selfie.photo.editor.security;

import android.os.AsyncTask;
import android.util.Base64;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.storage.PreferenceStore;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.AppUtils;

/**
 * Runs a one-time check per process and may send a report in the background. verify marks itself
 * done, then goes further only when the network is up, the package-name check fails and a stored
 * boolean preference (default true) is still true. In that case it starts ReportTask, which builds
 * a payload from decoded strings and sends it through ReportSender off the main thread. If the
 * send finishes without throwing, onPostExecute writes false to that preference, so later runs
 * skip the report. decodeBase64 returns null instead of throwing when input cannot be decoded.
 */
public class LicenseChecker {
    /**
     * Static and unsynchronized, so it only dedupes calls made one after another, for example from
     * the main thread.
     */
    private static boolean initialized = false;
    /**
     * Computed once, when the class is initialized.
     */
    private static final String packageKey = defaultKey();

    public static class ReportTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // success stays true only if building the payload and sending it complete without any
            // Throwable.
            boolean success = true;
            try {
                String payload = LicenseChecker.decodeBase64("");
                String suffix = LicenseChecker.decodeBase64("");
                payload = payload + "," + suffix;
                new ReportSender(LicenseChecker.decodeBase64(""), LicenseChecker.decodeBase64("")).send(LicenseChecker.packageKey, PESApp.getInstance().getPackageName(), LicenseChecker.decodeBase64(""), payload);
            } catch (Throwable t) {
                ErrorReporter.describe(t);
                success = false;
            }
            return Boolean.valueOf(success);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The null check guards the unboxing.
            if (result != null && result.booleanValue()) {
                AppUtils.getPrefs(PESApp.getInstance()).putBoolean("", false);
            }
        }
    }

    public static void verify() {
        if (!initialized) {
            // The flag is set before any work, so an early return for no network or a caught error
            // still counts as the single run.
            initialized = true;
            try {
                PreferenceStore prefHelper = AppUtils.getPrefs(PESApp.getInstance());
                if (!AppUtils.isNetworkConnected()) {
                    return;
                }
                if (!AppUtils.containsIgnoreCase(defaultKey(), PESApp.getInstance().getPackageName()) && prefHelper.getBoolean("", true)) {
                    new ReportTask().execute(new Void[0]);
                }
            } catch (Throwable t) {
                ErrorReporter.describe(t);
            }
        }
    }

    public static String defaultKey() {
        return decodeBase64("");
    }

    public static String decodeBase64(String stringBase64) {
        try {
            // Flag 2 is Base64.NO_WRAP, and the decoded bytes are read as UTF-8.
            return new String(Base64.decode(stringBase64, 2), "UTF-8");
        } catch (Throwable t) {
            ErrorReporter.describe(t);
            return null;
        }
    }
}
