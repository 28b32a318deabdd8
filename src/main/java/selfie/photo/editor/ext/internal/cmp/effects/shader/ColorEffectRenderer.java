/*
 * Applies single color and detail filters to an image on the GPU, one shader pass per public
 * render method. Each method follows the same order: it calls render on the target, binds one pass
 * to the shared QuadBuffer, binds the source image and sets uniforms, draws a four-vertex triangle
 * strip, then calls frameBuffer.draw and copyToTexture and returns the same target. setBounds must
 * run before any render method, because it creates the QuadBuffer and every pass object. Until
 * then these fields are still null. The stored dimensions from ProgressLerp are read by
 * renderSwirl and renderEdge.
 */
package selfie.photo.editor.ext.internal.cmp.effects.shader;

import android.opengl.GLES20;

import selfie.photo.editor.ext.external.executor.platform.scrt.ColorHalftoneScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.GammaFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlAverageColorExtractor;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlHalftoneFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlHighlightShadowTintFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlHueFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlHueSaturationFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlImageColorBalanceFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlImageSharpenFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.VibranceScript;
import selfie.photo.editor.ext.internal.cmp.effect.FilterConfig;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

/**
 * Renders image filters with common behavior
 */

public class ColorEffectRenderer extends ProgressLerp {

    /**
     * Every pass object is created in setBounds and reused by each later call. Each render method
     * binds exactly one of these passes.
     */
    private GdlHalftoneFilter grainPass;
    /**
     * Shared quad geometry that every render method binds its pass to before drawing.
     */
    private QuadBuffer frameBuffer;
    private GdlHighlightShadowTintFilter blurPass;
    private ColorHalftoneScript swirlPass;
    private GdlImageColorBalanceFilter balancePass;
    private GdlImageSharpenFilter noisePass;
    private GdlHueFilter pixelatePass;
    private VibranceScript tintPass;
    private GammaFilter softenPass;
    private GdlHueSaturationFilter vignettePass;
    private GdlAverageColorExtractor edgePass;


    public FramebufferTexture renderColorBalance(FramebufferTexture targetTexture,
                                                 GlTexture source,
                                                 FilterConfig config) {
        // Each INTENSITY value becomes a three-component vector through toVector3. INTENSITY goes
        // to midtones, INTENSITY2 to shadows and INTENSITY3 to highlights.
        float[] param = toVector3(config.getParamValue("INTENSITY"));
        float[] paramm = toVector3(config.getParamValue("INTENSITY2"));
        float[] paramn = toVector3(config.getParamValue("INTENSITY3"));

        // The same sequence is kept in every pass: target render, bind the pass to the quad, image
        // and uniforms, draw, then frameBuffer.draw and copyToTexture into the target.
        targetTexture.render();
        frameBuffer.bind(balancePass);
        balancePass.bindImage(source);
        balancePass.setShadowsShift(paramm);
        balancePass.setMidtonesShift(param);
        balancePass.setHighlightsShift(paramn);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        frameBuffer.draw();
        targetTexture.copyToTexture();
        return targetTexture;
    }


    public FramebufferTexture renderRadialBlur(FramebufferTexture tgt, GlTexture src, FilterConfig config) {
        float param = config.getParamValue("INTENSITY");
        float paramh = config.getParamValue("INTENSITY2");

        tgt.render();
        frameBuffer.bind(swirlPass);
        swirlPass.bindImage(src);
        // The scale is PI divided by INTENSITY, so INTENSITY 2 gives about 1.5708. INTENSITY 0
        // yields Infinity here rather than an exception, since this is floating-point division.
        swirlPass.setScale((float) (Math.PI / param));
        swirlPass.setAngle(paramh);
        // The center is fixed at the middle of the image in normalized coordinates.
        swirlPass.setCenter(new float[]{.5f, .5f});
        // The texture size comes from the source image itself, not from the stored bounds.
        swirlPass.setTexSize(src.getWidth(), src.getHeight());

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    public FramebufferTexture renderSoften(FramebufferTexture tgt, GlTexture src, float param0) {
        tgt.render();
        frameBuffer.bind(softenPass);
        softenPass.bindImage(src);
        // param0 is passed through unchanged as the gamma value.
        softenPass.setGamma(param0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    /**
     * Sets image width and height and generates the pre-defined shaders for
     * filters
     *
     * @param width  {@link Integer} width of the image
     * @param height {@link Integer} height of the image
     */
    @Override
    public void setBounds(int width, int height) {
        // The stored dimensions are set first. A fresh quad buffer and fresh passes then replace
        // any built by an earlier call.
        super.setBounds(width, height);
        frameBuffer = new QuadBuffer(QuadBuffer.QUAD_VERTICES, true);

        balancePass = new GdlImageColorBalanceFilter();
        pixelatePass = new GdlHueFilter();
        noisePass = new GdlImageSharpenFilter();
        swirlPass = new ColorHalftoneScript();
        vignettePass = new GdlHueSaturationFilter();
        softenPass = new GammaFilter();
        grainPass = new GdlHalftoneFilter();
        edgePass = new GdlAverageColorExtractor();
        tintPass = new VibranceScript();
        blurPass = new GdlHighlightShadowTintFilter();
    }

    /**
     * The value is spread into decreasing components. For example, 0.9 gives {0.9, 0.45, 0.3}, and
     * 0 gives all zeros.
     */
    public float[] toVector3(float output) {
        return new float[]{output, output/2, output/3};
    }


    public FramebufferTexture renderVignette(FramebufferTexture tgt, GlTexture src, FilterConfig config) {
        float param0 = config.getParamValue("INTENSITY");
        float param1 = config.getParamValue("INTENSITY2");

        tgt.render();
        frameBuffer.bind(vignettePass);
        vignettePass.bindImage(src);
        // INTENSITY2 drives saturation and INTENSITY drives hue, which is the reverse of their
        // read order above.
        vignettePass.setSaturation(param1);
        vignettePass.setHue(param0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    public FramebufferTexture renderTint(FramebufferTexture targetTexture, GlTexture source, float param) {
        targetTexture.render();
        frameBuffer.bind(blurPass);
        blurPass.bindImage(source);
        // Only the shadow intensity follows param. The highlight intensity is fixed at 0.5.
        blurPass.setShadowTintIntensity(param);
        blurPass.setHighlightTintIntensity(0.5f);

        // The shadow tint is fixed to opaque red and the highlight tint to opaque blue, given as
        // RGBA.
        blurPass.setShadowTintColor(new float[]{1f,0f,0f,1f});
        blurPass.setHighlightTintColor(new float[]{0f,0f,1f,1f});
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        frameBuffer.draw();
        targetTexture.copyToTexture();
        return targetTexture;
    }

    public FramebufferTexture renderPixelate(FramebufferTexture tgt, GlTexture src, float param0) {
        tgt.render();
        frameBuffer.bind(pixelatePass);
        pixelatePass.bindImage(src);
        // The cast truncates toward zero, so 12.7 becomes 12 and -3.9 becomes -3.
        pixelatePass.setHueAdjust((int) param0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    public FramebufferTexture renderNoise(FramebufferTexture tgt, GlTexture src, float param0) {
        tgt.render();
        frameBuffer.bind(tintPass);
        // This pass takes its image through setImage rather than bindImage.
        tintPass.setImage(src);
        tintPass.setVibrance(param0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    public FramebufferTexture renderSwirl(FramebufferTexture tgt, GlTexture src, float param0) {
        tgt.render();
        frameBuffer.bind(noisePass);
        noisePass.bindImage(src);
        // The reciprocals of the stored dimensions are used: height from rangeEnd, width from
        // rangeStart. After setBounds(1080, 1920) the width factor is 1/1080 and the height factor
        // is 1/1920.
        noisePass.setImageHeightFactor(1f/rangeEnd);
        noisePass.setImageWidthFactor(1f/rangeStart);
        noisePass.setSharpness(param0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    public FramebufferTexture renderGrain(FramebufferTexture tgt, GlTexture src, float param0) {
        tgt.render();
        frameBuffer.bind(grainPass);
        grainPass.bindImage(src);
        // param0 is passed as the aspect ratio, while the fractional width is fixed at 0.01.
        grainPass.setAspectRatio(param0);
        grainPass.setFractionalWidth(0.01f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    public FramebufferTexture renderEdge(FramebufferTexture tgt, GlTexture src, float param0) {
        tgt.render();
        frameBuffer.bind(edgePass);
        edgePass.bindMImg(src);
        // The raw stored dimensions are passed here, not their reciprocals as in renderSwirl:
        // rangeEnd goes to texel height and rangeStart to texel width.
        edgePass.setTexelHeight(rangeEnd);
        edgePass.setTexelWidth(rangeStart);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }
}
