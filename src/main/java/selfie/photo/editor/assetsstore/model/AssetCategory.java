/*
 * A named category that holds the asset items listed under it.
 */
package selfie.photo.editor.assetsstore.model;

import java.util.ArrayList;

public class AssetCategory {
    String name;
    ArrayList<AssetItem> items = new ArrayList<>();

    /**
     * Ignores its argument; no index is stored.
     */
    public void setIndex(int index) {
    }

    public String getName() {
        return name;
    }


    /**
     * Returns the live list, which AssetAdapter reads directly.
     */
    public ArrayList<AssetItem> getItems() {
        return items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(ArrayList<AssetItem> items) {
        this.items = items;
    }
}
