/*
 * Builds a new list of crop choices on each call: CUSTOM first, then fixed ratios, with each
 * landscape ratio followed by its portrait inverse, such as 16,9 then 9,16.
 */
package selfie.photo.editor.menu;

import java.util.ArrayList;

import selfie.photo.editor.ext.internal.cmp.item.CropItem;

public class AspectRatios {

    public static ArrayList<CropItem> getAspectRatios() {
        ArrayList<CropItem> items = new ArrayList<>();

        items.add(CropItem.CUSTOM);
        items.add(new CropItem(100, 1, 1));
        items.add(new CropItem(101, 16, 9));
        items.add(new CropItem(102, 9, 16));
        items.add(new CropItem(103, 3, 2));
        items.add(new CropItem(104, 2, 3));
        items.add(new CropItem(105, 5, 4));
        items.add(new CropItem(106, 4, 5));
        items.add(new CropItem(107, 7, 5));
        items.add(new CropItem(108, 5, 7));

        return items;
    }
}
