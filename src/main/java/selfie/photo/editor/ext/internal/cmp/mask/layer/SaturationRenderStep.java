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
            FramebufferTexture adjustedTexture = getRenderTarget().acquire(bounds.width(), bounds.height());
            drawSaturationPass(adjustedTexture, textureHQ);

            // Without history the adjusted image is returned directly. With history,
            // adjustedTexture is recycled and replaced by the blend.
            if (hasHistory()) {
                super.ensureSourceTexture();
                super.renderHistory();
                //拿到一个空渲染的贴图
                FramebufferTexture blendedTexture = getRenderTarget().acquire(bounds.width(), bounds.height());
                //将adjustedTexture贴图合成到blendedTexture纹理中
                FramebufferTexture renderedTexture = renderAt(bounds.width(), bounds.height());
                drawWithBlend(blendedTexture, textureHQ, adjustedTexture, renderedTexture);
                getRenderTarget().recycle(adjustedTexture);
                getRenderTarget().recycle(renderedTexture);
                adjustedTexture = blendedTexture;
            }
            // The input is recycled on both paths.
            getRenderTarget().recycle(textureHQ);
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

            // Without history the cached secondaryProperty is returned as is, and onFinish is not
            // called.
            if (!hasHistory()) return settings.secondaryProperty;

            if (settings.primaryProperty == null) {
                super.ensureSourceTexture();
                super.renderHistory();
            }

            drawHistory();
            FramebufferTexture renderedTexture = renderAt(bounds.width(), bounds.height());
            drawWithBlend(settings.tertiaryProperty, textureHQ, settings.secondaryProperty, renderedTexture);
            getRenderTarget().recycle(renderedTexture);
            onFinish();

            return settings.tertiaryProperty;
        }
    }

    @Override
    public boolean onPointerUp(TouchGesture touchData) {
        if (!settings.isEnabled()) return false;
        // Touch is handled only while adjusting.
        if (!settings.isAdjusting()) return false;
        return super.handleTouch(touchData);
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        saturationFilter = new TuneColorMatrixScript();
    }

    public FramebufferTexture drawWithBlend(FramebufferTexture framebufferTexture, FramebufferTexture textureA, FramebufferTexture textureB, FramebufferTexture textureC) {
        framebufferTexture.render();
        getFrameBuffer().setProgram(getBlendProgram());

        // Unlike the other steps, the arguments pass straight through: A is the input and B the
        // adjusted image.
        getBlendProgram().setTextureA(textureA);
        getBlendProgram().setTextureC(textureC);
        getBlendProgram().setTextureB(textureB);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().unbind();
        framebufferTexture.copyToTexture();
        return framebufferTexture;
    }

    public FramebufferTexture drawSaturationPass(FramebufferTexture framebufferTexture, GlTexture glTexture) {
        framebufferTexture.render();
        getFrameBuffer().setProgram(saturationFilter);

        saturationFilter.setBgImage(glTexture);
        saturationFilter.setGamma(settings.getGamma());
        saturationFilter.setBlakish(settings.getBlakish());
        saturationFilter.setBright(settings.getBright());
        // Rebuilt on every pass into the reused colorMatrix.
        ColorAdjustmentMatrix.buildColorMatrix(settings, colorMatrix);
        saturationFilter.setColorMatrix(colorMatrix);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().unbind();
        framebufferTexture.copyToTexture();
        return framebufferTexture;
    }
}
