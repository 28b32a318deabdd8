/*
 * Applies the filter chosen in settings through a FilterDispatcher, using three framebuffers sized
 * once in init and a texture made from the editor's default bitmap. When the filter type is NONE
 * it returns null instead of a texture, so callers have to handle that case. The default bitmap
 * comes from EditorImageState, which BitmapSourceRenderer fills on its first render after loading.
 * The texture is uploaded only on the first filtered render and is never refreshed after that.
 */
package selfie.photo.editor.ext.internal.cmp.render;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.effect.FilterConfig;
import selfie.photo.editor.ext.internal.cmp.option.FilterType;
import selfie.photo.editor.ext.internal.cmp.render2.BaseRenderer;
import selfie.photo.editor.ext.internal.cmp.effects.shader.FilterDispatcher;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.BitmapTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;
import selfie.photo.editor.other.DismissEvent;

public class EffectRenderer
        extends BaseRenderer implements DismissEvent {


    private FramebufferTexture bitmPt2;
    FramebufferTexture bitmPt3;
    FramebufferTexture bitmPt4;

    private BitmapTexture filter;

    /**
     * Public filter configuration; its filter type decides whether render draws anything at all.
     */
    public FilterConfig settings = new FilterConfig();


    /**
     * The dispatcher is prepared with the framebuffer size in init, before any applyFilter call.
     */
    public FilterDispatcher gradientPass = new FilterDispatcher();

    @Override
    protected void init() {
        bitmPt2 = new FramebufferTexture(width, height);
        bitmPt2.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

        bitmPt3 = new FramebufferTexture(width, height);
        bitmPt3.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

        bitmPt4 = new FramebufferTexture(width, height);
        bitmPt4.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

        gradientPass.prepare(
                width,
                height
        );
    }

    @Override
    public void attach(StateHandler parent) {

    }

    @SuppressLint("SwitchIntDef")
    @Override
    public GlTexture render(GlTexture source) {
        if (settings.getFilterType() != FilterType.NONE) {
            // The filter texture is created and uploaded only once; later changes to the default
            // bitmap do not reach it.
            if (filter == null) {

                filter = new BitmapTexture();
                filter.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
                filter.uploadBitmap(EditorImageState.getDefaultBitmap());
            }
            // The source texture is not passed on; the dispatcher works from the filter texture
            // and settings, and bitmPt2 holds the result that is returned.
            gradientPass.applyFilter(
                    bitmPt2,
                    bitmPt3,
                    bitmPt4,
                    filter,
                    settings
            );
            return bitmPt2;
        } else {
            return null;
        }
    }


}
