package selfie.photo.editor.engine.gles.canvas.egl;

/**
 * Runs work on the thread that holds the GL context.
 */
public interface GlExecutor {
    void runOnGlThread(Runnable runnable);
}
