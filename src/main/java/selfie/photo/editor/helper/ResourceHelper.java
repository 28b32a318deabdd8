/*
 * Static shortcuts that look up colour and string resource ids through the application instance,
 * so callers need no Context of their own.
 */
package selfie.photo.editor.helper;

import androidx.core.content.ContextCompat;

import selfie.photo.editor.PESApp;

public class ResourceHelper {

    public static int getColor(int id){
        return ContextCompat.getColor(PESApp.getInstance().getBaseContext(), id);
    }

    public static String getString(int id){
        return PESApp.getInstance().getString(id);
    }
}
