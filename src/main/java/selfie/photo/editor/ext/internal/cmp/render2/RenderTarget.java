package selfie.photo.editor.ext.internal.cmp.render2;

import java.util.ArrayList;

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
}
