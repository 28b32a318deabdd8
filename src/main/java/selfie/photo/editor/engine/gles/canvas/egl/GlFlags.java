package selfie.photo.editor.engine.gles.canvas.egl;

/**
 * Set when EglContextFactory has created a context whose sharing call still waits to be dispatched
 * from the GL thread.
 */
public class GlFlags {
    public static volatile boolean pendingDispatch;
}
