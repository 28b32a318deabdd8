/*
 * Render layer that draws nothing: render hands back its input holder unchanged, and the
 * first-frame and image-rect hooks are empty.
 */
package selfie.photo.editor.ext.internal.cmp.canvas;

import android.content.Context;
import android.graphics.Rect;

import selfie.photo.editor.ext.internal.component.render.ResourceHolder;
import selfie.photo.editor.ext.internal.cmp.render.overlay.BaseRenderView;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;

public class NoOpDrawView extends BaseRenderView implements Renderable {
    public NoOpDrawView(Context context) {
        super(context);
    }

    @Override
    protected ResourceHolder render(ResourceHolder res) {
        return res;
    }

    @Override
    public void onFirstFrame() {

    }

    @Override
    public void setImageRect(Rect rect) {

    }

    /**
     * Always reports not ready, the same as BaseDrawView.
     */
    @Override
    public boolean isReady() {
        return false;
    }
}
