/*
 * Applies a tone and color-matrix adjustment built from ColorSettings and mixes it into the input
 * only where the brush history has content. Unlike the sibling steps, when hasHistory() is false
 * the adjusted image is returned as it is and no blend or mask render happens. When
 * settings.isEnabled() is false every texture comes from the pool and the input is released.
 * Otherwise the adjustment is cached in secondaryProperty, redrawn only while dirty, and blended
 * into tertiaryProperty on each call.
 */
package selfie.photo.editor.ext.internal.cmp.mask.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.opengl.GLES20;

import selfie.photo.editor.ext.external.executor.platform.scrt.TuneColorMatrixScript;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.effect.ColorSettings;
import selfie.photo.editor.other.ColorAdjustmentMatrix;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

@SuppressLint("WrongThread")
public class SaturationRenderStep extends ImageRenderer {
    private ColorSettings settings;
    private ColorMatrix colorMatrix;

    private TuneColorMatrixScript saturationFilter;

    public SaturationRenderStep(Context context, ColorSettings renderable) {
        super(context, renderable);
        this.settings = renderable;
        this.colorMatrix = new ColorMatrix();
    }

    @Override
    public FramebufferTexture attachContext(FramebufferTexture textureHQ) {
        logObjectIdentity();
        if (!settings.isEnabled()) {
            releaseBuffers();
            //拿到一个空画布的贴图
            FramebufferTexture adjustedTexture = getRenderTarget().obtain(bounds.width(), bounds.height());
            drawSaturationPass(adjustedTexture, textureHQ);

            // With history, the adjusted texture is blended and then replaced by the blended one,
            // so the method returns whichever texture holds the final image.
            if (hasHistory()) {
                super.ensureSourceTexture();
                super.renderHistory();
                //拿到一个空渲染的贴图
                FramebufferTexture blendedTexture = getRenderTarget().obtain(bounds.width(), bounds.height());
                //将adjustedTexture贴图合成到blendedTexture纹理中
                FramebufferTexture renderedTexture = renderAt(bounds.width(), bounds.height());
                drawWithBlend(blendedTexture, textureHQ, adjustedTexture, renderedTexture);
                getRenderTarget().release(adjustedTexture);
                getRenderTarget().release(renderedTexture);
                adjustedTexture = blendedTexture;
            }
            // The input is released whether or not a blend happened, so the caller must not reuse
            // it.
            getRenderTarget().release(textureHQ);
            releaseBuffers();

            return adjustedTexture;
        } else {
            //初始化内存
            allocateBuffers();

            //查看是否需要重新渲染
            if (isNeedsRender()) {
                drawSaturationPass(settings.secondaryProperty, textureHQ);
                //标记为已渲染
                markClean();
            }

            // Without history the cached pass is returned right away, and onFinish is not reached.
            if (!hasHistory()) return settings.secondaryProperty;

            if (settings.primaryProperty == null) {
                super.ensureSourceTexture();
                super.renderHistory();
            }

            drawHistory();
            FramebufferTexture renderedTexture = renderAt(bounds.width(), bounds.height());
            drawWithBlend(settings.tertiaryProperty, textureHQ, settings.secondaryProperty, renderedTexture);
            getRenderTarget().release(renderedTexture);
            onFinish();

            return settings.tertiaryProperty;
        }
    }

    @Override
    public boolean onScale(TouchGesture touchData) {
        if (!settings.isEnabled()) return false;
        // Touch is handled only while the mask tool edits this layer (it sets smooth).
        if (!settings.isSmooth()) return false;
        return super.handleTouch(touchData);
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        saturationFilter = new TuneColorMatrixScript();
    }

    /**
     * Here textureA (the input) is bound as background and textureB (the adjusted image) as
     * foreground, the opposite of the binding in the sibling steps' drawWithBlend, while callers
     * pass arguments in the same order.
     */
    public FramebufferTexture drawWithBlend(FramebufferTexture framebufferTexture, FramebufferTexture textureA, FramebufferTexture textureB, FramebufferTexture textureC) {
        framebufferTexture.render();
        getFrameBuffer().bind(getBlendProgram());

        getBlendProgram().bindBgTexture(textureA);
        getBlendProgram().bindMaskTexture(textureC);
        getBlendProgram().bindFgTexture(textureB);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().draw();
        framebufferTexture.copyToTexture();
        return framebufferTexture;
    }

    /**
     * colorMatrix is rebuilt from settings on every call, so the shared matrix never keeps values
     * from an earlier pass; gamma, blakish and bright are set on the filter separately from the
     * matrix.
     */
    public FramebufferTexture drawSaturationPass(FramebufferTexture framebufferTexture, GlTexture glTexture) {
        framebufferTexture.render();
        getFrameBuffer().bind(saturationFilter);

        saturationFilter.setBgImage(glTexture);
        saturationFilter.setGamma(settings.getGamma());
        saturationFilter.setBlakish(settings.getBlakish());
        saturationFilter.setBright(settings.getBright());
        ColorAdjustmentMatrix.buildColorMatrix(settings, colorMatrix);
        saturationFilter.setColorMatrix(colorMatrix);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().draw();
        framebufferTexture.copyToTexture();
        return framebufferTexture;
    }
}
