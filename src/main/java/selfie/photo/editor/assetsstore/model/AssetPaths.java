/*
 * Builds the app's local asset folders and the store's API URLs. Each folder getter names a
 * subfolder of the app's internal files directory, creates it when it is missing, and returns its
 * path, so callers can use the path at once. Each API getter moves a fixed URL onto the configured
 * server and adds the current time as the query string.
 */
package selfie.photo.editor.assetsstore.model;

import android.content.Context;

import java.io.File;

import selfie.photo.editor.PESApp;

public class AssetPaths {
    /**
     * The store server the requests go to, in place of the hosts written below: the stand-in
     * server of stubs/ (see README), by default on this machine.
     */
    public static String server = System.getProperty("store.server", "http://127.0.0.1:8090");

    /**
     * The regex matches only a leading http or https scheme with its host and port, up to the
     * first slash, and replaces that with server while keeping the path; a URL with another scheme
     * comes back unchanged.
     */
    static String onServer(String url) {
        return url.replaceFirst("^https?://[^/]+", server);
    }

    public static String getBackgroundsPath(Context context) {
        File folder = new File(context.getFilesDir(), "Backgrounds");

        // The folder is created only when missing, so repeated calls return the same path without
        // further work.
        if (!folder.exists())
            folder.mkdirs();
        return folder.getPath();
    }

    public static String getCollagesPath(Context context) {
        File folder = new File(context.getFilesDir(), "Collages");
        if (!folder.exists())
            folder.mkdirs();
        return folder.getPath();
    }

    public static String getFontsPath(Context context) {
        File folder = new File(context.getFilesDir(), "Fonts");
        if (!folder.exists())
            folder.mkdirs();
        return folder.getPath();
    }

    public static String getFramesPath(Context context) {
        File folder = new File(context.getFilesDir(), "Frames");
        if (!folder.exists())
            folder.mkdirs();
        return folder.getPath();
    }

    public static String getMasksPath(Context context) {
        File folder = new File(context.getFilesDir(), "Masks");
        if (!folder.exists())
            folder.mkdirs();
        return folder.getPath();
    }

    public static String getStickerPath(Context context) {
        File folder = new File(context.getFilesDir(), "Sticker");
        if (!folder.exists())
            folder.mkdirs();
        return folder.getPath();
    }

    public static String getMaskApiUrl() {
        // The millisecond timestamp after "?" makes each call's URL differ, so a response cached
        // for an earlier URL is not reused.
        return onServer("http://store.example/api/assetstore/masksapi/mask.php") + "?" + System.currentTimeMillis();
    }

    public static String getStickerApiUrl() {
        return onServer("https://stickers.example/sticker/stickerApi.json") + "?" + System.currentTimeMillis();
    }

    public static String getBackgroundApiUrl() {
        return onServer("http://store.example/api/assetstore/backgroundapi/backgrounds_generator.php") + "?" + System.currentTimeMillis();
    }

    public static String getCollageApiUrl() {
        return onServer("http://store.example/api/assetstore/collageapi/collage.php") + "?" + System.currentTimeMillis();
    }

    public static String getFilterApiUrl() {
        return onServer("http://store.example/api/assetstore/filtersapi/filter.php") + "?" + System.currentTimeMillis();
    }

    public static String getFontsApiUrl() {
        return onServer("http://store.example/api/assetstore/fontsapi/fontsapi.php") + "?" + System.currentTimeMillis();
    }

    public static String getFrameApiUrl() {
        return onServer("http://store.example/api/assetstore/framesapi/frame.php") + "?" + System.currentTimeMillis();
    }

    /**
     * Unlike the other folder getters, this one takes its context from PESApp.getInstance(), so it
     * needs no argument but depends on that instance being set.
     */
    public static String getFiltersPath() {
        File folder = new File(PESApp.getInstance().getFilesDir(), "Filters");
        if (!folder.exists())
            folder.mkdirs();
        return folder.getPath();
    }
}
