/*
 * Applies one image filter by handing an input texture to one of five renderer objects, chosen by
 * the filter type in a FilterConfig, with output drawn into framebuffers the caller supplies. The
 * dispatcher owns one instance of each renderer for its whole life. Before each dispatch,
 * applyFilter pushes the input texture's width and height to all five through setDimensions.
 * prepare forwards a separate x/y pair to every renderer and is not called from applyFilter. Most
 * branches pass a single intensity value, while some pass the whole FilterConfig so the renderer
 * reads its own parameters.
 */
package selfie.photo.editor.ext.internal.cmp.effects.shader;

import selfie.photo.editor.ext.internal.cmp.effect.FilterConfig;
import selfie.photo.editor.ext.internal.cmp.option.FilterType;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class FilterDispatcher {
    /**
     * These five renderers are package-private, created once in the constructor and reused by
     * every applyFilter call, so any size or bounds pushed into them persists between calls.
     */
    MultiPassShaderRenderer sketchFilters;
    ColorEffectRenderer colorFilters;
    ShaderEffectsRenderer distortionFilters;
    SingleShaderRenderer posterFilter;
    EffectRenderer blurFilters;
    
    /**
     * All five renderers are built eagerly, so every field is non-null after construction;
     * applyFilter dereferences whichever renderer a type selects without a null check.
     */
    public FilterDispatcher() {
        sketchFilters = new MultiPassShaderRenderer();
        colorFilters = new ColorEffectRenderer();
        distortionFilters = new ShaderEffectsRenderer();
        posterFilter = new SingleShaderRenderer();
        blurFilters = new EffectRenderer();
    }
    
    /**
     * The same width and height go to all five renderers in a fixed order, so they stay sized
     * alike no matter which one a later filter uses.
     */
    public void setDimensions(int width, int height) {
        sketchFilters.setRange(width, height);
        colorFilters.setRange(width, height);
        distortionFilters.setRange(width, height);
        posterFilter.setRange(width, height);
        blurFilters.setRange(width, height);
    }
    
    /**
     * Bounds are forwarded to every renderer but, unlike setDimensions, are not refreshed by
     * applyFilter, so each renderer keeps the x/y from the caller's most recent prepare call.
     */
    public void prepare(int x, int y) {
        sketchFilters.setBounds(x, y);
        colorFilters.setBounds(x, y);
        distortionFilters.setBounds(x, y);
        posterFilter.setBounds(x, y);
        blurFilters.setBounds(x, y);
    }
    
    /**
     * intermediate is the target for every branch, and pongIntermediate and extraIntermediate
     * serve only as extra passes' buffers: pong reaches LIGHT_SKTCH, SKETCH_AFTER_GRAY, DENOISE,
     * TRAINGLE_BLUR, LENSE_BLUR, BOX_BLUR, GAUSSIAN_BLUR, UNSHARP_MASK and IOS_BLUR, extra reaches
     * only LENSE_BLUR and IOS_BLUR, and other types ignore both.
     */
    public FramebufferTexture applyFilter(final FramebufferTexture intermediate, final FramebufferTexture pongIntermediate, final FramebufferTexture extraIntermediate, final GlTexture input, final FilterConfig filterConfig) {
        // The intensity lookup runs on every call, including for types whose renderer receives the
        // full config and never sees this value.
        final float value = filterConfig.getParamValue("INTENSITY");
        // Size is taken from the input texture, not from the target framebuffer, so the renderers
        // work at the source image's resolution.
        final int width = input.getWidth();
        final int height = input.getHeight();
        
        // Sizes are reset on each call, so a 1080x1920 input followed by a 512x512 input leaves
        // all five renderers at 512x512 afterwards.
        setDimensions(width, height);
        
        // Only the sketch filters hand back the target; every other filter returns null
        if (filterConfig.getFilterType() == FilterType.LIGHT_SKTCH) {
            // This sketch pass is the only returning branch that also gets pongIntermediate as a
            // second buffer.
            sketchFilters.drawSketchPass(intermediate, pongIntermediate, input, value);
            return intermediate;
        } else if (filterConfig.getFilterType() == FilterType.GRAY_COLOR_SKTCH) {
            sketchFilters.drawZoomPass(intermediate, input, value);
            return intermediate;
        } else if (filterConfig.getFilterType() == FilterType.COLOR_SKTCH) {
            sketchFilters.drawSharpenPass(intermediate, input, value);
            return intermediate;
        } else if (filterConfig.getFilterType() == FilterType.OIL_PAINT_SKTCH) {
            sketchFilters.drawBlurPass(intermediate, input, value);
            return intermediate;
        } else if (filterConfig.getFilterType() == FilterType.LINE_SKTCH) {
            sketchFilters.drawTonePass(intermediate, input, value);
            return intermediate;
        } else if (filterConfig.getFilterType() == FilterType.CROSS_HATCH) {
            sketchFilters.drawGlowPass(intermediate, input, value);
            return intermediate;
        } else if (filterConfig.getFilterType() == FilterType.COLOR_BALANCE) {
            // From here on, no branch returns directly; each falls through to the shared return at
            // the end of the method.
            colorFilters.renderColorBalance(intermediate, input, filterConfig);
        } else if (filterConfig.getFilterType() == FilterType.PIXELATE_IMAGE) {
            distortionFilters.drawTexelSized(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.SWIRL_FILTER) { 
            // Types handed the whole FilterConfig, like this one, let the renderer read parameters
            // beyond INTENSITY.
            distortionFilters.drawSpotlight(intermediate, input, filterConfig);
        } else if (filterConfig.getFilterType() == FilterType.POSTER1) {
            posterFilter.drawSingle(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.THREExTHREE) {
            distortionFilters.drawThreshold(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.HIGHLIGHT_SHADOW) {
            distortionFilters.drawGlow(intermediate, input, filterConfig);
        } else if (filterConfig.getFilterType() == FilterType.BULGE) {
            distortionFilters.drawTintBulge(intermediate, input, filterConfig);
        } else if (filterConfig.getFilterType() == FilterType.KUWAHARA_FILTER) {
            distortionFilters.drawPosterize(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.SKETCH_AFTER_GRAY) {
            // This type uses the sketch renderer with two buffers yet, unlike the sketch branches
            // above, continues to the shared return.
            sketchFilters.drawDoublePass(intermediate, pongIntermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.HUE_FILTER) {
            colorFilters.renderPixelate(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.BILATERAL_BLUR) {
            blurFilters.renderScale(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.GRAY) {
            sketchFilters.drawEdgePass(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.ZOOM_BLUR) {
            blurFilters.renderRotate(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.IMAGE_SHARPEN_FILTER) {
            colorFilters.renderSwirl(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.INK_EFFECT) {
            distortionFilters.drawSwirl(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.PIXELATE_HEXAGONAL) {
            distortionFilters.drawTwirl(intermediate, input, filterConfig);
        } else if (filterConfig.getFilterType() == FilterType.COLOR_HALFTONE) {
            colorFilters.renderRadialBlur(intermediate, input, filterConfig);
        } else if (filterConfig.getFilterType() == FilterType.DOT_SCREEN) {
            distortionFilters.drawRotation(intermediate, input, filterConfig);
        } else if (filterConfig.getFilterType() == FilterType.HUE_SATURATION) {
            colorFilters.renderVignette(intermediate, input, filterConfig);
        } else if (filterConfig.getFilterType() == FilterType.DENOISE) {
            // DENOISE is the distortion renderer's only branch given pongIntermediate for a second
            // pass.
            distortionFilters.drawChained(intermediate, pongIntermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.NOISE) {
            distortionFilters.drawGrain(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.TRAINGLE_BLUR) {
            blurFilters.renderSplit(intermediate, pongIntermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.LENSE_BLUR) {
            // LENSE_BLUR is one of only two types given all three framebuffers.
            blurFilters.renderChain(intermediate, pongIntermediate, extraIntermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.CIRCLE_LENSE_BLUR) {
            blurFilters.renderContrast(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.BOX_BLUR) {
            blurFilters.renderReverse(intermediate, pongIntermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.GAUSSIAN_BLUR) {
            blurFilters.renderCascade(intermediate, pongIntermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.MOTION_BLUR) {
            blurFilters.renderAspect(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.SATURATION) {
            blurFilters.renderSharpen(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.LUMINANACE) {
            blurFilters.renderSaturation(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.GAMMA) {
            colorFilters.renderSoften(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.PIXELATE_IMAGE2) {
            distortionFilters.drawBulge(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.POLAR_PIXELATE) {
            distortionFilters.drawRadialZoom(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.POLKA_DOT) {
            distortionFilters.drawSmear(intermediate, input, filterConfig);
        } else if (filterConfig.getFilterType() == FilterType.HALF_TONE_FILTER) {
            colorFilters.renderGrain(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.AVG_CLR_EXTRACTOR) {
            colorFilters.renderEdge(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.VIBRANCE) {
            colorFilters.renderNoise(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.HIGHLIGHT_SHADOW_TINT) {
             colorFilters.renderTint(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.CROSS_HATCH2) {
            distortionFilters.drawBrightness(intermediate, input, filterConfig);
        } else if (filterConfig.getFilterType() == FilterType.CHROMA_KEY) {
            distortionFilters.drawContrast(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.LANCZOS_RESAMPLING) {
            distortionFilters.drawFade(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.UNSHARP_MASK) {
            // UNSHARP_MASK passes both buffers, so pongIntermediate is written as well as
            // intermediate.
            blurFilters.renderPingPong(intermediate, pongIntermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.PINCH_DISTORTION) {
            distortionFilters.drawRipple(intermediate, input, filterConfig);
        } else if (filterConfig.getFilterType() == FilterType.STREATCH_DISTORTION) {
            distortionFilters.drawMosaic(intermediate, input, filterConfig);
        } else if (filterConfig.getFilterType() == FilterType.VIGNETTE) {
            distortionFilters.drawTint(intermediate, input, value);
        } else if (filterConfig.getFilterType() == FilterType.IOS_BLUR) {
            // IOS_BLUR uses all three framebuffers and also receives the full config instead of
            // the single intensity value.
            blurFilters.renderSequence(intermediate, pongIntermediate, extraIntermediate, input, filterConfig);
        }
        
        // A type absent from the chain runs no renderer and leaves intermediate untouched, though
        // setDimensions has already resized every renderer to the input's size.
        return null;
    }
}
