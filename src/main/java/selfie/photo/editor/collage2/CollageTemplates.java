/*
 * Loads and caches the collage templates for each image count, read from a JSON array in an assets
 * file, and wraps each layout as an ImageItem. One shared instance holds the application context
 * and a map from count to list, filled on the first request for each count.
 */
package selfie.photo.editor.collage2;

import android.content.Context;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid templates for each image count, from assets collages/layout_N.json: a JSON array of
 * layouts, each in the form LayoutJsonParser reads.
 */
public class CollageTemplates {
    private static CollageTemplates instance;
    private final Context context;
    private final SparseArray<List<ImageItem>> items = new SparseArray<>();

    private CollageTemplates(Context context) {
        this.context = context;
    }

    public static synchronized CollageTemplates getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton never holds on to an activity.
            instance = new CollageTemplates(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized List<ImageItem> getItems(int count) {
        List<ImageItem> list = items.get(count);
        if (list == null) {
            list = new ArrayList<>();
            try {
                JSONArray layouts = new JSONArray(ImageItem.readAsset(context, "collages/layout_" + count + ".json"));
                for (int i = 0; i < layouts.length(); i++) {
                    // Names count from 1, so the second layout for three images is named
                    // collage_3_2.
                    list.add(new ImageItem(context, "collage_" + count + "_" + (i + 1),
                            layouts.getJSONObject(i).toString(), null));
                }
            } catch (JSONException e) {
                throw new IllegalStateException("collages/layout_" + count + ".json", e);
            }
            // Stored only after every layout has parsed, so a failed read leaves no entry and the
            // next call tries again.
            items.put(count, list);
        }
        return list;
    }

    /**
     * Position of the first template for id images among that count's templates, -1 if none.
     */
    public int indexOfId(int id) {
        List<ImageItem> list = getItems(id);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }
}
