/*
 * Keeps the running Application in a static field for code that has no context of its own. On
 * start it creates the preference store and initializes the download library, then sorts the
 * device into one of three memory tiers. getRenderScript creates its RenderScript on first use
 * under a lock and reuses it afterwards.
 */
package selfie.photo.editor;

import android.app.Application;
import android.content.res.Resources;
import android.renderscript.RenderScript;

import com.downloader.PRDownloader;

import selfie.photo.editor.storage.PreferenceStore;

/**
 * The Application: the app-wide context, its resources, preferences and the device's memory class.
 */
public class PESApp extends Application {

    private static PESApp instance;
    private static RenderScript renderScript;
    public static boolean isLowMemory;
    public static boolean isMidMemory;
    public static boolean isHighMemory;
    private PreferenceStore component;

    public static PESApp getInstance() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    public static synchronized RenderScript getRenderScript() {
        if (renderScript == null) {
            renderScript = RenderScript.create(instance);
        }
        return renderScript;
    }

    public PreferenceStore getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so the static accessors work during the rest of startup.
        instance = this;
        component = new PreferenceStore(this);
        PRDownloader.initialize(this);
        // The heap the system grants this app decides how large the working bitmaps may be.
        long maxMemoryMb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        // For example, a 384 MB heap sets only isMidMemory; exactly one of the three flags ends up
        // true.
        isHighMemory = maxMemoryMb >= 512;
        isMidMemory = !isHighMemory && maxMemoryMb >= 256;
        isLowMemory = maxMemoryMb < 256;
    }
}
