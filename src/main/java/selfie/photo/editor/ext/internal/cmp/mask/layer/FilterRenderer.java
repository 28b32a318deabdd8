/*
 * Produces one layer in a chain of editing steps. The incoming texture is run through a
 * GdlBlackWhiteFilter pass, and the brush strokes held in the PenItem state are rendered into a
 * mask. The blend program then mixes the unfiltered input with the filtered copy under that mask.
 * attachContext drives this on each frame using ImageRenderer's shared state textures, and touch
 * input reaches the strokes only while the item is enabled.
 */
package selfie.photo.editor.ext.internal.cmp.mask.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES20;

import selfie.photo.editor.ext.external.executor.platform.scrt.GdlBlackWhiteFilter;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.item2.PenItem;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

@SuppressLint("WrongThread")
public class FilterRenderer extends ImageRenderer {
    PenItem filterConfig;
    private GdlBlackWhiteFilter sharpenProgram;

    public FilterRenderer(Context context, PenItem config) {
        super(context, config);
        this.filterConfig = config;
    }

    /**
     * When enabled, results stay in the state's textures across frames, and the returned
     * tertiaryProperty remains owned by the state. When disabled, everything is built in pooled
     * temporaries, the input and all state textures are released, and the returned texture belongs
     * to the caller.
     */
    @Override
    public FramebufferTexture attachContext(FramebufferTexture previousOutput) {
        super.logObjectIdentity();
        FramebufferTexture intensityTexture;
        if (this.filterConfig.isEnabled()) {
            super.allocateBuffers();
            // The filtered copy is recomputed only when the base step reports that a render is
            // needed; otherwise the cached secondaryProperty is reused.
            if (super.isNeedsRender()) {
                applySharpen(this.filterConfig.secondaryProperty, previousOutput);
                super.markClean();
            }
            // A null stroke texture means the buffers were released, so it is recreated and every
            // stored segment is replayed before incremental drawing continues.
            if (this.filterConfig.primaryProperty == null) {
                super.ensureSourceTexture();
                super.renderHistory();
            }
            // Draws only the segments, or the part of the last segment, added since the previous
            // frame.
            super.drawHistory();
            intensityTexture = super.renderAt(bounds.width(), bounds.height());
            FramebufferTexture sharpenTexture = this.filterConfig.secondaryProperty;
            FramebufferTexture result = this.filterConfig.tertiaryProperty;
            blendLayers(result, previousOutput, sharpenTexture, intensityTexture);
            // The mask is a pooled temporary and goes back to the pool as soon as the blend has
            // consumed it.
            getRenderTarget().release(intensityTexture);
            super.onFinish();
            return this.filterConfig.tertiaryProperty;
        }
        // Releasing first leaves primaryProperty null, so ensureSourceTexture creates a fresh
        // texture and renderHistory replays every stroke into it.
        super.releaseBuffers();
        intensityTexture = getRenderTarget().obtain(bounds.width(), bounds.height());
        applySharpen(intensityTexture, previousOutput);
        super.ensureSourceTexture();
        super.renderHistory();
        FramebufferTexture blendResult = getRenderTarget().obtain(bounds.width(), bounds.height());
        FramebufferTexture result = super.renderAt(bounds.width(), bounds.height());
        blendLayers(blendResult, previousOutput, intensityTexture, result);
        getRenderTarget().release(intensityTexture);
        getRenderTarget().release(result);
        // Only this branch releases the incoming texture.
        getRenderTarget().release(previousOutput);
        super.releaseBuffers();
        return blendResult;
    }

    /**
     * While the item is disabled, gestures are declined and no strokes are recorded.
     */
    @Override
    public boolean onScale(TouchGesture panData) {
        if (!this.filterConfig.isEnabled()) return false;
        return super.handleTouch(panData);
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        this.sharpenProgram = new GdlBlackWhiteFilter();
    }

    /**
     * Binds the input as background, the filtered copy as foreground, and the stroke texture as
     * the mask, then draws one full quad into target and returns it.
     */
    public FramebufferTexture blendLayers(FramebufferTexture target, FramebufferTexture sourceTexture, FramebufferTexture brightnessMask, FramebufferTexture maskTexture) {
        target.render();
        getFrameBuffer().bind(this.getBlendProgram());
        getBlendProgram().bindBgTexture(sourceTexture);
        getBlendProgram().bindMaskTexture(maskTexture);
        getBlendProgram().bindFgTexture(brightnessMask);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().draw();
        target.copyToTexture();
        return target;
    }

    /**
     * Draws source through the filter program into target as a single full-screen quad.
     */
    public FramebufferTexture applySharpen(FramebufferTexture target, GlTexture source) {
        target.render();
        getFrameBuffer().bind(this.sharpenProgram);
        this.sharpenProgram.bindImg(source);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().draw();
        target.copyToTexture();
        return target;
    }
}
