/*
 * Applies the configured FilterType through a FilterDispatcher, which receives three buffers plus
 * the source; the first buffer holds the result. attachContext passes the frame through for
 * FilterType.NONE and caches the result while enabled. When a stroke history exists, it blends the
 * original and filtered frames through it. onScale lets a single-finger touch move the filter's
 * POSITION parameter. onInitialize prepares the dispatcher at the bounds size before any
 * rendering.
 */
package selfie.photo.editor.ext.internal.cmp.mask.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.effect.FilterConfig;
import selfie.photo.editor.ext.internal.cmp.effects.shader.FilterDispatcher;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.animation.Viewport;
import selfie.photo.editor.ext.internal.cmp.option.FilterType;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

@SuppressLint("WrongThread")
public class WarpTool extends ImageRenderer {
    private FilterConfig settings;
    private FilterDispatcher mesh;

    public WarpTool(Context context, FilterConfig settings) {
        super(context, settings);
        this.settings = settings;
        this.mesh = new FilterDispatcher();
    }

    @Override
    public FramebufferTexture attachContext(FramebufferTexture framebuffer) {
        super.logObjectIdentity();
        if (settings.isEnabled()) {
            // NONE returns the frame before any buffer is allocated.
            if (settings.getFilterType() == FilterType.NONE) {
                return framebuffer;
            }
            allocateBuffers();
            // The filter is re-run only when dirty. tertiaryProperty serves the dispatcher here
            // and is later overwritten as the blend target.
            if (isNeedsRender()) {
                mesh.applyFilter(settings.secondaryProperty, settings.tertiaryProperty, settings.quaternaryProperty, framebuffer, settings);
                markClean();
            }
            if (!super.hasHistory()) {
                return settings.secondaryProperty;
            }
            if (settings.primaryProperty == null) {
                super.ensureSourceTexture();
                super.renderHistory();
            }
            drawHistory();
            // renderFrame supplies the mask on this path, whereas the disabled path renders it
            // with renderAt.
            FramebufferTexture temp3 = renderFrame();
            blendLayers(settings.tertiaryProperty, framebuffer, settings.secondaryProperty, temp3);
            getRenderTarget().release(temp3);
            onFinish();
            return settings.tertiaryProperty;

        } else {
            // When disabled, three pooled buffers back the filter. temp3 goes back right after,
            // and temp2 either receives the blend or is returned.
            releaseBuffers();
            if (settings.getFilterType() == FilterType.NONE) {
                return framebuffer;
            }
            FramebufferTexture destBuffer1 = getRenderTarget().obtain(bounds.width(), bounds.height());
            FramebufferTexture temp2 = getRenderTarget().obtain(bounds.width(), bounds.height());
            FramebufferTexture temp3 = getRenderTarget().obtain(bounds.width(), bounds.height());
            mesh.applyFilter(destBuffer1, temp2, temp3, framebuffer, settings);
            getRenderTarget().release(temp3);
            if (super.hasHistory()) {
                super.ensureSourceTexture();
                super.renderHistory();
                temp3 = renderAt(width, height);
                blendLayers(temp2, framebuffer, destBuffer1, temp3);
                getRenderTarget().release(destBuffer1);
                getRenderTarget().release(temp3);
                destBuffer1 = temp2;
            } else {
                getRenderTarget().release(temp2);
            }
            // The incoming frame is consumed on this path, unlike on the enabled one.
            getRenderTarget().release(framebuffer);
            releaseBuffers();
            return destBuffer1;
        }
    }

    @Override
    public boolean onScale(TouchGesture gesture) {
        if (settings.isEnabled()) {
            if (gesture.getPointerCount() == 1) {
                // Smooth mode takes precedence over position editing.
                if (settings.isSmooth()) {
                    return super.handleTouch(gesture);
                } else if (settings.getParam("POSITION") != null) {
                    Viewport viewport = this.imageRect;
                    float[] coord = texCoords;
                    gesture.getPoint(0, coord);
                    viewport.normalizePoints(coord);
                    // x is stored as-is and y as 1 minus y, so a tap at normalized (0.3, 0.25)
                    // stores (0.3, 0.75).
                    settings.getParam("POSITION").values[0] = coord[0];
                    settings.getParam("POSITION").values[1] = 1f - coord[1];
                    // markDirty makes the next attachContext re-run the filter with the new
                    // position.
                    markDirty();
                    postRefreshEvent();
                    return true;
                }
            }
            return false;
        } else return false;
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        // The dispatcher is sized once, from the bounds at initialization.
        mesh.prepare(bounds.width(), bounds.height());
    }

    /**
     * Blend two textures.
     */
    public FramebufferTexture blendLayers(FramebufferTexture dest, FramebufferTexture texture1, FramebufferTexture texture2, FramebufferTexture blendBuffer) {
        // This is the same blend as in the other layers: original as background, filtered as
        // foreground and blendBuffer as mask, preceded by an identity log.
        super.logObjectIdentity();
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
}
