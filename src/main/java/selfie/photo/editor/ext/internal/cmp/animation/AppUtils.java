package selfie.photo.editor.ext.internal.cmp.animation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.billing.IabHelper;
import selfie.photo.editor.security.guard.ExitGuard;
import selfie.photo.editor.storage.PreferenceStore;

/**
 * App-wide helpers: permissions, screen, status bar, preferences, files and text.
 */
public class AppUtils {

    private static PreferenceStore prefs;

    /**
     * Premium is what the billing service says the user owns.
     */
    public static boolean isPremium(Context context) {
        return new IabHelper(context).queryInventory().getPurchase(IabHelper.SKU_PRO) != null;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String[] getCameraPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String[] getStoragePermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setStatusBarColor2(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static int getScreenWidth() {
        return PESApp.getAppResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return PESApp.getAppResources().getDisplayMetrics().heightPixels;
    }

    public static synchronized PreferenceStore getPrefs(Context context) {
        if (prefs == null) {
            prefs = new PreferenceStore(context.getApplicationContext());
        }
        return prefs;
    }

    /**
     * Drops the cached preference store, so the next getPrefs reads the file anew.
     */
    public static synchronized void resetPrefs() {
        prefs = null;
    }

    /**
     * Whether text contains part, ignoring case; false when either is null.
     */
    public static boolean containsIgnoreCase(String text, String part) {
        if (text == null || part == null) {
            return false;
        }
        return text.toLowerCase().contains(part.toLowerCase());
    }

    /**
     * The shader texts come Base64-encoded; the project has its decoder in ExitGuard.
     */
    public static String decodeBase64(String text) {
        return ExitGuard.decodeBase64(text);
    }

    /**
     * Tags that go with a support request.
     */
    public static ArrayList<String> getUserTags() {
        ArrayList<String> tags = new ArrayList<>();
        tags.add("android-" + Build.VERSION.SDK_INT);
        tags.add(Build.MODEL);
        return tags;
    }

    /**
     * Debug logging and error printing are on in debuggable builds only.
     */
    public static boolean isEnabledFlag() {
        return (PESApp.getInstance().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Newest file first; a null array (a missing folder) throws, as the callers expect.
     */
    public static void sortByLastModified(java.io.File[] files) {
        java.util.Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
    }
}
