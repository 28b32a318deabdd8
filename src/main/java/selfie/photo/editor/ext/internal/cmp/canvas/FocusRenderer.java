/*
 * Declares a single rendering hook that draws an effect from a source texture into a result
 * framebuffer, with a mask renderer and preset filter.
 */
package selfie.photo.editor.ext.internal.cmp.canvas;

import selfie.photo.editor.ext.internal.filter.item.PresetFilter;
import selfie.photo.editor.ext.internal.cmp.mask.layer.EffectRenderer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public interface FocusRenderer {
    void render(EffectRenderer maskRenderer, FramebufferTexture result, GlTexture source, PresetFilter filter, int imageEditId, int extra);
}
