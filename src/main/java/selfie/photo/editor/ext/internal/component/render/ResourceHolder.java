/*
 * Holds a framebuffer texture in a public final field for callers to reach.
 */
package selfie.photo.editor.ext.internal.component.render;

import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class ResourceHolder {
    public final FramebufferTexture texture;

    public ResourceHolder(FramebufferTexture texture, Class type) {
        this.texture = texture;
    }
}
