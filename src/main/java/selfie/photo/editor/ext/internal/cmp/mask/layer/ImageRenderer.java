/*
 * Base for brush-masked layers. It records touch points into a Brush, replays the recorded
 * StrokeSegments with a PathStroker into the state's primaryProperty texture, and draws that
 * texture out as a mask for subclasses to blend with. Drawing is incremental: index and progress
 * persist between frames, so each call continues from where the last one stopped. Flags on
 * BaseBrushState (reversed, locked, pressureSensitive) are set by the brush and loading callbacks
 * and are acted on during the next render. onInitialize must run before drawing because it creates
 * the stroker, pass program and output quad.
 */
package selfie.photo.editor.ext.internal.cmp.mask.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlShapeFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlSplashFilter;
import selfie.photo.editor.ext.internal.cmp.animation.MemoryMonitor;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.animation.Viewport;
import selfie.photo.editor.ext.internal.cmp.render2.RectCalculator;
import selfie.photo.editor.ext.internal.cmp.effect.ComponentProvider;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.item2.BaseBrushState;
import selfie.photo.editor.ext.internal.cmp.canvas.StateListener;
import selfie.photo.editor.ext.internal.cmp.path.PathStroker;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.brush.Brush;
import selfie.photo.editor.brush.StrokeSegment;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.core.opengl.surface.BlendLayer;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.texture.gl.GlTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.other.LabelHolder;

@SuppressLint("WrongThread")
public abstract class ImageRenderer extends AbstractRenderStep implements Renderable, Brush.BrushListener, StateListener {
    private GdlShapeFilter copyProgram;
    private GdlShapeFilter passProgram;

    protected Viewport imageRect;
    public Viewport canvasRect;
    public RecyclableRectF viewport;
    public Matrix transform;
    private BaseBrushState state;
    protected Brush history;

    protected PathStroker drawer;
    /**
     * Holds the two coordinates of one touch point while it is normalized and appended to the
     * stroke.
     */
    protected float[] texCoords;

    private boolean needsRedraw;
    private float progress;
    private int index;
    protected boolean showingWaitHint;
    /**
     * Four x,y corners of the current mask quad, converted in place to GL coordinates before
     * upload.
     */
    private float[] vertices;

    /**
     * Frame quads: frameBuffer covers the full target for subclass blends, while outputBuffer is
     * rebuilt from the vertices on each mask draw.
     */
    private QuadBuffer frameBuffer;
    private QuadBuffer outputBuffer;
    private GdlSplashFilter blendProgram;

    private EditorImageState sizeProvider;

    RectCalculator cropCalculator;

    /**
     * Starts with an empty position, so the first drawHistory call begins at segment 0 with zero
     * progress.
     */
    public ImageRenderer(final Context context, final BaseBrushState brushState) {
        onChanged(StateHandler.getStateHandler(context));
        this.transform = new Matrix();
        this.state = brushState;
        this.history = null;
        this.viewport = RecyclableRectF.acquire();
        this.progress = 0f;
        this.index = 0;
        this.needsRedraw = false;
        this.vertices = new float[8]; // position coordinates
        this.texCoords = new float[2]; // touch point holder
        this.showingWaitHint = false;
        this.sizeProvider = StateHandler.getStateHandler(context).getPersistentState(EditorImageState.class);
        this.history = brushState.getProcessor();
        this.history.getSegments().lock();
        this.history.getSegments().unlock();
        this.cropCalculator = new RectCalculator();
    }

    /**
     * Pending clear or reset requests are applied before drawing, so both require primaryProperty
     * to exist. The returned texture comes from the pool, and the caller must release it.
     */
    public FramebufferTexture renderFrame() {
        if (state.reversed) {
            clearRenderState();
            state.reversed = false;
        }
        if (state.locked) {
            resetState();
            state.locked = false;
        }
        if (isEnabled()) {
            return renderCropped();
        } else {
            FramebufferTexture result = getRenderTarget().obtain(width, height);

            // The disabled branch covers the whole width by height target rather than the crop
            // rectangle.
            RecyclableRectF.rectToPoints(new Rect(0, 0, width, height), vertices);
            QuadBuffer.toGlCoords(vertices, width, height);
            outputBuffer.update(vertices, QuadBuffer.QUAD_TEXTURE_COORDS);
            result.render();

            outputBuffer.bind(passProgram);
            passProgram.bindImage(state.primaryProperty);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            outputBuffer.draw();
            result.copyToTexture();

            return result;
        }
    }

    /**
     * Draws the stroke texture into the display rectangle computed from the image state. Vertices
     * are converted relative to width and height, so a rect of (0,0,width,height) fills the
     * target.
     */
    public FramebufferTexture renderCropped() {
        FramebufferTexture result = getRenderTarget().obtain(width, height);
        final StateHandler handler = getComponentContext();
        final ComponentProvider provider = handler.getPersistentState(ComponentProvider.class);
        final EditorImageState imageState = handler.getPersistentState(EditorImageState.class);
        Rect cropRect = cropCalculator.computeDisplayRect(imageState);
        cropCalculator.computeCropRect(imageState, provider);
        RecyclableRectF.rectToPoints(cropRect, vertices);
        QuadBuffer.toGlCoords(vertices, width, height);
        outputBuffer.update(vertices, QuadBuffer.QUAD_TEXTURE_COORDS);

        result.render();
        outputBuffer.bind(passProgram);
        passProgram.bindImage(state.primaryProperty);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        outputBuffer.draw();
        result.copyToTexture();
        return result;
    }

    /**
     * The copy program, the frame quad and the blend program are each created on first request and
     * reused afterwards.
     */
    public GdlShapeFilter getCopyProgram() {
        if (copyProgram == null) {
            copyProgram = new GdlShapeFilter();
        }
        return copyProgram;
    }

    public QuadBuffer getFrameBuffer() {
        if (frameBuffer == null) {
            frameBuffer = new QuadBuffer(false);
        }
        return frameBuffer;
    }

    public GdlSplashFilter getBlendProgram() {
        if (blendProgram == null) {
            blendProgram = new GdlSplashFilter();
        }
        return blendProgram;
    }

    /**
     * Also true when a fill request is pending, that is, when pressureSensitive is non-null after
     * onClear or onLoadingChanged, even if no segments exist.
     */
    public boolean hasHistory() {
        return history.getSegments().size() != 0 || state.pressureSensitive != null;
    }

    // Whether enough free memory is left to start a new stroke.
    protected boolean isTooLarge() {
        // The threshold is 16 bytes per pixel. For example, at 1000 by 1000 more than 16,000,000
        // bytes must be reported free.
        return MemoryMonitor.getAvailableMemory() > width * height * 4 * 4;
    }

    /**
     * Each of the three buffers is obtained only when null, so repeated calls do not allocate
     * again until releaseBuffers clears them.
     */
    void allocateBuffers() {
        if (state.secondaryProperty == null) {
            state.secondaryProperty = getRenderTarget().obtain(width, height);
        }
        if (state.tertiaryProperty == null) {
            state.tertiaryProperty = getRenderTarget().obtain(width, height);
        }
        if (state.quaternaryProperty == null) {
            state.quaternaryProperty = getRenderTarget().obtain(width, height);
        }
    }

    /**
     * The stroke texture is sized from the source image dimensions, each passed through
     * alignToEight. That matches canvasRect set in setImageRect, so strokes bound to canvasRect
     * map onto this texture.
     */
    public FramebufferTexture ensureSourceTexture() {
        if (this.state.primaryProperty == null) {
            final int w = RecyclableRectF.alignToEight(sizeProvider.getSourceWidth());
            final int h = RecyclableRectF.alignToEight(sizeProvider.getSourceHeight());
            this.state.primaryProperty = getRenderTarget().obtain(w, h);
            this.state.primaryProperty.setFlipped(true);
            this.state.primaryProperty.copyToTexture();
        }
        return this.state.primaryProperty;
    }

    public void redraw() {
        postRefreshEvent();
    }

    /**
     * The reversed and locked checks run before the empty-list return, so a clear or reset takes
     * effect even when no segments remain.
     */
    public void drawHistory() {
        final Brush.SegmentList history = this.history.getSegments();
        if (this.state.reversed) {
            clearRenderState();
            this.state.reversed = false;
        }
        if (this.state.locked) {
            resetState();
            this.state.locked = false;
        }
        if (history.size() == 0) {
            return;
        }
        history.lock();
        // Set when the segment list shrank to index or below. Example: with index 5 and a size of
        // 3, index becomes 2 and progress becomes 0, so segment 2 is redrawn from its start.
        if (this.needsRedraw) {
            this.progress = 0;
            this.index = Math.min(this.index, history.size() - 1);
            this.state.primaryProperty.setFlipped(true);
            this.index = (this.index >= 0) ? this.index : 0;
            this.needsRedraw = false;
            this.state.primaryProperty.copyToTexture();
        }
        // Every segment before the last is drawn completely, and progress is then reset. The loop
        // breaks on the last segment without advancing, so index stays there and progress keeps
        // the value returned by draw. For example, with 3 segments and index 0, segments 0 and 1
        // are finished, and the next call resumes segment 2 as more points arrive.
        for (; this.index < history.size(); this.index++) {
            final StrokeSegment stroke = history.get(this.index);
            this.state.primaryProperty.setFlipped(false);
            this.drawer.bind(stroke, this.canvasRect);
            this.progress = this.drawer.draw(this.transform, this.progress);
            this.state.primaryProperty.copyToTexture();
            if (this.index < history.size() - 1) {
                this.progress = 0;
            } else {
                break;
            }
        }
        history.unlock();
    }

    /**
     * Also drops the stroke texture, so whoever renders next must call ensureSourceTexture and
     * renderHistory before drawing.
     */
    void releaseBuffers() {
        getRenderTarget().release(state.secondaryProperty);
        state.secondaryProperty = null;

        getRenderTarget().release(state.tertiaryProperty);
        state.tertiaryProperty = null;

        getRenderTarget().release(state.quaternaryProperty);
        state.quaternaryProperty = null;

        getRenderTarget().release(state.primaryProperty);
        state.primaryProperty = null;
    }

    @Override
    public void onChanged(final Brush brush) {
        postRefreshEvent();
    }

    @Override
    public void onFinished(final Brush brush) {
        final Brush.SegmentList segments = brush.getSegments();
        segments.lock();
        final int size = segments.size();
        segments.unlock();
        // The segment at the saved index is gone, for example after removal, so the next
        // drawHistory must clamp and restart.
        if (size <= index) {
            needsRedraw = true;
        }
        postRefreshEvent();
    }

    /**
     * The next frame clears the stroke texture and empties the segments. The false flag also makes
     * renderHistory fill with drawFrame(true, false).
     */
    @Override
    public final void onClear() {
        state.reversed = true;
        state.pressureSensitive = false;
        postRefreshEvent();
    }

    /**
     * Returns false for symmetric states and for gestures that are not single-pointer, so other
     * handlers can take them. Single-pointer gestures are always consumed.
     */
    public boolean handleTouch(final TouchGesture touchData) {
        if (state.isSymmetric()) return false;
        if (touchData.getPointerCount() == 1) {
            // A new stroke starts only when enough memory is free. Otherwise the wait label is
            // posted once, and showingWaitHint stays set until a later start succeeds, so every
            // point in the meantime is dropped.
            if (touchData.isFinished()) {
                if (isTooLarge()) {
                    showingWaitHint = false;
                    this.history.startStroke(this.state.registerEventListeners());
                } else {
                    if (!showingWaitHint) {
                        getEventBus().post(new LabelHolder(ResourceHelper.getString(R.string.draw_please_wait)));
                        showingWaitHint = true;
                    }
                    return true;
                }
            }
            if (!showingWaitHint) {
                touchData.getPoint(0, this.texCoords);
                // Touch points are normalized against the on-screen image rectangle before they
                // are stored.
                imageRect.normalizePoints(this.texCoords);
                this.history.addPoints(this.texCoords);
                // When the action equals 1 the stroke is ended, and a successful end requests a
                // refresh.
                if (touchData.getAction() == 1) {
                    if (this.history.endStroke()) {
                        redraw();
                    }
                }
                postRefreshEvent();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onInitialize() {
        new BlendLayer();
        this.passProgram = new GdlShapeFilter();
        float[] srcPoly = new float[]{
                0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 0.0f,
                1.0f, 1.0f
        };
        // Converts the unit square in place to GL coordinates for a 1 by 1 size.
        QuadBuffer.toGlCoords(srcPoly, 1.0f, 1.0f);
        float[] dstPoly = new float[]{
                0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 0.0f,
                1.0f, 1.0f
        };
        // Maps the unit square onto srcPoly as normalized by QuadBuffer.normalizeVertices;
        // PathStroker.draw receives this matrix.
        this.transform.setPolyToPoly(dstPoly, 0, srcPoly, 0, 4);
        this.drawer = new PathStroker();
        this.drawer.init();
        this.outputBuffer = new QuadBuffer(false);
    }

    /**
     * imageRect is the on-screen rect used to normalize touches. canvasRect is the aligned source
     * size that strokes are bound to when drawn.
     */
    @Override
    public void setImageRect(final Rect rect) {
        final int w = RecyclableRectF.alignToEight(sizeProvider.getSourceWidth());
        final int h = RecyclableRectF.alignToEight(sizeProvider.getSourceHeight());
        this.imageRect = new Viewport(rect);
        this.canvasRect = new Viewport(new Rect(0, 0, w, h));
        this.viewport.set(rect);
    }

    /**
     * Same as clearRenderState except that the frame is drawn with drawFrame(true, true).
     */
    public void resetState() {
        progress = 0f;
        index = 0;
        state.primaryProperty.drawFrame(true, true);
        state.primaryProperty.copyToTexture();
        state.getProcessor().getSegments().clear();
    }

    /**
     * Unlike drawHistory, this always replays from segment 0. A pending fill is applied first:
     * false draws drawFrame(true, false), true draws drawFrame(true, true), and null skips both.
     * The last segment keeps its progress, so a following drawHistory continues it.
     */
    public void renderHistory() {
        final Brush.SegmentList history = this.history.getSegments();
        if (state.pressureSensitive != null) {
            if (!state.pressureSensitive) {
                state.primaryProperty.drawFrame(true, false);
                state.primaryProperty.copyToTexture();
            }
            if (state.pressureSensitive) {
                state.primaryProperty.drawFrame(true, true);
                state.primaryProperty.copyToTexture();
            }
        }
        if (history.size() == 0) {
            return;
        }
        history.lock();
        progress = 0f;
        index = 0;
        for (; index < history.size(); index++) {
            final StrokeSegment stroke = history.get(index);
            state.primaryProperty.setFlipped(false);
            drawer.bind(stroke, canvasRect);
            progress = drawer.draw(transform, progress);
            state.primaryProperty.copyToTexture();
            if (index < history.size() - 1) {
                progress = 0;
            } else {
                break;
            }
        }
        history.unlock();
    }

    public void clearRenderState() {
        progress = 0f;
        index = 0;
        state.primaryProperty.drawFrame(true, false);
        state.primaryProperty.copyToTexture();
        state.getProcessor().getSegments().clear();
    }

    @Override
    public void onStrokeAdded(final Brush brush, final StrokeSegment stroke) {
        postRefreshEvent();
    }

    /**
     * The width and height arguments are not used; the size comes from the inherited width and
     * height fields.
     */
    public FramebufferTexture renderAt(final int width, final int height) {
        return renderFrame();
    }

    /**
     * locked makes the next render reset the stroke texture and segments. While processing is
     * running no fill is pending, and once it finishes renderHistory fills with drawFrame(true,
     * true).
     */
    @Override
    public final void onLoadingChanged(final boolean processing) {
        state.locked = true;
        state.locked = true;
        if (processing) {
            state.pressureSensitive = null;
        } else {
            state.pressureSensitive = true;
        }
        postRefreshEvent();
    }

    /**
     * Copies source into the texture through the copy program on the full frame quad, using the
     * given flip setting.
     */
    public FramebufferTexture drawWithMatrix(final FramebufferTexture framebufferTexture, final GlTexture source, final boolean flip) {
        framebufferTexture.setFlipped(flip);
        getFrameBuffer().bind(getCopyProgram());
        getCopyProgram().bindImage(source);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        getFrameBuffer().draw();
        framebufferTexture.copyToTexture();
        return framebufferTexture;
    }

    @Override
    public void reset() {
        releaseBuffers();
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean onLongPress(final TouchGesture touchDraw) {
        return true;
    }
}
