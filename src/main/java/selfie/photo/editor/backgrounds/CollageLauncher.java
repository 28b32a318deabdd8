/*
 * Creates a CollageLoader for the given image Uris and layout position, attaches the caller's
 * callback, then starts loading.
 */
package selfie.photo.editor.backgrounds;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import selfie.photo.editor.collages.libs.bitmap.CollageLoader;

public class CollageLauncher {

    public static void startCollage(Context context, List<Uri> imagesPath, int layoutPosition, CollageLoader.Callback callback) {
        CollageLoader loader = new CollageLoader(context, imagesPath, layoutPosition);
        // Set before load() is called, so the loader already holds the callback when loading
        // begins.
        loader.setCallback(callback);
        loader.load();
    }

}
