/*
 * Applies a color effect to the incoming frame and can confine it with a painted mask.
 * attachContext is the per-frame entry. It compares the configured FilterItem with the last one by
 * equals, uploads a LUT filter's lookup bitmap into sourceTexture, and calls renderMasked.
 * renderMasked either draws the LUT through ColorEffectScript or hands a PresetFilter to a
 * FocusRenderer cached per GlFilterType. When a stroke history exists, blendLayers mixes the
 * original frame and the effect through the history render. onInitialize must run first, because
 * it creates the quad, the LUT shader and sourceTexture that the render paths use.
 */
package selfie.photo.editor.ext.internal.cmp.mask.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import selfie.photo.editor.R;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.external.executor.platform.scrt.ColorEffectScript;
import selfie.photo.editor.ext.internal.cmp.effect.CropLayer;
import selfie.photo.editor.ext.internal.filter.item.FilterItem;
import selfie.photo.editor.ext.internal.filter.item.LutFilter;
import selfie.photo.editor.ext.internal.filter.item.PresetFilter;
import selfie.photo.editor.ext.internal.cmp.canvas.FocusRenderer;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.option.GlFilterType;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.BitmapTexture;
import selfie.photo.editor.texture.gl.impl.ByteTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.other.LabelHolder;

@SuppressLint("WrongThread")
public class EffectRenderer extends ImageRenderer implements Renderable {
    /**
     * Same object the superclass receives, kept with its concrete type for the filter, enabled and
     * smooth queries and for its secondary and tertiary output buffers.
     */
    private CropLayer settings;
    public QuadBuffer program;
    private ColorEffectScript quadDrawer;
    private BitmapTexture sourceTexture;
    /**
     * Output of loadMask; it is sized from the first bitmap it sees and kept until releaseBuffers.
     */
    private FramebufferTexture frameBuffer2;
    private BitmapTexture bitmapTexture;
    private BitmapTexture maskTexture;
    public BitmapTexture bufferA;
    public BitmapTexture bufferB;
    public BitmapTexture bufferC;
    public BitmapTexture bufferD;
    public BitmapTexture bufferE;
    /**
     * Set when the filter or the loadMask input changes, and cleared after a preset tool has
     * drawn.
     */
    public boolean needsRedraw2 = true;
    /**
     * Last filter accepted by attachContext. It is null until one arrives, or after an unsupported
     * one arrives, and null makes attachContext pass the frame through.
     */
    private FilterItem currentSource;
    /**
     * Holds one tool instance per preset, created by reflection on first request and reused
     * afterwards.
     */
    private HashMap<GlFilterType, FocusRenderer> toolCache = new HashMap<>();
    public ByteTexture oesA;
    public ByteTexture oesB;

    public EffectRenderer(Context context, CropLayer settings) {
        super(context, settings);
        this.settings = settings;
    }

    @Override
    void releaseBuffers() {
        super.releaseBuffers();
        if (bitmapTexture != null) {
            bitmapTexture.dispose();
            bitmapTexture = null;
        }
        if (frameBuffer2 != null) {
            frameBuffer2.dispose();
            frameBuffer2 = null;
        }
        if (maskTexture != null) {
            maskTexture.dispose();
            maskTexture = null;
        }
    }

    public FocusRenderer getTool(GlFilterType preset) throws IllegalAccessException, InstantiationException {
        // A missing entry triggers newInstance on the preset's filterClass. Its reflection
        // exceptions propagate to renderShape, which reports them.
        if (toolCache.get(preset) == null) {
            FocusRenderer tool = (FocusRenderer) preset.filterClass.newInstance();
            toolCache.put(preset, tool);
        }
        return toolCache.get(preset);
    }

    @Override
    public boolean onScale(TouchGesture gesture) {
        // Touches go to the superclass only when the layer is enabled and in smooth mode;
        // otherwise they are not consumed.
        if (!settings.isEnabled()) {
            return false;
        } else if (settings.isSmooth()) {
            return super.handleTouch(gesture);
        } else {
            return false;
        }
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        // Every texture created here uses nearest filtering and edge clamping, so samples are not
        // interpolated between pixels.
        program = new QuadBuffer(QuadBuffer.QUAD_VERTICES, true);
        quadDrawer = new ColorEffectScript();

        sourceTexture = new BitmapTexture();
        sourceTexture.setParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);

        bufferA = new BitmapTexture();
        bufferA.setParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
        bufferB = new BitmapTexture();
        bufferB.setParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
        bufferC = new BitmapTexture();
        bufferC.setParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
        bufferD = new BitmapTexture();
        bufferD.setParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
        bufferE = new BitmapTexture();
        bufferE.setParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);

        oesA = new ByteTexture();
        oesA.setParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
        oesB = new ByteTexture();
        oesB.setParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
    }

    public FramebufferTexture loadMask(Bitmap bitmap, FilterItem source) {
        // Width and height come from the bitmap, so the effect is drawn at the bitmap's size
        // rather than the layer's.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The bitmap is uploaded only when the texture is first created; later calls reuse that
        // content until releaseBuffers clears it.
        if (bitmapTexture == null) {
            bitmapTexture = new BitmapTexture();
            bitmapTexture.setParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
            bitmapTexture.uploadBitmap(bitmap);
        }
        if (frameBuffer2 == null) {
            frameBuffer2 = new FramebufferTexture(bitmap.getWidth(), bitmap.getHeight());
            frameBuffer2.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        }
        // Only a LUT filter needs a lookup texture. For a preset, maskTexture is left as it is and
        // the preset path does not use it.
        if (source instanceof LutFilter) {
            if (maskTexture == null) {
                maskTexture = new BitmapTexture();
                maskTexture.setParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
            }
            Bitmap maskBitmap = ((LutFilter) source).loadSourceBitmap();
            if (maskBitmap != null) {
                maskTexture.uploadBitmap(maskBitmap);
                maskBitmap.recycle();
            }
        }
        needsRedraw2 = true;
        // The shared framebuffer itself is returned, so a later loadMask call draws over what an
        // earlier caller received.
        FramebufferTexture globalBuffer = frameBuffer2;
        renderMasked(globalBuffer, bitmapTexture, source, w, h, maskTexture);
        return globalBuffer;
    }

    @Override
    public FramebufferTexture attachContext(FramebufferTexture framebuffer) {
        FilterItem newEffect = settings.getFilterItem();
        // equals decides whether the filter changed, so an equal but distinct FilterItem keeps the
        // cached render.
        if (currentSource == null || !currentSource.equals(newEffect)) {
            needsRedraw2 = true;
            if (newEffect instanceof LutFilter) {
                currentSource = newEffect;
                Bitmap bitmap = ((LutFilter) newEffect).loadSourceBitmap();
                // A null bitmap leaves the previous lookup table in sourceTexture.
                if (bitmap != null) {
                    sourceTexture.uploadBitmap(bitmap);
                    bitmap.recycle();
                }
                // markDirty makes the enabled path re-render into secondaryProperty on the next
                // frame.
                markDirty();
            } else if (newEffect instanceof PresetFilter) {
                currentSource = newEffect;
                markDirty();
            } else {
                currentSource = null;
            }
        }
        // Filter types other than LUT and preset pass the incoming frame through untouched.
        if (currentSource == null) {
            return framebuffer;
        }
        super.logObjectIdentity();
        if (settings.isEnabled()) {
            allocateBuffers();
            // The effect is redrawn into secondaryProperty only when dirty; otherwise the result
            // cached on an earlier frame is reused.
            if (isNeedsRender()) {
                renderMasked(settings.secondaryProperty, framebuffer, currentSource, getWidth(), getHeight(), sourceTexture);
                markClean();
            }
            // With no stroke history, the full-frame effect is the output.
            if (!super.hasHistory()) {
                return settings.secondaryProperty;
            }
            // A null primaryProperty means the mask has not been built yet, so the history is
            // rendered from scratch before drawHistory.
            if (settings.primaryProperty == null) {
                super.ensureSourceTexture();
                super.renderHistory();
            }
            drawHistory();
            FramebufferTexture temp3 = renderFrame();
            // The original frame is the background, the effect the foreground and the history
            // render the mask; temp3 goes back to the pool right after.
            blendLayers(settings.tertiaryProperty, framebuffer, settings.secondaryProperty, temp3);
            getRenderTarget().release(temp3);
            onFinish();
            return settings.tertiaryProperty;
        } else {
            // When disabled nothing is cached: every buffer comes from the render target pool, and
            // the incoming frame is released after use.
            releaseBuffers();
            FramebufferTexture destBuffer1 = getRenderTarget().obtain(width, height);
            renderMasked(destBuffer1, framebuffer, currentSource, getWidth(), getHeight(), sourceTexture);
            if (super.hasHistory()) {
                super.ensureSourceTexture();
                super.renderHistory();
                FramebufferTexture temp3 = renderAt(width, height);
                FramebufferTexture temp2 = getRenderTarget().obtain(width, height);
                // temp2 replaces destBuffer1 as the result, and the two inputs no longer needed
                // are returned to the pool.
                blendLayers(temp2, framebuffer, destBuffer1, temp3);
                getRenderTarget().release(destBuffer1);
                getRenderTarget().release(temp3);
                destBuffer1 = temp2;
            }
            getRenderTarget().release(framebuffer);
            releaseBuffers();
            return destBuffer1;
        }
    }

    public FramebufferTexture blendLayers(FramebufferTexture dest, FramebufferTexture texture1, FramebufferTexture texture2, FramebufferTexture blendBuffer) {
        // dest.render makes dest the draw target before the blend shader is bound; copyToTexture
        // afterwards stores the drawn quad in dest's texture.
        dest.render();
        getFrameBuffer().bind(getBlendProgram());
        getBlendProgram().bindBgTexture(texture1);
        getBlendProgram().bindMaskTexture(blendBuffer);
        getBlendProgram().bindFgTexture(texture2);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().draw();
        dest.copyToTexture();
        return dest;
    }

    /**
     * Synchronized on this renderer, so calls from loadMask and attachContext run one at a time.
     * The last parameter is bound as the LUT's color image.
     */
    public synchronized FramebufferTexture renderMasked(FramebufferTexture destBuffer, GlTexture intermediateBuffer, FilterItem source, int w, int h, BitmapTexture maskTexture) {
        if (source instanceof LutFilter) {
            LutFilter item = (LutFilter) source;
            destBuffer.render();
            // The input's isExternal flag is handed to the shader before the program is bound.
            quadDrawer.setAlternate(intermediateBuffer.isExternal());
            program.bind(quadDrawer);
            // The LUT filter's depth, width and height describe the lookup grid: image resolution,
            // column cubes and row cubes.
            quadDrawer.setImageRes(item.getDepth());
            quadDrawer.setColCubes(item.getWidth());
            quadDrawer.setRowCubes(item.getHeight());
            // The filter intensity becomes the opacity of the effect over the input.
            quadDrawer.setOpacity(source.getIntensity());
            quadDrawer.bindBackgroundImage(intermediateBuffer);
            quadDrawer.bindColorImage(maskTexture);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            program.draw();
            destBuffer.copyToTexture();
        } else if (source instanceof PresetFilter) {
            renderShape(destBuffer, intermediateBuffer, (PresetFilter) source, w, h);
            return destBuffer;
        }
        // For any other filter type, destBuffer is returned without being drawn.
        return destBuffer;
    }

    private FramebufferTexture renderShape(FramebufferTexture destBuffer, GlTexture intermediateBuffer, PresetFilter filterItem, int w, int h) {
        try {
            // Failures are reported and a generic error label is posted instead of rethrowing, so
            // a failing tool does not abort the frame.
            FocusRenderer tool = getTool(filterItem.preset);
            tool.render(this, destBuffer, intermediateBuffer, filterItem, w, h);
        } catch (Exception e) {
            ErrorReporter.describe(e);
            EventBus.getDefault().post(new LabelHolder(ResourceHelper.getString(R.string.unknown_error)));
        }
        // This is cleared even after a failure, because it follows the catch.
        needsRedraw2 = false;
        return destBuffer;

    }

    public void onCleanup() {

    }
}
