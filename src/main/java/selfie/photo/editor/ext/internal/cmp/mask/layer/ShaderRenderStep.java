/*
 * Blurs the image with a two-pass filter, first across and then down, and blends the blur into the
 * input through the brush history mask. drawScaledPass needs a scratch texture for the first pass.
 * The uncached path lends it resultTexture, which later receives the blend, and the cached path
 * lends it tertiaryProperty, which the blend overwrites on each call. This works because the blend
 * reads only the input and the second pass's output. Between dirty frames only secondaryProperty
 * holds the cached blur, and settings.scale sets how far the samples spread.
 */
package selfie.photo.editor.ext.internal.cmp.mask.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES20;

import selfie.photo.editor.ext.external.executor.platform.scrt.GaussianBlurFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.TriangleBlurScript;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.item2.OverlayState;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

@SuppressLint("WrongThread")
public class ShaderRenderStep extends ImageRenderer {

    private OverlayState settings;

    /**
     * One program serves both axes; only the texel offsets change between the two passes.
     */
    private GaussianBlurFilter shaderFilter;

    public ShaderRenderStep(Context context, OverlayState renderable) {
        super(context, renderable);
        this.settings = renderable;
    }

    @Override
    public FramebufferTexture attachContext(FramebufferTexture textureHQ) {
        logObjectIdentity();
        if (!settings.isEnabled()) {
            releaseBuffers();
            //拿到一个空画布的贴图
            FramebufferTexture scaledTexture = getRenderTarget().obtain(bounds.width(), bounds.height());
            FramebufferTexture resultTexture = getRenderTarget().obtain(bounds.width(), bounds.height());
            // resultTexture 先作为中间纹理，再作为合成目标
            drawScaledPass(scaledTexture, resultTexture, textureHQ, settings.scale);

            super.ensureSourceTexture();
            super.renderHistory();
            //将scaledTexture贴图合成到resultTexture纹理中
            FramebufferTexture renderedTexture = renderAt(bounds.width(), bounds.height());
            drawWithBlend(resultTexture, textureHQ, scaledTexture, renderedTexture);
            getRenderTarget().release(scaledTexture);
            getRenderTarget().release(renderedTexture);
            // The input is released on this path, so the caller must not reuse it.
            getRenderTarget().release(textureHQ);
            releaseBuffers();

            return resultTexture;
        } else {
            //初始化内存
            allocateBuffers();

            //查看是否需要重新渲染
            if (isNeedsRender()) {
                // The blur reruns only while dirty; tertiaryProperty is overwritten by the blend
                // later in this call, so secondaryProperty alone carries the blur to later calls.
                drawScaledPass(settings.secondaryProperty, settings.tertiaryProperty, textureHQ, settings.scale);
                //标记为已渲染
                markClean();
            }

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
        return super.handleTouch(touchData);
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        new TriangleBlurScript();
        shaderFilter = new GaussianBlurFilter();
    }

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

    // 先横向再纵向的两遍处理，tmpTexture 存放第一遍结果
    public FramebufferTexture drawScaledPass(FramebufferTexture framebufferTexture, FramebufferTexture tmpTexture, GlTexture glTexture, float scale) {
        // Offsets are scale divided by the input size on each axis; for scale 2 on a 1000x500
        // input the first pass steps 0.002 across and the second 0.004 down. The second pass takes
        // its step from the input's height, so tmpTexture is expected to match the input's size.
        drawAxisPass(tmpTexture, glTexture, scale / glTexture.getWidth(), 0f);
        drawAxisPass(framebufferTexture, tmpTexture, 0f, scale / glTexture.getHeight());
        return framebufferTexture;
    }

    /**
     * One of the two offsets is 0, so each call samples along a single axis only.
     */
    private FramebufferTexture drawAxisPass(FramebufferTexture framebufferTexture, GlTexture glTexture, float texelWidth, float texelHeight) {
        framebufferTexture.render();
        getFrameBuffer().bind(shaderFilter);
        shaderFilter.bindImage(glTexture);
        shaderFilter.setTexelWidth(texelWidth);
        shaderFilter.setTexelHeight(texelHeight);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().draw();
        framebufferTexture.copyToTexture();
        return framebufferTexture;
    }


}
