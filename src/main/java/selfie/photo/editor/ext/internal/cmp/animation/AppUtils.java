package selfie.photo.editor.ext.internal.cmp.animation;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.media.MediaScannerConnection;
import android.graphics.Bitmap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.R;
import selfie.photo.editor.billing.IabHelper;
import selfie.photo.editor.i.DrawerItem;
import selfie.photo.editor.security.guard.ExitGuard;
import selfie.photo.editor.storage.PreferenceStore;
import selfie.photo.editor.storage.ImageDatabase;

/**
 * App-wide helpers: permissions, screen, status bar, preferences, files and text.
 */
public class AppUtils {

    /** How create_date is stored in the recent-files database. */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String GROUP_BY_DAY = " strftime ('%Y-%m-%d', create_date) ";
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

    public static android.view.inputmethod.InputMethodManager getInputMethodManager() {
        return (android.view.inputmethod.InputMethodManager) PESApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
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

    /**
     * A built-in filter's display name: the string resource named after it in lower case, else
     * the name itself.
     */
    public static String getOrDefaultFilterName(String filterName) {
        Resources res = PESApp.getAppResources();
        int id = res.getIdentifier(filterName.toLowerCase(Locale.ROOT), "string", PESApp.getInstance().getPackageName());
        return id == 0 ? filterName : res.getString(id);
    }

    /**
     * The SQL expression over create_date that groups recent files: by day (the default), month or
     * year.
     */
    public static String getRecentGrouping(Context context) {
        return getPrefs(context).getString("RECENT_IMAGE_GROUPING", GROUP_BY_DAY);
    }

    /** ORDER BY clause for the images inside a group: newest first by default. */
    public static String getRecentSorting(Context context) {
        return getPrefs(context).getString("RECENT_SORTING", " ORDER BY create_date DESC");
    }

    /** ORDER BY clause for the groups themselves: newest first by default. */
    public static String getRecentImageSorting(Context context) {
        return getPrefs(context).getString("RECENT_IMAGE_SORTING", " ORDER BY selected_date DESC");
    }

    /** The grouping as the dialog's index: 0 day, 1 month, 2 year. */
    public static int getGroupingMode(Context context) {
        String grouping = getRecentGrouping(context);
        if (grouping.contains("'%Y-%m-%d'")) {
            return 0;
        }
        return grouping.contains("'%Y-%m'") ? 1 : 2;
    }

    /** The sort order as the dialog's index: 0 ascending, 1 descending. */
    public static int getSortingOrder(Context context) {
        return getRecentSorting(context).contains("ASC") ? 0 : 1;
    }

    /**
     * A group's value, as the grouping gives it (2024-05-12, 2024-05 or 2024), as display text.
     */
    public static String formatGroupDate(String value) {
        String[][] formats = {{"yyyy-MM-dd", "d MMM yyyy"}, {"yyyy-MM", "MMMM yyyy"}, {"yyyy", "yyyy"}};
        for (String[] format : formats) {
            if (value != null && value.length() == format[0].length()) {
                try {
                    Date date = new SimpleDateFormat(format[0], Locale.US).parse(value);
                    return new SimpleDateFormat(format[1], Locale.getDefault()).format(date);
                } catch (ParseException e) {
                    return value;
                }
            }
        }
        return value;
    }

    /**
     * A stored create_date (DATE_FORMAT) as display text; text in any other form is returned as
     * it is.
     */
    public static String formatTimestamp(String value) {
        try {
            Date date = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(value);
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
        } catch (ParseException | NullPointerException e) {
            return value;
        }
    }

    /**
     * Shares the images' files (their paths are the items' descriptions) through the app's
     * FileProvider; name, when given, is the subject.
     */
    public static void shareImages(Context context, List<DrawerItem> images, String name) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (DrawerItem image : images) {
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(image.getDescription())));
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, name);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_with_friends));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** Lets every app that can take the intent read and write the shared uri. */
    public static void grantUriPermissionsToApps(Context context, Intent intent, Uri uri) {
        for (android.content.pm.ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            context.grantUriPermission(info.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /** Removes the media store's entry for the file. */
    public static void deleteMediaForFile(String path) {
        PESApp.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + " = ?", new String[]{path});
    }

    /** The file's MIME type, from its extension. */
    public static String getMimeType(String path) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase(Locale.US));
    }

    /** Largest side in pixels of a rendered collage and of the images loaded into it. */
    public static int defaultLimit = 2048;

    public static int getDefaultLimit() {
        return defaultLimit;
    }

    /** A phone narrower than 360 dp gets the compact collage tools. */
    public static boolean isSmallScreen() {
        android.util.DisplayMetrics metrics = PESApp.getInstance().getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density < 360;
    }

    /** A screen lower than 600 dp gets the low toolbar. */
    public static boolean isSmallToolbar() {
        android.util.DisplayMetrics metrics = PESApp.getInstance().getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density < 600;
    }

    /** Now, in milliseconds: the id and name stamp of a saved image. */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** The app's folder for temporary files (shared images, collage parts). */
    public static File getTempDirectory() {
        File dir = new File(PESApp.getInstance().getCacheDir(), "temp");
        dir.mkdirs();
        return dir;
    }

    /** Deletes the files of the temp folder. */
    public static void clearTempDirectory() {
        File[] files = getTempDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Writes the bitmap as JPEG into the temp folder; a null bitmap leaves the file unwritten.
     */
    /**
     * The icon drawn at sizeDp with paddingDp in the given colour.
     */
    public static Bitmap iconToBitmap(com.mikepenz.iconics.typeface.IIcon icon, int sizeDp, int paddingDp, int color) {
        return selfie.photo.editor.icon.IconFactory.createIcon(icon, sizeDp, paddingDp).color(color).toBitmap();
    }

    /**
     * Glide cache key of a file: its path and last change, so an edited file is decoded again.
     */
    public static com.bumptech.glide.load.Key getFileSignature(String path) {
        return new com.bumptech.glide.signature.ObjectKey(path + "@" + new File(path).lastModified());
    }

    public static File saveBitmapToTemp(Bitmap bitmap) {
        File file = new File(getTempDirectory(), "temp_" + System.nanoTime() + ".jpg");
        if (bitmap != null) {
            writeBitmap(bitmap, file, false);
        }
        return file;
    }

    /**
     * Writes the bitmap into Pictures/app name as prefix + millis, PNG or JPEG, and records it in
     * the recent files under the id millis.
     */
    public static File saveBitmapToGallery(String prefix, Bitmap bitmap, long millis, boolean png) {
        Context context = PESApp.getInstance();
        File dir = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
        dir.mkdirs();
        File file = new File(dir, prefix + millis + (png ? ".png" : ".jpg"));
        writeBitmap(bitmap, file, png);
        DrawerItem item = new DrawerItem();
        item.setIdentifier(millis);
        item.setName(file.getName());
        item.setDescription(file.getPath());
        item.setTag(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(millis)));
        ImageDatabase.getInstance(context).insertImage(item);
        return file;
    }

    private static void writeBitmap(Bitmap bitmap, File file, boolean png) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Lets the media store index the file so galleries show it. */
    public static void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(PESApp.getInstance(), new String[]{path}, null, null);
    }

    /**
     * The size that fits width x height inside maxWidth x maxHeight, keeping the aspect; a size
     * that already fits is kept.
     */
    public static int[] fitDimensions(int width, int height, int maxWidth, int maxHeight) {
        float scale = Math.min(1f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }

    /** value rounded up to a multiple of multiple. */
    public static int roundUpToMultiple(int value, int multiple) {
        return (value + multiple - 1) / multiple * multiple;
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) PESApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The shared pictures folder (DCIM) of the device. */
    public static File getDcimDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    /**
     * The default colour of a new drawing or text.
     */
    public static int getWhiteColor() {
        return androidx.core.content.ContextCompat.getColor(PESApp.getInstance(), selfie.photo.editor.R.color.white);
    }

    /**
     * The theme's accent colour, for handles and active icons.
     */
    public static int getAccentColor() {
        return androidx.core.content.ContextCompat.getColor(PESApp.getInstance(), selfie.photo.editor.R.color.colorAccent);
    }

    /**
     * Turns on GL blending for a layer drawn over the picture in the given blend mode (colours
     * with premultiplied alpha); NONE draws it plainly over.
     */
    public static void enableBlend(selfie.photo.editor.ext.internal.cmp.option.BlendModeOption mode) {
        android.opengl.GLES20.glEnable(android.opengl.GLES20.GL_BLEND);
        int equation = android.opengl.GLES20.GL_FUNC_ADD;
        int src = android.opengl.GLES20.GL_ONE;
        int dst = android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
        switch (mode) {
            case ADD:
                dst = android.opengl.GLES20.GL_ONE;
                break;
            case MULTIPLY:
                src = android.opengl.GLES20.GL_DST_COLOR;
                break;
            case SCREEN:
                dst = android.opengl.GLES20.GL_ONE_MINUS_SRC_COLOR;
                break;
            case DARKEN:
                equation = android.opengl.GLES30.GL_MIN;
                dst = android.opengl.GLES20.GL_ONE;
                break;
            case LIGHTEN:
                equation = android.opengl.GLES30.GL_MAX;
                dst = android.opengl.GLES20.GL_ONE;
                break;
            default:
                break;
        }
        android.opengl.GLES20.glBlendEquation(equation);
        android.opengl.GLES20.glBlendFunc(src, dst);
    }

    /**
     * Ends the blending enableBlend began and restores the plain blend equation.
     */
    public static void disableBlend(selfie.photo.editor.ext.internal.cmp.option.BlendModeOption mode) {
        android.opengl.GLES20.glBlendEquation(android.opengl.GLES20.GL_FUNC_ADD);
        android.opengl.GLES20.glDisable(android.opengl.GLES20.GL_BLEND);
    }
}
