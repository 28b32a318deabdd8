package selfie.photo.editor.collage2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * One bundled layout: its layout JSON (what LayoutJsonParser reads), its name, its id (the number
 * of images it holds) and, for magazines, its icon asset.
 */
public class ImageItem {
    private final Context context;
    private final String name;
    private final String layoutJson;
    private final String iconPath;
    private final int id;

    public ImageItem(Context context, String name, String layoutJson, String iconPath) {
        this.context = context;
        this.name = name;
        this.layoutJson = layoutJson;
        this.iconPath = iconPath;
        this.id = countImages(layoutJson);
    }

    // The number of cells in r_shape.
    private static int countImages(String layoutJson) {
        try {
            return new JSONObject(layoutJson).getJSONObject("root").getJSONObject("object")
                    .getJSONArray("r_shape").length();
        } catch (JSONException e) {
            return 0;
        }
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getLayoutJson() {
        return layoutJson;
    }

    public JSONObject getLayoutData() {
        try {
            return new JSONObject(layoutJson);
        } catch (JSONException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /**
     * The icon decoded from the assets, or null when the item has none.
     */
    public Bitmap getBitmap() {
        if (iconPath == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(iconPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return new String(in.readAllBytes(), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }
}
