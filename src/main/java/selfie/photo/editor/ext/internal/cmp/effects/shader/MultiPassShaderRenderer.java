/*
 * Applies one of several single-texture GPU effects by drawing a full-screen quad through a shader
 * program into a framebuffer texture. It returns that texture so that passes can be chained.
 * setBounds must run first, because it builds the quad buffer and every program that the draw
 * methods dereference. Every pass follows the same order: fbo.render(), bind the program to the
 * quad buffer, set its image and uniforms, draw, frameBuffer.draw(), then copyToTexture().
 * Two-stage methods feed the first pass's framebuffer texture into the next pass as its GlTexture
 * input.
 */
package selfie.photo.editor.ext.internal.cmp.effects.shader;

import android.opengl.GLES20;

import selfie.photo.editor.ext.external.executor.platform.scrt.CrosshatchScript;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlGrayFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlHatchFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlSketch2Filter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlSketch3CrayonFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlSketchFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlSketchMinValueFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlSketchScriptFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.OilPaintingScript;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class MultiPassShaderRenderer extends ProgressLerp {
    private QuadBuffer frameBuffer;
    private GdlSketchMinValueFilter sharpenProgram;
    private GdlSketchScriptFilter contrastProgram;
    private GdlSketch2Filter zoomProgram;
    private GdlSketch3CrayonFilter toneProgram;
    private CrosshatchScript edgeProgram;
    private GdlHatchFilter blurProgram;
    private OilPaintingScript glowProgram;
    private GdlSketchFilter rotateProgram;
    private GdlGrayFilter edgeDetectProgram;

    /**
     * Private second stage of drawDoublePass. Texel size comes from the inherited rangeStart and
     * rangeEnd rather than from the input texture. With rangeStart 1080, the texel width is
     * 1/1080, about 0.000926. A zero range gives an infinite float instead of throwing, because
     * the division is in float.
     */
    private FramebufferTexture drawRotatePass(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(rotateProgram);
        rotateProgram.bindInputImageTexture(input);
        rotateProgram.setTexelHeight(1f / rangeEnd);
        rotateProgram.setTexelWidth(1f / rangeStart);
        // Four vertices drawn as a triangle strip form the two triangles of the full-screen quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawSharpenPass(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(toneProgram);
        toneProgram.bindImage(input);
        // Step offsets are reciprocals of the input's own size, so a 512-pixel-wide input gives
        // 1/512, about 0.00195, per step.
        toneProgram.setSingleStepOffset(1f / input.getWidth(), 1f / input.getHeight());
        toneProgram.setStrength(intensity);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    /**
     * Runs the edge pass from input into intermediate, then the rotate pass from intermediate into
     * output. The order matters because the second pass samples intermediate, which holds the
     * first result only after that pass's copyToTexture.
     */
    public FramebufferTexture drawDoublePass(FramebufferTexture output, FramebufferTexture intermediate, GlTexture input, float intensity) {
        drawEdgePass(intermediate, input, intensity);
        drawRotatePass(output, intermediate, intensity);
        return output;
    }

    /**
     * Builds the quad buffer and all nine programs after the superclass has taken the bounds.
     * Until this runs, the fields are null and any draw method throws NullPointerException. Each
     * call replaces every instance with a new one.
     */
    @Override
    public void setBounds(int width, int height) {
        super.setBounds(width, height);
        frameBuffer = new QuadBuffer(QuadBuffer.QUAD_VERTICES, true);
        sharpenProgram = new GdlSketchMinValueFilter();
        contrastProgram = new GdlSketchScriptFilter();
        zoomProgram = new GdlSketch2Filter();
        toneProgram = new GdlSketch3CrayonFilter();
        edgeProgram = new CrosshatchScript();
        blurProgram = new GdlHatchFilter();
        glowProgram = new OilPaintingScript();
        rotateProgram = new GdlSketchFilter();
        edgeDetectProgram = new GdlGrayFilter();
    }

    public FramebufferTexture drawEdgePass(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(edgeDetectProgram);
        edgeDetectProgram.bindImage(input);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawTonePass(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(blurProgram);
        // Density follows the caller's intensity, but weight and height come from the inherited
        // rangeStart and rangeEnd, so the output also depends on state held by the superclass.
        blurProgram.setDensity(intensity);
        blurProgram.setWeight(rangeStart);
        blurProgram.setHeight(rangeEnd);
        blurProgram.bindImage(input);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawZoomPass(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(zoomProgram);
        zoomProgram.bindImage(input);
        zoomProgram.setSingleStepOffset(1f / input.getWidth(), 1f / input.getHeight());
        zoomProgram.setStrength(intensity);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    public FramebufferTexture drawBlurPass(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(glowProgram);
        glowProgram.bindImage(input);
        // The screen size is given as reciprocals of the input size, in the same way as the step
        // offsets in the other passes.
        glowProgram.setScreenSize(1f / input.getWidth(), 1f / input.getHeight());
        // The cast truncates toward zero: intensity 4.9 gives radius 4, and any value between -1
        // and 1 gives 0.
        glowProgram.setRadius((int) intensity);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }

    // First pass renders the input into the intermediate buffer; second pass combines it with the input.
    public FramebufferTexture drawSketchPass(FramebufferTexture output, FramebufferTexture intermediate, GlTexture input, float intensity) {
        intermediate.render();
        frameBuffer.bind(sharpenProgram);
        sharpenProgram.bindImage(input);
        sharpenProgram.setSamplerSteps(1f / input.getWidth(), 1f / input.getHeight());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        intermediate.copyToTexture();

        // This stage starts only after intermediate.copyToTexture, so intermediate can be sampled
        // as the first result. The original input is bound as a second texture, and intensity
        // affects only this stage.
        output.render();
        frameBuffer.bind(contrastProgram);
        contrastProgram.bindImage(intermediate);
        contrastProgram.bindZMaxValueTex(input);
        contrastProgram.setIntensity(intensity);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        output.copyToTexture();
        return output;
    }

    public FramebufferTexture drawGlowPass(FramebufferTexture fbo, GlTexture input, float intensity) {
        fbo.render();
        frameBuffer.bind(edgeProgram);
        edgeProgram.bindImage(input);
        // Spacing follows intensity, while the line width is fixed at 0.003 on every call.
        edgeProgram.setCrossHatchSpacing(intensity);
        edgeProgram.setLineWidth(0.003f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        frameBuffer.draw();
        fbo.copyToTexture();
        return fbo;
    }
}
