/*
 * Applies a two-pass adjustment, a kernel pass driven by strength and a color-matrix pass driven
 * by spacing, then mixes the result into the input through a mask rendered from the brush history.
 * attachContext picks one of two paths on settings.isEnabled(). When it is false, every
 * intermediate comes from the render target and goes back to it, and buffers are released before
 * and after. When it is true, buffers are allocated, the two passes are redrawn into
 * secondaryProperty and tertiaryProperty only while dirty, and the blend into quaternaryProperty
 * runs on every call. Each pass falls back to a plain copy when its setting is 0.
 */
package selfie.photo.editor.ext.internal.cmp.mask.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.opengl.GLES20;

import selfie.photo.editor.ext.internal.cmp.animation.ColorFilters;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.effect.BrushSettings;
import selfie.photo.editor.ext.internal.cmp.canvas.StateListener;
import selfie.photo.editor.ext.external.executor.platform.scrt.CleanImageColorMatrixScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlBeautyFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlShapeFilter;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

@SuppressLint("WrongThread")
public class ColorRenderStep extends ImageRenderer implements StateListener {

    /**
     * The same object handed to the superclass; its property textures serve as this step's cache
     * across calls.
     */
    private BrushSettings settings;

    private CleanImageColorMatrixScript contrastFilter;
    private GdlBeautyFilter sharpenFilter;
    private GdlShapeFilter brightnessFilter;

    /**
     * Reused across calls and reset before each color pass, so adjustments from earlier calls do
     * not pile up.
     */
    private ColorMatrix colorMatrix;

    public ColorRenderStep(Context context, BrushSettings renderable) {
        super(context, renderable);
        this.settings = renderable;

        colorMatrix = new ColorMatrix();
    }

    @Override
    public FramebufferTexture attachContext(FramebufferTexture textureHQ) {
        logObjectIdentity();
        if (!settings.isEnabled()) {
            releaseBuffers();
            //拿到一个空画布的贴图
            FramebufferTexture passTexture = getRenderTarget().obtain(bounds.width(), bounds.height());
            FramebufferTexture adjustedTexture = getRenderTarget().obtain(bounds.width(), bounds.height());
            drawMatrixPass(passTexture, textureHQ);
            drawColorMatrixPass(adjustedTexture, passTexture);
            // passTexture is only the second pass's input, so it goes back to the pool before the
            // blend.
            getRenderTarget().release(passTexture);

            super.ensureSourceTexture();
            super.renderHistory();
            //拿到一个空渲染的贴图
            FramebufferTexture resultTexture = getRenderTarget().obtain(bounds.width(), bounds.height());
            //将adjustedTexture贴图合成到resultTexture纹理中
            FramebufferTexture renderedTexture = renderAt(bounds.width(), bounds.height());
            drawWithBlend(resultTexture, textureHQ, adjustedTexture, renderedTexture);
            getRenderTarget().release(adjustedTexture);
            getRenderTarget().release(renderedTexture);
            // The input is released on this path, so the caller must not use it afterwards; the
            // cached path below leaves it alone.
            getRenderTarget().release(textureHQ);
            releaseBuffers();

            return resultTexture;
        } else {
            //初始化内存
            allocateBuffers();

            //查看是否需要重新渲染
            if (isNeedsRender()) {
                // The two passes rerun only while the step is dirty, for example after render sees
                // a new input; otherwise the cached tertiaryProperty is reused.
                drawMatrixPass(settings.secondaryProperty, textureHQ);
                drawColorMatrixPass(settings.tertiaryProperty, settings.secondaryProperty);
                //标记为已渲染
                markClean();
            }

            // The history is rebuilt from source only when primaryProperty is missing; drawHistory
            // below then draws it on every call.
            if (settings.primaryProperty == null) {
                super.ensureSourceTexture();
                super.renderHistory();
            }

            drawHistory();

            FramebufferTexture renderedTexture = renderAt(bounds.width(), bounds.height());
            // The blend runs on every call because the mask from the history can change while the
            // input stays the same.
            drawWithBlend(settings.quaternaryProperty, textureHQ, settings.tertiaryProperty, renderedTexture);
            getRenderTarget().release(renderedTexture);
            onFinish();
            return settings.quaternaryProperty;
        }
    }

    public FramebufferTexture drawMatrixPass(FramebufferTexture framebufferTexture, GlTexture glTexture) {
        // A strength of 0 skips the kernel and only copies the input.
        if (settings.getStrength() == 0) {
            drawPassthrough(framebufferTexture, glTexture);
        } else {
            framebufferTexture.render();
            getFrameBuffer().bind(sharpenFilter);
            sharpenFilter.bindMImg(glTexture);
            // The sample step is two texels on each axis; for a texture 1000 pixels wide the
            // horizontal step is 0.002.
            sharpenFilter.setSingleStepOffset(2f / glTexture.getWidth(),2f / glTexture.getHeight());

            // Strength is cast to int before the lookup, so a strength of 2.9 selects level 2.
            sharpenFilter.setParams(getKernelParams((int) settings.getStrength()));
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            getFrameBuffer().draw();

            framebufferTexture.copyToTexture();
        }
        return framebufferTexture;
    }

    @Override
    public boolean onScale(TouchGesture touchData) {
        if (!settings.isEnabled()) return false;
        return super.handleTouch(touchData);
    }


    @Override
    public void onInitialize() {
        super.onInitialize();

        sharpenFilter = new GdlBeautyFilter();
        contrastFilter = new CleanImageColorMatrixScript();
        brightnessFilter = new GdlShapeFilter();
    }

    public FramebufferTexture drawPassthrough(FramebufferTexture framebufferTexture, GlTexture glTexture) {
        framebufferTexture.render();
        getFrameBuffer().bind(brightnessFilter);
        brightnessFilter.bindImage(glTexture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().draw();

        framebufferTexture.copyToTexture();
        return framebufferTexture;
    }

    /**
     * Binds textureB (the adjusted image) as background, textureA (the input) as foreground and
     * textureC (the history render) as mask, then draws a full-screen quad into
     * framebufferTexture.
     */
    public FramebufferTexture drawWithBlend(FramebufferTexture framebufferTexture, FramebufferTexture textureA, FramebufferTexture textureB, FramebufferTexture textureC) {
        framebufferTexture.render();
        getFrameBuffer().bind(getBlendProgram());

        getBlendProgram().bindBgTexture(textureB);
        getBlendProgram().bindMaskTexture(textureC);
        getBlendProgram().bindFgTexture(textureA);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().draw();
        framebufferTexture.copyToTexture();
        return framebufferTexture;
    }

    /**
     * Levels 1 to 5 each have their own four values; 0, negative and higher levels take the
     * default, which equals level 1.
     */
    public float[] getKernelParams(int sharpenLevel) {
        switch (sharpenLevel) {
            case 5:
                return new float[]{0.33f, 0.63f, 0.4f, 0.35f};
            case 4:
                return new float[]{0.4f, 0.7f, 0.38f, 0.3f};
            case 3:
                return new float[]{0.6f, 0.8f, 0.25f, 0.25f};
            case 2:
                return new float[]{0.8f, 0.9f, 0.2f, 0.2f};
            case 1:
                return new float[]{1f, 1f, 0.15f, 0.15f};
            default:
                return new float[]{1f, 1f, 0.15f, 0.15f};
        }
    }

    public FramebufferTexture drawColorMatrixPass(FramebufferTexture framebufferTexture, GlTexture glTexture) {
        // A spacing of 0 means no color change, so the input is only copied.
        if (settings.getSpacing() == 0) {
            drawPassthrough(framebufferTexture, glTexture);
        } else {
            framebufferTexture.render();
            getFrameBuffer().bind(contrastFilter);

            float contrastLevel = settings.getSpacing();
            //重置matrix
            colorMatrix.reset();
            // Both factors scale with the level and are applied in this order; for spacing 2 the
            // saturation argument is -0.6 and the brightness argument is 0.2.
            colorMatrix.postConcat(ColorFilters.saturationMatrix(-0.3f * contrastLevel));
            colorMatrix.postConcat(ColorFilters.brightnessMatrix(0.1f * contrastLevel));

            contrastFilter.bindBackgroundImage(glTexture);
            contrastFilter.setPixelSize(1.0f/glTexture.getWidth(),1.0f/glTexture.getHeight());
            contrastFilter.setColorThreshold(contrastLevel);
            contrastFilter.setColorMatrix(colorMatrix);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            getFrameBuffer().draw();
            framebufferTexture.copyToTexture();
        }
        return framebufferTexture;
    }

}
