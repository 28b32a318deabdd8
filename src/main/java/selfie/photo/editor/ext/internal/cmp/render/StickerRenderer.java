/*
 * Applies a lookup-table color filter, chosen in CropLayer, to the incoming texture. In preview, a
 * change of filter item uploads the filter's bitmap, and the result is redrawn into a persistent
 * framebuffer only while the renderer is dirty. That framebuffer is returned while a lookup filter
 * is active; otherwise the source passes through. In export mode a fresh framebuffer is drawn and
 * the source is disposed. Export relies on stickerState having been set by earlier preview
 * renders.
 */
package selfie.photo.editor.ext.internal.cmp.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.greenrobot.eventbus.Subscribe;

import selfie.photo.editor.eventbus.DrawEventIndex;
import selfie.photo.editor.ext.external.executor.platform.scrt.ColorEffectScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlHatchFilter;
import selfie.photo.editor.ext.internal.cmp.effect.CropLayer;
import selfie.photo.editor.ext.internal.filter.item.FilterItem;
import selfie.photo.editor.ext.internal.filter.item.LutFilter;
import selfie.photo.editor.ext.internal.cmp.render2.BaseRenderer;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.BitmapTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class StickerRenderer extends BaseRenderer {


    /**
     * Holds the lookup bitmap and samples it with GL_NEAREST, so neighboring texels are never
     * blended together.
     */
    private BitmapTexture imageTexture;
    private CropLayer component;
    /**
     * The last LutFilter taken from CropLayer, or null while a filter of another kind, or none, is
     * selected.
     */
    private FilterItem stickerState = null;

    private FramebufferTexture target;
    private QuadBuffer vertexBuffer;
    private ColorEffectScript lutStage;

    @Override
    protected void init() {
        vertexBuffer = new QuadBuffer(QuadBuffer.QUAD_VERTICES, true);
        lutStage = new ColorEffectScript();
        new GdlHatchFilter();
        imageTexture = new BitmapTexture();
        target = new FramebufferTexture(width, height);
        imageTexture.setParams(
                GLES20.GL_NEAREST,
                GLES20.GL_CLAMP_TO_EDGE);
        target.setParams(
                GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void attach(StateHandler parent) {
        component = parent.getPersistentState(CropLayer.class);
    }

    @Override
    public GlTexture render(GlTexture source) {
        FilterItem current = component.getFilterItem();
        // In export mode the caller gets a new framebuffer and the incoming source is disposed, so
        // it must not be used after this call.
        if (exportMode) {
            if (stickerState != null && stickerState instanceof LutFilter) {

                FramebufferTexture bww = new FramebufferTexture(width, height);
                bww.setParams(
                        GLES20.GL_LINEAR,
                        GLES20.GL_CLAMP_TO_EDGE);
                FramebufferTexture b = drawSticker(bww, source);
                
                source.dispose();
                return b;
            } else
                return source;
        } else {
            // Items are compared with equals; a change to a LutFilter re-uploads its bitmap and
            // invalidates, and any other item clears the state. If the bitmap is null, the
            // previous lookup texture stays in place.
            if (stickerState == null || !stickerState.equals(current)) {
                if (current instanceof LutFilter) {
                    stickerState = current;
                    Bitmap lut = ((LutFilter) current).loadSourceBitmap();
                    if (lut != null) imageTexture.uploadBitmap(lut);

                    invalidate();
                } else {
                    stickerState = null;
                }
            }
            // Dirty is set by a filter change or by a DrawStartEvent; the draw happens only then,
            // and the flag is cleared either way.
            if (isDirty()) {
                if (stickerState != null && stickerState instanceof LutFilter) {
                    target = drawSticker(target, source);
                }
                clearDirty();
            }
            // Returns target even on frames that did not redraw, so it carries the last drawn
            // result.
            if (stickerState != null)
                source = target;
            return source;
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * The sticky subscription makes the start of a drawing force a redraw on the next preview
     * render.
     */
    @Subscribe(sticky = true)
    public void onMassageEvent(DrawEventIndex.DrawStartEvent drawEvent) {
        invalidate();
    }

    /**
     * Requires stickerState to be a LutFilter, because of the cast. The filter's depth, height and
     * width set the image resolution and the row and column cube counts, and the filter intensity
     * sets the opacity.
     */
    public FramebufferTexture drawSticker(FramebufferTexture des, GlTexture source) {
        LutFilter preset = ((LutFilter) stickerState);
        des.render();

        lutStage.setAlternate(source.isExternal());
        vertexBuffer.bind(lutStage);
        lutStage.setImageRes(preset.getDepth());
        lutStage.setRowCubes(preset.getHeight());
        lutStage.setColCubes(preset.getWidth());
        lutStage.setOpacity(component.getFilterIntensity());

        // The source is the image being filtered, and imageTexture supplies the lookup colors.
        lutStage.bindBackgroundImage(source);
        lutStage.bindColorImage(imageTexture);

        GLES20.glDrawArrays(
                GLES20.GL_TRIANGLE_STRIP,
                0,
                4
        );

        vertexBuffer.draw();
        des.copyToTexture();
        return des;
    }


}
