package selfie.photo.editor.collage2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.collage.CollageDataSource;
import selfie.photo.editor.collage.MagazineItem;

/**
 * The magazine layouts, in CollageDataSource's order: item i is the i-th MagazineItem, with the
 * layout JSON and icon of its assets folder.
 */
public class MagazineCatalog {
    private static MagazineCatalog instance;
    private final List<ImageItem> items = new ArrayList<>();

    private MagazineCatalog(Context context) {
        for (MagazineItem magazine : CollageDataSource.createMagazines()) {
            items.add(new ImageItem(context, magazine.title,
                    ImageItem.readAsset(context, magazine.layoutPath), magazine.imagePath));
        }
    }

    public static synchronized MagazineCatalog getInstance(Context context) {
        if (instance == null) {
            instance = new MagazineCatalog(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null past the end.
     */
    public ImageItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getItemCount() {
        return items.size();
    }
}
