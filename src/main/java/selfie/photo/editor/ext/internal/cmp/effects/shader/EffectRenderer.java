/*
 * Renders blur, offset and lens-style effects. Single-pass methods use the same quad-drawing order
 * as the other renderers. Multi-pass methods chain passes through caller-supplied temporary
 * framebuffer textures, where each step reads the texture the previous step wrote. renderSplit,
 * renderCascade and renderReverse run a horizontal pass into a temporary texture, then a vertical
 * pass from it into the target. renderPingPong and renderSequence build on renderCascade.
 * renderChain runs a gamma prepass followed by two LensBlurScript passes in different modes.
 * setBounds must run first, because it creates the quad buffer and the passes and stores the
 * dimensions used by several offset helpers.
 */
package selfie.photo.editor.ext.internal.cmp.effects.shader;

import android.opengl.GLES20;

import selfie.photo.editor.ext.external.executor.platform.scrt.BoxBlurScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.CircleLensBlurScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.GaussianBlurFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlBilateralBlurFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlSaturationFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.LensBlurPrePassScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.LensBlurScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.LuminanceRangeScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.MotionBlurScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.TriangleBlurScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.UnsharpMaskScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.ZoomBlurScript;
import selfie.photo.editor.ext.internal.cmp.effect.FilterConfig;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

/*
 * EffectRenderer renders effects as sequences of shader passes
 */

public class EffectRenderer extends ProgressLerp {

    private ZoomBlurScript vectorPass;
    private TriangleBlurScript offsetPass;
    private QuadBuffer frameBuffer;
    /**
     * hueStepPass and kernelPass are separate LensBlurScript instances. They run in mode 0 and
     * mode 2 respectively, so their uniforms never overwrite each other.
     */
    private LensBlurScript hueStepPass;

    private LensBlurScript kernelPass;
    private LensBlurPrePassScript gammaPass;
    private CircleLensBlurScript contrastPass;
    private GaussianBlurFilter translatePass;
    private BoxBlurScript levelsPass;
    private MotionBlurScript aspectPass;
    private GdlSaturationFilter sharpenPass;
    private UnsharpMaskScript mixPass;
    private LuminanceRangeScript saturationPass;
    private GdlBilateralBlurFilter scalePass;



    // pass combining two textures with one intensity
    private FramebufferTexture renderMix(FramebufferTexture tgt, FramebufferTexture src, GlTexture add, float intensity) {
        // Combines src as the first image and add as the second image, weighted by intensity, into
        // tgt.
        tgt.render();
        frameBuffer.bind(mixPass);
        mixPass.setImage(src);
        mixPass.setImage1(add);
        mixPass.setIntensity(intensity);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    public FramebufferTexture renderScale(FramebufferTexture tgt, GlTexture src, float param0) {
        tgt.render();
        frameBuffer.bind(scalePass);
        scalePass.bindMImg(src);
        // The step is one texel in each direction. A source 1080 wide gives about 0.000926
        // horizontally.
        scalePass.setSingleStepOffset(1.f/src.getWidth(), 1.f/src.getHeight());
        scalePass.setDistanceNormalizationFactor(param0);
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
        super.setBounds(width, height);
        // A new quad buffer and new passes are created on each call, replacing any built earlier.
        frameBuffer = new QuadBuffer(QuadBuffer.QUAD_VERTICES, true);

        scalePass = new GdlBilateralBlurFilter();

        vectorPass = new ZoomBlurScript();
        offsetPass = new TriangleBlurScript();
        gammaPass = new LensBlurPrePassScript();
        hueStepPass = new LensBlurScript();
        new LensBlurScript();
        kernelPass = new LensBlurScript();
        contrastPass = new CircleLensBlurScript();
        levelsPass = new BoxBlurScript();
        translatePass = new GaussianBlurFilter();
        aspectPass = new MotionBlurScript();
        mixPass = new UnsharpMaskScript();
        sharpenPass = new GdlSaturationFilter();
        saturationPass = new LuminanceRangeScript();
    }

    public FramebufferTexture renderSplit(FramebufferTexture tgt, FramebufferTexture tgtTemp, GlTexture src, float param0) {
        // param0 is truncated to an int before scaling. The first pass shifts along x by param0 /
        // rangeStart into tgtTemp, and the second shifts tgtTemp along y by param0 / rangeEnd into
        // tgt. With bounds 1000x2000 and param0 10.6, dx is 0.01 and dy is 0.005.
        renderTranslate(tgtTemp, src, fractionOfY((int) param0), 0.0f);
        renderTranslate(tgt, tgtTemp, 0.0f, fractionOfX((int) param0));
        return tgt;
    }


    public FramebufferTexture renderAspect(FramebufferTexture tgt, GlTexture src, float param0) {
        tgt.render();
        frameBuffer.bind(aspectPass);
        aspectPass.bindImage(src);
        // The same value is used for both components of the directional step.
        aspectPass.setDirectionalTexelStep(param0, param0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    public FramebufferTexture renderRotate(FramebufferTexture tgt, GlTexture src, float param0) {
        tgt.render();
        frameBuffer.bind(vectorPass);
        vectorPass.setImage(src);
        vectorPass.setCenter(new float[]{.5f, .5f});
        vectorPass.setStrength(param0);
        // The stored dimensions are given as the texture size instead of the source's own size.
        vectorPass.setTexSize(rangeStart, rangeEnd);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    // offset pass with delta in X and Y direction
    private FramebufferTexture renderTranslate(FramebufferTexture tgt, GlTexture src, float dx, float dy) {
        tgt.render();
        frameBuffer.bind(offsetPass);
        offsetPass.setImage(src);
        offsetPass.setDelta(dx, dy);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    // two-pass cascade into tgt, then mixed into tgtTemp
    public FramebufferTexture renderPingPong(FramebufferTexture tgt, FramebufferTexture tgtTemp, GlTexture src, float param0) {
        // renderCascade uses tgtTemp only as its intermediate, so tgtTemp is free to receive the
        // mix once the cascade has finished with it.
        renderCascade(tgt, tgtTemp, src, param0);
        // merge
        renderMix(tgtTemp, tgt, src, param0);
        return tgtTemp;
    }

    private float fractionOfX(int division) {
        // The float cast avoids integer division: 5 over rangeEnd 2000 gives 0.0025 rather than 0.
        return (float) division / rangeEnd;
    }

    public FramebufferTexture renderSharpen(FramebufferTexture tgt, GlTexture src, float param0) {
        tgt.render();
        frameBuffer.bind(sharpenPass);
        sharpenPass.bindImage(src);
        sharpenPass.setSaturation(param0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    public FramebufferTexture renderChain(FramebufferTexture tgt,
                                          FramebufferTexture tgtTemp,
                                          FramebufferTexture tgtTemp2,
                                          GlTexture src,
                                          float param0) {
        // logScale(1) is 10^1, so shift is always 10 and the kernel pass below receives 0.1.
        float shift = logScale( 1);
        // m is the point at angle 0, which is {0, (int) param0 / rangeEnd}. p is the point at 240
        // degrees. With param0 20 and bounds 1000x2000, m is {0, 0.01} and p is about {-0.0173,
        // -0.005}.
        float[] m = wavePoint(0, param0, 0);
        wavePoint(0, param0, 1);
        float[] p = wavePoint(0, param0, 2);

        // The gamma prepass writes src into tgtTemp with power 10. Both later passes read tgtTemp.
        renderGamma(tgtTemp, src);

        // Mode 0 pass: it reads tgtTemp, offsets by m with power 10, and writes tgtTemp2.
        renderHue(tgtTemp2, tgtTemp,  shift, m);

        // Mode 2 pass: tgtTemp2 is bound as the first image and tgtTemp as the second, with power
        // 0.1 and offset p, writing tgt.
        renderKernel(tgt, tgtTemp, tgtTemp2,  1/shift,  p);

        return tgt;
    }


    public FramebufferTexture renderSaturation(FramebufferTexture tgt, GlTexture src, float param0) {
        tgt.render();
        frameBuffer.bind(saturationPass);
        saturationPass.bindImage(src);
        saturationPass.setRangeReduction(param0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    private float logScale(float real) {
        // Clamping the exponent to [-1, 1] keeps the result between 0.1 and 10. For example, 0
        // gives 1, and -3 is clamped to -1, giving 0.1.
        real = clampRange(-1, real, 1);
        return (float) Math.pow(10, real);
    }

    public FramebufferTexture renderContrast(FramebufferTexture tgt, GlTexture src, float param0) {
        tgt.render();
        frameBuffer.bind(contrastPass);
        contrastPass.bindImage(src);
        contrastPass.setIntensity(param0);
        // Only the stored width is passed, and it stays an integer value.
        contrastPass.setWidth(rangeStart);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    private float clampRange(int v1, float v2, int v3) {
        // The value is bounded above by v3 and then below by v1, so clampRange(-1, 5, 1) gives 1.
        return Math.max(v1, Math.min(v2, v3));
    }

    private FramebufferTexture renderGamma(FramebufferTexture tgt, GlTexture src) {
        tgt.render();
        frameBuffer.bind(gammaPass);
        gammaPass.bindImage(src);
        // The power is always 10, because the argument is fixed at 1.
        gammaPass.setPower(logScale(1));

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    private float fractionOfY(int granularity) {
        return (float) granularity / rangeStart;
    }

    // point at angle a + iter * 120 degrees, radius truncated to int, scaled by the stored size
    private float[] wavePoint(float a, float radius, int iter) {
        // The angle is in radians, and each iter step adds 120 degrees: iter 1 adds 2π/3 and iter
        // 2 adds 4π/3.
        double angle = a + iter * Math.PI * 2.0 / 3.0;
        // The radius is truncated toward zero before scaling, so any radius below 1 gives {0, 0}.
        // x is divided by rangeStart and y by rangeEnd.
        return new float[]{(float) ((int) radius * Math.sin(angle) / rangeStart),
                (float) ((int) radius * Math.cos(angle) / rangeEnd)};
    }

    private FramebufferTexture renderTranslateXY(FramebufferTexture tgt, GlTexture src, float dx, float dy) {
        tgt.render();
        frameBuffer.bind(translatePass);
        translatePass.bindImage(src);
        translatePass.setTexelWidth(dx);
        translatePass.setTexelHeight(dy);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    private FramebufferTexture renderKernel(FramebufferTexture tgt, FramebufferTexture src, GlTexture dist, float pow, float[] sync) {
        tgt.render();
        frameBuffer.bind(kernelPass);
        // The dist texture is bound as the primary image and src as the second image.
        kernelPass.bindImage(dist);
        kernelPass.setPower(pow);
        kernelPass.setMode(2);
        kernelPass.setDelta0(sync);
        kernelPass.bindSecondImage(src);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    // two passes: X direction, then Y direction
    public FramebufferTexture renderCascade(FramebufferTexture tgt, FramebufferTexture tgtTemp, GlTexture src, float param0) {
        // The horizontal step is normalized by the source width, so param0 4 on an 800-wide source
        // gives 0.005 into tgtTemp. The vertical pass then reads tgtTemp into tgt, normalized by
        // height.
        renderTranslateXY(tgtTemp, src, param0/src.getWidth(), 0.0f);
        renderTranslateXY(tgt, tgtTemp, 0.0f, param0/src.getHeight());
        return tgt;
    }

    private FramebufferTexture renderHue(FramebufferTexture tgt, GlTexture src, float pow, float[] sync) {
        tgt.render();
        frameBuffer.bind(hueStepPass);
        hueStepPass.bindImage(src);
        hueStepPass.setPower(pow);
        hueStepPass.setMode(0);
        hueStepPass.setDelta0(sync);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    private FramebufferTexture renderLevels(FramebufferTexture tgt, GlTexture src, float dx, float dy) {
        tgt.render();
        frameBuffer.bind(levelsPass);
        levelsPass.bindImage(src);
        levelsPass.setTexelHeight(dy);
        levelsPass.setTexelWidth(dx);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        tgt.copyToTexture();
        return tgt;
    }

    // two passes: X direction, then Y direction
    public FramebufferTexture renderReverse(FramebufferTexture tgt, FramebufferTexture tgtTemp, GlTexture src, float strength) {
        // Same two-direction order as renderCascade, but using the box-blur pass with strength per
        // texel.
        renderLevels(tgtTemp, src, strength / src.getWidth(), 0.0f);
        renderLevels(tgt, tgtTemp, 0.0f, strength / src.getHeight());
        return tgt;
    }

    public FramebufferTexture renderSequence(FramebufferTexture tgt,
                                             FramebufferTexture tgtTemp,
                                             FramebufferTexture tgtTemp2,
                                             GlTexture src,
                                             FilterConfig config) {
        // INTENSITY sets the cascade step, INTENSITY2 the saturation pass and INTENSITY3 the range
        // reduction.
        float param0 = config.getParamValue("INTENSITY");
        float param1 = config.getParamValue("INTENSITY2");
        float param2 = config.getParamValue("INTENSITY3");

        renderSharpen(tgt, src, param1);
        // The saturated result in tgt is cascaded into tgtTemp, using tgtTemp2 as the
        // intermediate. tgt can then be overwritten safely by the final pass, which reads tgtTemp.
        renderCascade(tgtTemp, tgtTemp2, tgt, param0);
        renderSaturation(tgt, tgtTemp, param2);

        return tgt;
    }
}
