/*
 * Holds one image path, relative to the app's assets folder, for the demo pager.
 */
package selfie.photo.editor.demo;

public class ImageItem {
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }

}
