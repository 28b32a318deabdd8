/*
 * Holds twenty shader programs and a shared quad buffer. Each draw method renders one effect from
 * an input texture into a framebuffer texture and returns that framebuffer. setBounds must run
 * before any draw, since it creates the quad and every program. Each pass follows the same order:
 * render the target, bind the program, set the image and uniforms, draw the four-vertex triangle
 * strip, call frameBuffer.draw(), then copyToTexture(). Methods that take a float use one
 * intensity, while those that take a FilterConfig read named INTENSITY, INTENSITY2 or POSITION
 * values. Sizes come either from the input texture or from the inherited rangeStart and rangeEnd.
 */
package selfie.photo.editor.ext.internal.cmp.effects.shader;

import android.opengl.GLES20;

import selfie.photo.editor.ext.external.executor.platform.scrt.BulgeScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.ChromaKeyScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.DenoiseFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.DotScreenFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlHexagonalPixelateFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlHighlightShadowFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.ImagesetPixelationScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.InkScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.KuwaharaScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.LanczosResamplingScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.NoiseScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.PixellateFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.PolarPixellateFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.PolkaDotFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.ProgramBrightness;
import selfie.photo.editor.ext.external.executor.platform.scrt.ProgramTwirl;
import selfie.photo.editor.ext.external.executor.platform.scrt.StretchDistortionScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.SwirlFilterScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.ThreeXThreeScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.VignetteScript;
import selfie.photo.editor.ext.internal.cmp.effect.FilterConfig;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class ShaderEffectsRenderer extends ProgressLerp {
    private QuadBuffer frameBuffer;
    private VignetteScript tintRgbProgram;
    private SwirlFilterScript waveProgram;
    private ProgramTwirl twirlProgram;
    private ProgramBrightness brightnessProgram;
    private GdlHighlightShadowFilter glowProgram;
    private ChromaKeyScript thresholdProgram;
    private NoiseScript fadeProgram;
    private StretchDistortionScript spotlightProgram;
    private DenoiseFilter grainProgram;
    private DotScreenFilter rotateProgram;
    private KuwaharaScript posterizeProgram;
    private GdlHexagonalPixelateFilter blendProgram;
    private InkScript pixelateProgram;
    private ThreeXThreeScript zoomProgram;
    private BulgeScript tintProgram;
    private PixellateFilter aspectProgram;
    private ImagesetPixelationScript sharpenProgram;
    private LanczosResamplingScript mosaicProgram;
    private PolkaDotFilter contrastProgram;
    private PolarPixellateFilter radialZoomProgram;

    /**
     * Private pass, called only by drawChained. The texture size is the input's width and height
     * in whole pixels rather than reciprocals, and intensity is passed to setExponent unchanged.
     */
    private FramebufferTexture drawWithBlend(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(grainProgram);
        grainProgram.bindImage(input);
        grainProgram.setTexSize(input.getWidth(), input.getHeight());
        grainProgram.setExponent(intensity);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    /**
     * Pixel size follows intensity. The width and height factors are reciprocals of the inherited
     * rangeStart and rangeEnd, so rangeStart 720 gives about 0.00139.
     */
    public FramebufferTexture drawTexelSized(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(sharpenProgram);
        sharpenProgram.bindImage(input);
        sharpenProgram.setPixelSize(intensity);
        sharpenProgram.setImageHeightFactor(1f / rangeEnd);
        sharpenProgram.setImageWidthFactor(1f / rangeStart);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    /**
     * Creates the quad buffer and all twenty programs after the superclass has taken the bounds.
     * Until this runs, every draw method hits null fields, and each further call replaces all
     * instances with new ones.
     */
    @Override
    public void setBounds(int width, int height) {
        super.setBounds(width, height);
        frameBuffer = new QuadBuffer(QuadBuffer.QUAD_VERTICES, true);
        sharpenProgram = new ImagesetPixelationScript();
        waveProgram = new SwirlFilterScript();
        zoomProgram = new ThreeXThreeScript();
        glowProgram = new GdlHighlightShadowFilter();
        tintProgram = new BulgeScript();
        posterizeProgram = new KuwaharaScript();
        pixelateProgram = new InkScript();
        blendProgram = new GdlHexagonalPixelateFilter();
        rotateProgram = new DotScreenFilter();
        grainProgram = new DenoiseFilter();
        fadeProgram = new NoiseScript();
        aspectProgram = new PixellateFilter();
        radialZoomProgram = new PolarPixellateFilter();
        contrastProgram = new PolkaDotFilter();
        brightnessProgram = new ProgramBrightness();
        thresholdProgram = new ChromaKeyScript();
        mosaicProgram = new LanczosResamplingScript();
        twirlProgram = new ProgramTwirl();
        spotlightProgram = new StretchDistortionScript();
        tintRgbProgram = new VignetteScript();
    }

    public FramebufferTexture drawRotation(FramebufferTexture fbo, GlTexture input, FilterConfig config) {
        // INTENSITY is truncated to a whole number but kept in a float, so 4.6 becomes 4.0.
        float angle = (int) (float) config.getParamValue("INTENSITY");
        float angleIncrement = config.getParamValue("INTENSITY2");
        fbo.render();
        frameBuffer.bind(rotateProgram);
        rotateProgram.bindImage(input);
        // The scale is pi divided by the truncated value: 4 gives about 0.785. Since Math.PI is a
        // double, a value that truncates to 0 yields Infinity instead of throwing.
        rotateProgram.setScale((float) (Math.PI / (int) angle));
        // INTENSITY2 goes to setAngle unchanged, and the centre is fixed at the middle of the
        // image.
        rotateProgram.setAngle(angleIncrement);
        rotateProgram.setCenter(new float[]{0.5f, 0.5f});
        rotateProgram.setTexSize(input.getWidth(), input.getHeight());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawSwirl(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(pixelateProgram);
        pixelateProgram.bindImage(input);
        pixelateProgram.setStrength(intensity);
        // Strength follows intensity, while the texture size comes from rangeStart and rangeEnd
        // rather than from the input texture.
        pixelateProgram.setTexSize(rangeStart, rangeEnd);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawPosterize(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(posterizeProgram);
        posterizeProgram.bindImage(input);
        // Radius is intensity truncated toward zero, so 2.9 gives 2 and values below 1 give 0.
        posterizeProgram.setRadius((int) intensity);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawGlow(FramebufferTexture fbo, GlTexture input, FilterConfig config) {
        float glowStrength = config.getParamValue("INTENSITY");
        float glowRadius = config.getParamValue("INTENSITY2");
        fbo.render();
        frameBuffer.bind(glowProgram);
        glowProgram.bindImage(input);
        // INTENSITY feeds setShadows and INTENSITY2 feeds setHighlights, both unchanged.
        glowProgram.setShadows(glowStrength);
        glowProgram.setHighlights(glowRadius);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawGrain(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(fadeProgram);
        fadeProgram.bindImage(input);
        fadeProgram.setAmount(intensity);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawBulge(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(aspectProgram);
        aspectProgram.bindImage(input);
        // Casting to float before dividing keeps the fraction: 1920 by 1080 gives about 1.778,
        // where int division would give 1. A zero height gives Infinity or NaN instead of an
        // exception.
        aspectProgram.setAspectRatio(input.getWidth() / (float) input.getHeight());
        aspectProgram.setFractionalWidthOfPixel(intensity);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawRadialZoom(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(radialZoomProgram);
        radialZoomProgram.bindImage(input);
        radialZoomProgram.setCenter(0.5f, 0.5f);
        // The centre is fixed at the middle, and the same intensity is used for both pixel size
        // components.
        radialZoomProgram.setPixelSize(intensity, intensity);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawSpotlight(FramebufferTexture fbo, GlTexture input, FilterConfig config) {
        float angle = config.getParamValue("INTENSITY");
        float radius = config.getParamValue("INTENSITY2");
        ShaderParams posParam = config.getParam("POSITION");
        // POSITION supplies the centre only when both the param and its values array are present.
        // Otherwise the middle of the image, 0.5 and 0.5, is used.
        float[] center = posParam != null && posParam.values != null ? posParam.values : new float[]{0.5f, 0.5f};
        fbo.render();
        frameBuffer.bind(waveProgram);
        waveProgram.setImage(input);
        waveProgram.setCenter(center);
        // INTENSITY goes to the angle and INTENSITY2 to the radius, both unchanged.
        waveProgram.setAngle(angle);
        waveProgram.setRadius(radius);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawTint(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(tintRgbProgram);
        tintRgbProgram.setImage(input);
        // Only start follows intensity. The colour is fixed at 0, 0, 0, the end at 0.75 and the
        // centre at the middle.
        tintRgbProgram.setColor(0f, 0f, 0f);
        tintRgbProgram.setStart(intensity);
        tintRgbProgram.setCenter(new float[]{0.5f, 0.5f});
        tintRgbProgram.setEnd(0.75f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawTwirl(FramebufferTexture fbo, GlTexture input, FilterConfig config) {
        float intensity = config.getParamValue("INTENSITY");
        fbo.render();
        frameBuffer.bind(blendProgram);
        blendProgram.bindImage(input);
        // Only INTENSITY is read, as the scale. The texture size comes from rangeStart and
        // rangeEnd.
        blendProgram.setScale(intensity);
        blendProgram.setCenter(new float[]{0.5f, 0.5f});
        blendProgram.setTexSize(rangeStart, rangeEnd);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawRipple(FramebufferTexture fbo, GlTexture input, FilterConfig config) {
        float angle = config.getParamValue("INTENSITY");
        float radius = config.getParamValue("INTENSITY2");
        ShaderParams posParam = config.getParam("POSITION");
        // Uses the same POSITION fallback to the image middle as drawSpotlight.
        float[] center = posParam != null && posParam.values != null ? posParam.values : new float[]{0.5f, 0.5f};
        fbo.render();
        frameBuffer.bind(twirlProgram);
        twirlProgram.bindImage(input);
        twirlProgram.setCenter(center);
        // The aspect ratio is fixed at 1. INTENSITY becomes the angle and INTENSITY2 the radius.
        twirlProgram.setAspectRatio(1f);
        twirlProgram.setAngle(angle);
        twirlProgram.setRadius(radius);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawBrightness(FramebufferTexture fbo, GlTexture input, FilterConfig config) {
        float brightness = config.getParamValue("INTENSITY");
        float offset = config.getParamValue("INTENSITY2");
        fbo.render();
        frameBuffer.bind(brightnessProgram);
        brightnessProgram.bindImage(input);
        // INTENSITY and INTENSITY2 go unchanged to brightness and offset.
        brightnessProgram.setBrightness(brightness);
        brightnessProgram.setOffset(offset);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    // Runs the blend pass twice: input into the intermediate buffer, then the intermediate into the output.
    public FramebufferTexture drawChained(FramebufferTexture output, FramebufferTexture intermediate, GlTexture input, float intensity) {
        // The order is required: the second call samples intermediate, which holds the first
        // result only after the first call's copyToTexture.
        drawWithBlend(intermediate, input, intensity);
        drawWithBlend(output, intermediate, intensity);
        return output;
    }

    public FramebufferTexture drawThreshold(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(zoomProgram);
        zoomProgram.setInputImage(input);
        // Intensity is truncated to an int and passed with bounds 0 and 4 to the inherited
        // lerpFloat. The result sets the strength of the buildEdgeKernel weights.
        zoomProgram.setConvolutionMatrix(buildEdgeKernel(lerpFloat((int) intensity, 0f, 4f)));
        zoomProgram.setTexelHeight(1f / rangeEnd);
        zoomProgram.setTexelWidth(1f / rangeStart);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawContrast(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(thresholdProgram);
        thresholdProgram.bindImage(input);
        // Only smoothing follows intensity. The colour to replace and the 0.4 sensitivity are
        // fixed on every call.
        thresholdProgram.setSmoothing(intensity);
        thresholdProgram.setColorToReplace(-1.6711936E7f, -1.6711936E7f, -1.6711936E7f);
        thresholdProgram.setThresholdSensitivity(0.4f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    // 3x3 convolution kernel whose weights scale with the given strength.
    public float[] buildEdgeKernel(float intensity) {
        // Read in threes, strength 1 gives -2, -1, 0, then -1, 1, 1, then 0, 1, 2. The scaled
        // weights cancel, so the nine values always sum to 1, and strength 0 leaves only the
        // centre weight of 1.
        return new float[]{-2.0f * intensity, -intensity, 0.0f, -intensity, 1.0f, intensity, 0.0f, intensity, intensity * 2.0f};
    }

    public FramebufferTexture drawMosaic(FramebufferTexture fbo, GlTexture input, FilterConfig config) {
        ShaderParams posParam = config.getParam("POSITION");
        // Only the centre is set. It comes from POSITION, with the same fallback to 0.5 and 0.5,
        // and no strength value is read.
        float[] center = posParam != null && posParam.values != null ? posParam.values : new float[]{0.5f, 0.5f};
        fbo.render();
        frameBuffer.bind(spotlightProgram);
        spotlightProgram.setImage(input);
        spotlightProgram.setCenter(center);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawTintBulge(FramebufferTexture fbo, GlTexture input, FilterConfig config) {
        float radius = config.getParamValue("INTENSITY");
        float scale = config.getParamValue("INTENSITY2");
        ShaderParams posParam = config.getParam("POSITION");
        // INTENSITY is the radius and INTENSITY2 the scale. The aspect ratio is fixed at 1, and
        // the centre comes from POSITION or falls back to the middle.
        float[] center = posParam != null && posParam.values != null ? posParam.values : new float[]{0.5f, 0.5f};
        fbo.render();
        frameBuffer.bind(tintProgram);
        tintProgram.bindImage(input);
        tintProgram.setRadius(radius);
        tintProgram.setCenter(center);
        tintProgram.setAspectRatio(1f);
        tintProgram.setScale(scale);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawFade(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(mosaicProgram);
        mosaicProgram.bindImage(input);
        // Texel width and height receive the reciprocals of rangeStart and rangeEnd, as the other
        // passes here do.
        mosaicProgram.setTexelWidth(1f / rangeStart);
        mosaicProgram.setTexelHeight(1f / rangeEnd);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawSmear(FramebufferTexture fbo, GlTexture input, FilterConfig config) {
        float fraction = config.getParamValue("INTENSITY");
        float aspectRatio = config.getParamValue("INTENSITY2");
        fbo.render();
        frameBuffer.bind(contrastProgram);
        contrastProgram.bindImage(input);
        // INTENSITY2 becomes the aspect ratio and INTENSITY the dot scaling. The fractional pixel
        // width is the reciprocal of rangeStart, for example 1/1080.
        contrastProgram.setAspectRatio(aspectRatio);
        contrastProgram.setFractionalWidthOfPixel(1f / rangeStart);
        contrastProgram.setDotScaling(fraction);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }
}
