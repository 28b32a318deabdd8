package selfie.photo.editor.assetsstore.model;

import android.content.Context;

import java.io.File;

import selfie.photo.editor.PESApp;

public class AssetPaths {
    public static String getBackgroundsPath(Context context) {
        File folder = new File(context.getFilesDir(), "Backgrounds");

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
        return "http://store.example/api/assetstore/masksapi/mask.php" + "?" + System.currentTimeMillis();
    }

    public static String getStickerApiUrl() {
        return "https://stickers.example/sticker/stickerApi.json" + "?" + System.currentTimeMillis();
    }

    public static String getBackgroundApiUrl() {
        return "http://store.example/api/assetstore/backgroundapi/backgrounds_generator.php" + "?" + System.currentTimeMillis();
    }

    public static String getCollageApiUrl() {
        return "http://store.example/api/assetstore/collageapi/collage.php" + "?" + System.currentTimeMillis();
    }

    public static String getFilterApiUrl() {
        return "http://store.example/api/assetstore/filtersapi/filter.php" + "?" + System.currentTimeMillis();
    }

    public static String getFontsApiUrl() {
        return "http://store.example/api/assetstore/fontsapi/fontsapi.php" + "?" + System.currentTimeMillis();
    }

    public static String getFrameApiUrl() {
        return "http://store.example/api/assetstore/framesapi/frame.php" + "?" + System.currentTimeMillis();
    }

    public static String getFiltersPath() {
        File folder = new File(PESApp.getInstance().getFilesDir(), "Filters");
        if (!folder.exists())
            folder.mkdirs();
        return folder.getPath();
    }
}
