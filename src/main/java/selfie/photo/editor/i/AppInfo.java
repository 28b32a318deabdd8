/*
 * Plain holder for one app entry: a title, icon and subtitle, plus integer sort order and category
 * id, all set in the constructor and publicly writable.
 */
package selfie.photo.editor.i;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String title;
    public Drawable icon;
    public String subtitle;
    public int sortOrder;
    public int categoryId;

    public AppInfo(String title, Drawable icon, String subtitle, int sortOrder, int categoryId) {
        this.title = title;
        this.icon = icon;
        this.subtitle = subtitle;
        this.sortOrder = sortOrder;
        this.categoryId = categoryId;
    }
}
