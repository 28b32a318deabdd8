/*
 * Collects single-finger touch points into a shared Brush and replays the brush's stroke segments
 * through a PathStroker into the drawing texture held by the brush state. It can also copy that
 * texture into pooled framebuffers sized to the image rect. Touches go through handleTouch into
 * Brush.startStroke, addPoints and endStroke, while Brush callbacks and touches call
 * requestRedraw. renderHistory then draws segments from the saved index onward, so only new work
 * is stroked. Flags on the shared state (reversed, locked, pressureSensitive) are set by
 * onTransformChanged and requestReset and applied later, during rendering. onFirstFrame must run
 * before any drawing because it creates the renderer, shader and quad.
 */
package selfie.photo.editor.ext.internal.cmp.canvas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.view.MotionEvent;
import android.widget.Toast;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlShapeFilter;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlSplashFilter;
import selfie.photo.editor.ext.internal.cmp.animation.MemoryMonitor;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.animation.Viewport;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.effect.ComponentProvider;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.item2.BaseBrushState;
import selfie.photo.editor.ext.internal.cmp.render2.RectCalculator;
import selfie.photo.editor.ext.internal.cmp.path.PathStroker;
import selfie.photo.editor.ext.internal.cmp.render.overlay.BaseRenderView;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.brush.Brush;
import selfie.photo.editor.brush.StrokeSegment;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.core.opengl.surface.BlendLayer;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

/**
 * Draw layer that records brush strokes as segments and replays them into state.primaryProperty; the
 * brush state outlives this view.
 */
@SuppressLint("WrongThread")
public abstract class BaseDrawView extends BaseRenderView implements Renderable, Brush.BrushListener {
    /**
     * Viewport over the source size rounded by alignToEight. Each segment is bound against it when
     * stroked, so it matches the size of the texture from getDrawTexture.
     */
    public Viewport relativeBuffer;
    public Matrix matrix = new Matrix();
    public RecyclableRectF rect;
    /**
     * Viewport over the on-screen image rect. handleTouch uses it to normalize raw touch
     * coordinates before they reach the brush.
     */
    protected Viewport imageBounds;
    RectCalculator rectMapper;
    /**
     * Created in onFirstFrame and null before it, so neither replay loop may run earlier.
     */
    protected PathStroker renderer;
    /**
     * Two-element scratch buffer that is overwritten on every accepted touch event.
     */
    protected float[] touchPoint;
    /**
     * Set after the "please wait" toast has been shown. It blocks further toasts and drops points
     * until a stroke start passes the memory check.
     */
    protected boolean waiting;
    /**
     * Taken from the state, so recorded strokes outlive this view. The view listens to it only
     * while attached to a window.
     */
    protected Brush history;
    protected FramebufferTexture splashBuffer;
    /**
     * Position of the next segment to draw. Segments before it are taken as already drawn into the
     * texture.
     */
    private int index;
    private BaseBrushState state;
    /**
     * Value returned by PathStroker.draw, fed back into the next draw of the same segment. It is
     * reset to 0 when moving to another segment.
     */
    private float delta;
    /**
     * Scratch array of four x,y corners, reused for every quad built here.
     */
    private float[] quadVertices;
    /**
     * Set when the brush holds no more segments than index, so renderHistory clamps index back
     * into range.
     */
    private boolean rewind;
    private GdlShapeFilter normalScript;
    private GdlShapeFilter drawScript;
    private QuadBuffer normalShape;
    private GdlSplashFilter splashScript;
    private QuadBuffer shape;
    private EditorImageState dimens;

    /**
     * The brush comes from the state, not from here, so views built on the same state share
     * strokes. A pivot of 0,0 makes scale and rotation act about the top-left corner.
     */
    public BaseDrawView(Context context, BaseBrushState state) {
        super(context);
        this.state = state;
        history = null;
        rect = RecyclableRectF.acquire();
        delta = 0;
        index = 0;
        rewind = false;
        this.quadVertices = new float[8];
        touchPoint = new float[2];
        waiting = false;
        dimens = StateHandler.getStateHandler(context).getPersistentState(EditorImageState.class);
        history = state.getProcessor();
        history.getSegments().lock();
        history.getSegments().unlock();
        setPivotX(0);
        setPivotY(0);
        setupView();
        rectMapper = new RectCalculator();
    }

    @Override
    protected void onStateAttached(StateHandler stateHandler) {
        super.onStateAttached(stateHandler);
        controller = stateHandler.getState(CanvasController.class);
    }

    @Override
    public boolean onScroll(TouchGesture touch) {
        return true;
    }

    /**
     * Marks a rewind when the segment count has dropped to index or below, for example index 3
     * with a size of 2. The count is read under the list lock.
     */
    @Override
    public void onFinished(Brush processor) {
        Brush.SegmentList segments = processor.getSegments();
        segments.lock();
        final int entityCount = segments.size();
        segments.unlock();
        if (entityCount <= index) {
            rewind = true;
        }
        requestRedraw();
    }

    /**
     * Only single-pointer gestures are consumed. Symmetric mode declines every touch so that
     * another handler can take it.
     */
    public boolean handleTouch(TouchGesture touch) {
        if (state.isSymmetric()) {
            return false;
        }
        if (touch.getPointerCount() == 1) {
            if (touch.isFinished()) {
                // A stroke starts only when isMemoryExceeded returns true, meaning available
                // memory is above 16 bytes per image pixel. Otherwise the toast is shown once and
                // the event is consumed with no points.
                if (!isMemoryExceeded()) {
                    if (!waiting) {
                        Toast.makeText(getContext(), R.string.draw_please_wait, Toast.LENGTH_SHORT).show();
                        waiting = true;
                    }
                    return true;
                } else {
                    waiting = false;
                    history.startStroke(state.registerEventListeners());
                }
            }
            // While waiting, points are dropped, so no points are added without a startStroke.
            if (!waiting) {
                touch.getPoint(0, touchPoint);
                imageBounds.normalizePoints(touchPoint);
                history.addPoints(touchPoint);
                boolean wasFinished = touch.getAction() == MotionEvent.ACTION_UP;
                // ACTION_UP closes the stroke. A render is requested only when endStroke reports
                // that the stroke was kept.
                if (wasFinished) {
                    boolean added = history.endStroke();
                    if (added) {
                        requestRender();
                    }
                }
                requestRedraw();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onFirstFrame() {
        new BlendLayer();
        drawScript = new GdlShapeFilter();
        // yDownQuad is converted in place to GL coordinates for a 1x1 size. The matrix then maps
        // the plain unit-square corners onto those GL corners, and both replay loops pass it to
        // renderer.draw.
        final float[] yDownQuad = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
        QuadBuffer.toGlCoords(yDownQuad, 1, 1);
        final float[] xyQuad = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
        matrix.setPolyToPoly(xyQuad, 0, yDownQuad, 0, 4);

        renderer = new PathStroker();
        renderer.init();
        shape = new QuadBuffer(false);
    }


    /**
     * Renders the drawing texture into a pooled texture of the image rect's size.
     * In export mode the export variant is used instead.
     */
    public FramebufferTexture getFixedSizeOfTexture() {
        // Pending resets are applied first so that the copied texture already shows the cleared
        // canvas.
        if (state.reversed) {
            resetTexture();
            state.reversed = false;
        }
        if (state.locked) {
            resetCanvas();
            state.locked = false;
        }


        if (isExportMode()) {
            return getFixedSizeOfTextureExport();
        }


        FramebufferTexture shapeSteps = getExportTextPool().obtain(imageRect.width(), imageRect.height());
        // The quad spans 0,0 to the image width and height and is converted against that same
        // size, so it fills the whole pooled framebuffer.
        RecyclableRectF.rectToPoints(new Rect(0, 0, imageRect.width(), imageRect.height()), quadVertices);
        QuadBuffer.toGlCoords(quadVertices, imageRect.width(), imageRect.height());
        shape.update(quadVertices, QuadBuffer.QUAD_TEXTURE_COORDS);
        shapeSteps.render();
        shape.bind(drawScript);
        drawScript.bindImage(state.primaryProperty);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        shape.draw();
        shapeSteps.copyToTexture();
        return shapeSteps;
    }

    /**
     * Uses the same drawing pipeline as getFixedSizeOfTexture, but the quad covers the display
     * rect from RectCalculator, converted against the image rect size. Pending reset flags are not
     * applied on this path.
     */
    public FramebufferTexture getFixedSizeOfTextureExport() {
        FramebufferTexture shapeSteps = getExportTextPool().obtain(imageRect.width(), imageRect.height());
        StateHandler sh = getStateHandler();
        ComponentProvider cp = sh.getPersistentState(ComponentProvider.class);
        EditorImageState dimens = sh.getPersistentState(EditorImageState.class);
        Rect r = rectMapper.computeDisplayRect(dimens);
        rectMapper.computeCropRect(dimens, cp);
        RecyclableRectF.rectToPoints(r, quadVertices);
        QuadBuffer.toGlCoords(quadVertices, imageRect.width(), imageRect.height());
        shape.update(quadVertices, QuadBuffer.QUAD_TEXTURE_COORDS);
        shapeSteps.render();
        shape.bind(drawScript);
        drawScript.bindImage(state.primaryProperty);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        shape.draw();
        shapeSteps.copyToTexture();
        return shapeSteps;
    }

    /**
     * Created on first call and reused afterwards, as are the normal shape and splash script
     * below.
     */
    public GdlShapeFilter getNormalScript() {
        if (normalScript == null) {
            normalScript = new GdlShapeFilter();
        }
        return normalScript;
    }

    public QuadBuffer getNormalShape() {
        if (normalShape == null) {
            normalShape = new QuadBuffer(false);
        }
        return normalShape;
    }

    public Viewport getRelativeBufferContext() {
        return relativeBuffer;
    }

    /**
     * Sized from imageRect on first call only. Later image-rect changes do not resize an existing
     * buffer.
     */
    public FramebufferTexture getSplashFB() {
        if (splashBuffer == null) {
            splashBuffer = new FramebufferTexture(imageRect.width(), imageRect.height());
            splashBuffer.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        }
        return splashBuffer;
    }

    public GdlSplashFilter getSplashScript() {
        if (splashScript == null) {
            splashScript = new GdlSplashFilter();
        }
        return splashScript;
    }

    @Override
    public void requestRedraw() {
        markDirty();
        super.requestRedraw();
    }

    /**
     * The next renderHistory or getFixedSizeOfTexture clears the texture with drawFrame(true,
     * false) and drops every segment. A pressureSensitive value of false makes drawAll clear the
     * same way.
     */
    public final void onTransformChanged() {
        state.reversed = true;
        state.pressureSensitive = false;
        requestRedraw();
    }

    /**
     * Same as resetTexture except that the second drawFrame argument is true. Zeroing index and
     * delta restarts replay from the first segment.
     */
    public void resetCanvas() {
        delta = 0;
        index = 0;
        state.primaryProperty.drawFrame(true, true);
        state.primaryProperty.copyToTexture();
        state.getProcessor().getSegments().clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        history.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        history.removeListener(this);
    }

    /**
     * pressureSensitive is tri-state here. Null skips clearing, false clears with drawFrame(true,
     * false), and true clears with drawFrame(true, true). Every segment is then replayed from
     * index 0.
     */
    public void drawAll() {
        Brush.SegmentList segments = history.getSegments();
        Boolean pressureSensitiveRevert = state.pressureSensitive;
        if (pressureSensitiveRevert != null) {
            if (!pressureSensitiveRevert) {
                state.primaryProperty.drawFrame(true, false);
                state.primaryProperty.copyToTexture();
            }
            if (state.pressureSensitive) {
                state.primaryProperty.drawFrame(true, true);
                state.primaryProperty.copyToTexture();
            }
        }
        if (segments.size() == 0) {
            return;
        }
        segments.lock();
        delta = 0;
        index = 0;
        // Each segment is drawn and copied in turn, but index stops at the last segment rather
        // than at the size. With 3 segments, for example, index ends at 2 and keeps segment 2's
        // delta, so the next renderHistory continues that segment.
        while (index < segments.size()) {
            state.primaryProperty.setFlipped(false);
            final StrokeSegment segment = segments.get(index);
            renderer.bind(segment, relativeBuffer);
            delta = renderer.draw(matrix, delta);
            state.primaryProperty.copyToTexture();
            if (index < segments.size() - 1) {
                delta = 0;
                index += 1;
                continue;
            }
            break;
        }
        segments.unlock();
    }

    public void resetTexture() {
        delta = 0;
        index = 0;
        state.primaryProperty.drawFrame(true, false);
        state.primaryProperty.copyToTexture();
        state.getProcessor().getSegments().clear();
    }

    /**
     * Compares available memory with width × height × 16, computed in int arithmetic. For a
     * 1000x1000 rect, the limit is 16,000,000.
     */
    protected boolean isMemoryExceeded() {
        return MemoryMonitor.getAvailableMemory() > imageRect.width() * imageRect.height() * 4 * 4;
    }

    /**
     * Called from the constructor. It turns off both the view's own drawing and its UI drawing.
     */
    public void setupView() {
        setWillNotDraw(true);
        setWillDrawUi(false);
    }

    /**
     * Touch normalization uses the screen rect, while stroking uses the aligned source size, so
     * strokes keep image resolution whatever the display size.
     */
    @Override
    public void setImageRect(Rect rect) {
        int dw = dimens.getSourceWidth();
        int dh = dimens.getSourceHeight();
        int xdw = RecyclableRectF.alignToEight(dw);
        int xdh = RecyclableRectF.alignToEight(dh);
        imageBounds = new Viewport(rect);
        relativeBuffer = new Viewport(new Rect(0, 0, xdw, xdh));
        this.rect.set(rect);
    }

    /**
     * Each texture is obtained only when null, so repeated calls reuse the existing ones.
     * releaseBuffers returns all of them.
     */
    void allocateBuffers() {
        if (state.secondaryProperty == null) {
            state.secondaryProperty = getExportTextPool().obtain(imageRect.width(), imageRect.height());
        }
        if (state.tertiaryProperty == null) {
            state.tertiaryProperty = getExportTextPool().obtain(imageRect.width(), imageRect.height());
        }
        if (state.quaternaryProperty == null) {
            state.quaternaryProperty = getExportTextPool().obtain(imageRect.width(), imageRect.height());
        }
    }

    /**
     * Obtained lazily at the aligned source size, the same size as relativeBuffer, so bound
     * segments map onto it.
     */
    public FramebufferTexture getDrawTexture() {
        if (state.primaryProperty == null) {
            int sourceWidth = dimens.getSourceWidth();
            int sourceHeight = dimens.getSourceHeight();
            sourceWidth = RecyclableRectF.alignToEight(sourceWidth);
            sourceHeight = RecyclableRectF.alignToEight(sourceHeight);
            state.primaryProperty = getExportTextPool().obtain(sourceWidth, sourceHeight);
            state.primaryProperty.setFlipped(true);
            state.primaryProperty.copyToTexture();
        }
        return state.primaryProperty;
    }

    public void requestRender() {
        requestRedraw();
    }

    /**
     * Draws incrementally from index after applying pending resets.
     */
    public void renderHistory() {
        Brush.SegmentList segments = history.getSegments();
        if (state.reversed) {
            resetTexture();
            state.reversed = false;
        }
        if (state.locked) {
            resetCanvas();
            state.locked = false;
        }
        if (segments.size() == 0) {
            return;
        }
        segments.lock();
        // A rewind clamps index to the last valid segment, for example index 5 with 3 segments
        // gives 2, and restarts that segment with a delta of 0.
        if (rewind) {
            delta = 0;
            index = Math.min(index, segments.size() - 1);
            state.primaryProperty.setFlipped(true);
            index = Math.max(index, 0);
            rewind = false;
            state.primaryProperty.copyToTexture();
        }
        while (index < segments.size()) {
            state.primaryProperty.setFlipped(false);
            final StrokeSegment segment = segments.get(index);
            renderer.bind(segment, relativeBuffer);
            delta = renderer.draw(matrix, delta);
            state.primaryProperty.copyToTexture();
            if (index < segments.size() - 1) {
                delta = 0;
                index += 1;
                continue;
            }
            break;
        }
        segments.unlock();
    }

    /**
     * Returns all four state textures to the pool and nulls them, including the primary one. The
     * next getDrawTexture therefore obtains a fresh, empty texture.
     */
    void releaseBuffers() {
        getExportTextPool().release(state.secondaryProperty);
        state.secondaryProperty = null;
        getExportTextPool().release(state.tertiaryProperty);
        state.tertiaryProperty = null;
        getExportTextPool().release(state.quaternaryProperty);
        state.quaternaryProperty = null;
        getExportTextPool().release(state.primaryProperty);
        state.primaryProperty = null;
    }

    @Override
    public void onChanged(Brush processor) {
        requestRedraw();
    }

    @Override
    public void onStrokeAdded(Brush processor, StrokeSegment stroke) {
        requestRedraw();
    }

    /**
     * Ignores the requested size and returns the image-rect-sized copy.
     */
    public FramebufferTexture obtainTexture(int width, int height) {
        return getFixedSizeOfTexture();
    }

    /**
     * Sets locked, so the next render pass calls resetCanvas. A true argument stores null so that
     * drawAll skips clearing; a false argument stores true so that drawAll clears with
     * drawFrame(true, true).
     */
    public final void requestReset(boolean pressureSensitive) {
        state.locked = true;
        if (pressureSensitive) {
            state.pressureSensitive = null;
        } else {
            state.pressureSensitive = true;
        }
        requestRedraw();
    }

    /**
     * Only releases textures. The brush's segments stay in place.
     */
    @Override
    public void reset() {
        releaseBuffers();
    }
}
