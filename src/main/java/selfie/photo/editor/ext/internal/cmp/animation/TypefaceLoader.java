/*
 * Loads typefaces from a file path or, when no such file exists, from the app's assets at that
 * path, caching up to 12 by the last path segment. Two paths ending in the same file name share
 * one cache entry, so the first one loaded wins.
 */
package selfie.photo.editor.ext.internal.cmp.animation;

import android.graphics.Typeface;
import android.util.LruCache;

import java.io.File;

import selfie.photo.editor.PESApp;

public class TypefaceLoader {
    private static final LruCache<String, Typeface> CACHE = new LruCache<>(12);

    public static Typeface loadTypeface(String path) {
        String[] temp = path.split("/");
        String name = temp[temp.length - 1];
        Typeface result = CACHE.get(name);
        if (result == null) {
            File file = new File(path);
            if (file.exists()) {
                result = Typeface.createFromFile(file);
            } else {
                result = Typeface.createFromAsset(PESApp.getInstance().getAssets(), path);
            }

            CACHE.put(name, result);
        }

        return result;
    }
}
