package selfie.photo.editor.ext.internal.cmp.render.base;

import selfie.photo.editor.ext.internal.cmp.render2.BaseRenderer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

/**
 * A chain stage that draws either into a given target texture or into the framebuffer that is
 * bound (renderToTarget false).
 */
public abstract class TargetRenderer extends BaseRenderer {

    public abstract GlTexture render(GlTexture source, boolean renderToTarget, FramebufferTexture target);

    @Override
    public GlTexture render(GlTexture source) {
        return render(source, false, null);
    }
}
