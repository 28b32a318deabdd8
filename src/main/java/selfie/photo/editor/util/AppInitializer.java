package selfie.photo.editor.util;

import selfie.photo.editor.PESApp;
import selfie.photo.editor.storage.ImageDatabase;

/**
 * Opens what the home screen needs at its start: the recent-files database, which MainActivity
 * closes again in onDestroy.
 */
public class AppInitializer {

    public static void initialize() {
        ImageDatabase.getInstance(PESApp.getInstance());
    }
}
