/*
 * Adjusts the hue and saturation of the incoming frame with GdlHueSaturationFilter, taking
 * saturation from the brush flow and hue from hardness2. While enabled, attachContext caches the
 * adjusted frame in secondaryProperty. When a stroke history exists, blendLayers mixes the
 * original and adjusted frames through the history render. onInitialize must run before
 * attachContext, because it creates the shader that drawOverlay binds.
 */
package selfie.photo.editor.ext.internal.cmp.mask.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES20;

import selfie.photo.editor.ext.external.executor.platform.scrt.GdlHueSaturationFilter;
import selfie.photo.editor.ext.internal.cmp.item2.BrushItem;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

@SuppressLint("WrongThread")
public class OverlayTool extends ImageRenderer {
    /**
     * Same object the superclass receives, kept as BrushItem for flow, hardness2 and the output
     * buffers.
     */
    private BrushItem settings;
    private GdlHueSaturationFilter overlayDrawer;

    public OverlayTool(Context context, BrushItem settings) {
        super(context, settings);
        this.settings = settings;
    }

    @Override
    public FramebufferTexture attachContext(FramebufferTexture framebuffer) {
        super.logObjectIdentity();
        if (settings.isEnabled()) {
            allocateBuffers();
            // The adjustment is redrawn only when dirty; otherwise the secondaryProperty cached on
            // an earlier frame is reused.
            if (isNeedsRender()) {
                drawOverlay(settings.secondaryProperty, framebuffer);
                markClean();
            }
            if (!super.hasHistory()) {
                return settings.secondaryProperty;
            }
            // A null primaryProperty means the mask has not been built, so it is rendered from the
            // history before drawHistory uses it.
            if (settings.primaryProperty == null) {
                super.ensureSourceTexture();
                super.renderHistory();
            }
            drawHistory();
            // The mask is rendered at the bounds size, which matches the buffers being blended.
            FramebufferTexture temp3 = renderAt(bounds.width(), bounds.height());
            blendLayers(settings.tertiaryProperty, framebuffer, settings.secondaryProperty, temp3);
            getRenderTarget().release(temp3);
            onFinish();
            return settings.tertiaryProperty;

        } else {
            // When disabled, only pooled buffers are used and released after use, and the incoming
            // frame is consumed.
            releaseBuffers();
            FramebufferTexture destBuffer1 = getRenderTarget().obtain(bounds.width(), bounds.height());
            drawOverlay(destBuffer1, framebuffer);
            if (super.hasHistory()) {
                super.ensureSourceTexture();
                super.renderHistory();
                FramebufferTexture temp2 = getRenderTarget().obtain(bounds.width(), bounds.height());
                FramebufferTexture temp3 = renderAt(bounds.width(), bounds.height());
                // temp2 becomes the result, and the unblended adjustment and the mask are returned
                // to the pool.
                blendLayers(temp2, framebuffer, destBuffer1, temp3);
                getRenderTarget().release(destBuffer1);
                getRenderTarget().release(temp3);
                destBuffer1 = temp2;
            }
            getRenderTarget().release(framebuffer);
            releaseBuffers();
            return destBuffer1;
        }

    }

    @Override
    public boolean onScale(TouchGesture gesture) {
        // Touches reach the superclass only when the layer is enabled and in smooth mode.
        if (!settings.isEnabled()) {
            return false;
        } else if (settings.isSmooth()) {
            return super.handleTouch(gesture);
        } else {
            return false;
        }
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        overlayDrawer = new GdlHueSaturationFilter();
    }

    /**
     * Blend two textures.
     */
    public FramebufferTexture blendLayers(FramebufferTexture dest, FramebufferTexture texture1, FramebufferTexture texture2, FramebufferTexture blendBuffer) {
        // The original frame is the background, the adjusted one the foreground and blendBuffer
        // the mask between them. dest is bound as the target first, and its texture is updated
        // after the draw.
        dest.render();
        getFrameBuffer().bind(getBlendProgram());
        getBlendProgram().bindBgTexture(texture1);
        getBlendProgram().bindMaskTexture(blendBuffer);
        getBlendProgram().bindFgTexture(texture2);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().draw();
        dest.copyToTexture();
        return dest;
    }

    private FramebufferTexture drawOverlay(FramebufferTexture destBuffer, GlTexture intermediateBuffer) {
        destBuffer.render();
        getFrameBuffer().bind(overlayDrawer);
        overlayDrawer.bindImage(intermediateBuffer);
        // Saturation (flow) and hue (hardness2) are read on every draw, so changed settings take
        // effect on the next render.
        overlayDrawer.setSaturation(settings.getFlow());
        overlayDrawer.setHue(settings.getHardness2());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().draw();
        destBuffer.copyToTexture();
        return destBuffer;
    }
}
