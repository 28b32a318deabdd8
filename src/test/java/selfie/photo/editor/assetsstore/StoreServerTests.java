package selfie.photo.editor.assetsstore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import selfie.photo.editor.assetsstore.model.AssetPaths;

/** Starts the stand-in store server on a free port of 127.0.0.1 that AssetPaths points at. */
final class StoreServerTests {
    static StoreServer start(File folder, String... files) throws IOException {
        for (String name : files) {
            File file = new File(folder, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), name.getBytes());
        }
        // One port for the whole run: the store screens read their URLs once, when first loaded.
        if (System.getProperty("store.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("store.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        AssetPaths.server = System.getProperty("store.server");
        return StoreServer.start(folder, Integer.parseInt(AssetPaths.server.replaceAll(".*:", "")));
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
