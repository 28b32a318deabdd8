package selfie.photo.editor.ext.internal.cmp.render2;

import org.greenrobot.eventbus.EventBus;

import selfie.photo.editor.eventbus.RefreshEvent;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.texture.gl.GlTexture;

/**
 * One stage of a {@link Renderer} chain: takes the previous stage's texture and returns its own.
 * The chain sets the size, hands over the StateHandler and runs init once on the GL thread before
 * the first render.
 */
public abstract class BaseRenderer {
    protected int width;
    protected int height;
    protected boolean exportMode = false;
    protected boolean released = false;
    boolean initialized = false;
    private volatile boolean dirty = true;
    private boolean passThrough = false;
    private StateHandler stateHandler;

    protected abstract void init();

    public abstract void attach(StateHandler parent);

    public abstract GlTexture render(GlTexture source) throws InterruptedException;

    void attachTo(StateHandler handler) {
        stateHandler = handler;
        handler.registerListener(this);
        attach(handler);
    }

    /**
     * Asks the view that shows the chain for a new frame.
     */
    public void invalidate() {
        dirty = true;
        if (stateHandler != null) {
            stateHandler.getEventBus().post(new RefreshEvent());
        }
    }

    /**
     * True from creation or the last invalidate until clearDirty: the stage has to draw again.
     */
    public boolean isDirty() {
        return dirty;
    }

    public void clearDirty() {
        dirty = false;
    }

    public EventBus getEventBus() {
        return stateHandler.getEventBus();
    }

    /**
     * True while the chain shows the original image (the A/B toggle).
     */
    public boolean isPassThrough() {
        return passThrough;
    }

    void setPassThrough(boolean passThrough) {
        this.passThrough = passThrough;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void release() {
        released = true;
        if (stateHandler != null) {
            stateHandler.unregisterListener(this);
        }
    }
}
