package selfie.photo.editor.ext.internal.cmp.render2;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.other.ReleaseResourcesEvent;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

/**
 * Pool of render-target textures: obtain hands out a released texture of the asked size, or a new
 * one; release gives it back for reuse. Used on the GL thread only.
 */
public class RenderTarget {
    private final ArrayList<FramebufferTexture> free = new ArrayList<>();

    public FramebufferTexture obtain(int width, int height) {
        for (int i = 0; i < free.size(); i++) {
            FramebufferTexture texture = free.get(i);
            if (texture.getWidth() == width && texture.getHeight() == height) {
                return free.remove(i);
            }
        }
        return new FramebufferTexture(width, height);
    }

    public void release(FramebufferTexture texture) {
        if (texture != null && !free.contains(texture)) {
            free.add(texture);
        }
    }

    /**
     * Keeps only the free textures of the given size (the size the chain renders at next).
     */
    public void resize(int width, int height) {
        for (int i = free.size() - 1; i >= 0; i--) {
            FramebufferTexture texture = free.get(i);
            if (texture.getWidth() != width || texture.getHeight() != height) {
                free.remove(i).dispose();
            }
        }
    }

    /**
     * Registers the pool on the editor's event bus, so it frees its textures with the GL views.
     */
    public void attach(StateHandler stateHandler) {
        stateHandler.registerListener(this);
    }

    @Subscribe
    public void onMessageEvent(ReleaseResourcesEvent event) {
        for (FramebufferTexture texture : free) {
            texture.dispose();
        }
        free.clear();
    }
}
