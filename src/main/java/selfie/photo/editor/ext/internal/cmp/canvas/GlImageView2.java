/*
 * Draws brush strokes from the shared Brush into an offscreen framebuffer texture and composites
 * that texture over the edited image, either on screen or during export. Single-pointer gestures
 * start a stroke after a memory check, feed normalized touch points into the Brush, and end the
 * stroke on finger-up. The Brush listener callbacks then request a redraw. Each render resumes
 * from the segment index and progress left by the previous one, so only newly added points are
 * drawn unless a removal forces a full redraw. GL objects are created in onFirstFrame, and
 * setImageRect must run before touches or rendering because it builds the viewports both use.
 */
package selfie.photo.editor.ext.internal.cmp.canvas;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.view.MotionEvent;
import android.widget.Toast;

import java.util.ArrayList;

import selfie.photo.editor.R;
import selfie.photo.editor.core.opengl.surface.BlendLayer;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.brush.Brush;
import selfie.photo.editor.brush.StrokeSegment;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.geometry2.RotatableMatrix;
import selfie.photo.editor.texture.gl.impl.BitmapTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlShapeFilter;
import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.ext.internal.cmp.animation.MemoryMonitor;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.animation.Viewport;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.effect.ComponentProvider;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.item2.CanvasModel;
import selfie.photo.editor.ext.internal.cmp.render2.RectCalculator;
import selfie.photo.editor.ext.internal.component.render.ResourceHolder;
import selfie.photo.editor.ext.internal.cmp.render.overlay.BaseRenderView;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.brush2.StrokeRenderer;

public class GlImageView2 extends BaseRenderView
        implements Renderable, Brush.BrushListener
{
    private EditorImageState imageState;
    protected Brush layers = null;
    private FramebufferTexture texture;
    RectCalculator rectCalculator;
    private QuadBuffer quad;
    private GdlShapeFilter program;
    private StrokeRenderer renderer;
    private CanvasModel editorContext;
    private BlendLayer framebuffer, blendFramebuffer;
    private Viewport canvasRect, imageRect3;
    /**
     * Static, so every instance shares it. onFirstFrame overwrites it with the mapping from the
     * unit square to GL coordinates, and render passes it to the stroke renderer.
     */
    private static Matrix texCoordMatrix = new Matrix();
    private RecyclableRectF glRect = RecyclableRectF.acquire();
    /**
     * How far the renderer got along the segment at layerIndex, as returned by
     * StrokeRenderer.draw; the next render continues from here.
     */
    private float progress = 0;
    /**
     * Index of the segment still being drawn. render leaves it on the last segment instead of
     * moving past it, so points appended to the current stroke are picked up later.
     */
    private int layerIndex = 0;
    /**
     * Set by onFinished when the segment count no longer reaches layerIndex; render then redraws
     * every segment from scratch.
     */
    private boolean dirty2 = false;
    boolean firstDraw = true;
    /**
     * Four x,y corner pairs reused by render for the quad vertices.
     */
    private float[] pointsBuffer = new float[8];
    private float[] touchPoints = new float[2];
    /**
     * Once set, touch points are ignored for the rest of the gesture. It is cleared only when a
     * later stroke start passes the memory check.
     */
    protected boolean toastShown = false;

    public GlImageView2(Context context, CanvasModel editorContext)
    {
        super(context);
        new ArrayList<>();
        this.editorContext = editorContext;
        imageState = editorContext.getState(EditorImageState.class);
        layers = editorContext.getProcessor();
        layers.getSegments().lock();
        layers.getSegments().size();
        layers.getSegments().unlock();
        // A zero pivot makes view scaling and rotation act around the top-left corner.
        setPivotX(0);
        setPivotY(0);
        // The view draws nothing through the normal View drawing path; output comes from render.
        onTransformChanged();
        rectCalculator = new RectCalculator();
    }

    private boolean hasMemoryBudget()
    {
        // Example: a 1000 x 800 image rect needs more than 1000 * 800 * 4 * 4 = 12,800,000
        // available.
        return MemoryMonitor.getAvailableMemory() > imageRect.width() * imageRect.height() * 4 * 4;
    }

    private void drawSourceToFramebuffer()
    {
        final RecyclableRectF bounds = RecyclableRectF.acquire();
        // Uses the controller fetched in onStateAttached, so state must be attached before any
        // on-screen render.
        blendFramebuffer.setBounds(controller.applyTransform(transformation, bounds), imageRect.width(), imageRect.height());
        bounds.recycle();
    }

    @Override
    protected void onStateAttached(final StateHandler stateHandler)
    {
        super.onStateAttached(stateHandler);
        controller = stateHandler.getState(CanvasController.class);
    }

    @Override
    public void onFinished(final Brush item)
    {
        DebugLog.logValues("GlDraw", "changed");
        final Brush.SegmentList layers = item.getSegments();
        layers.lock();
        final int count = layers.size();
        layers.unlock();

        // Example: with layerIndex 2, removing a stroke leaves 2 segments at indices 0 and 1. The
        // saved index then points past the end, so incremental drawing cannot continue.
        if(count <= layerIndex)
            dirty2 = true; //possible, there we need full redraw
        requestRedraw();
    }

    @Override
    public boolean onScale(TouchGesture event)
    {
        if(!editorContext.isEnabled())
            return false;

        if(event.getPointerCount() == 1)
        {
            // A new stroke is begun only when isFinished reports true. Later events of the same
            // gesture just add points.
            if(event.isFinished()) //check mem budget
            {
                if(!hasMemoryBudget())
                {
                    if(!toastShown)
                    {
                        Toast.makeText(getContext(), R.string.draw_please_wait, Toast.LENGTH_SHORT).show();
                        toastShown = true;
                    }
                    // The event is still consumed, so nothing else handles this gesture.
                    return true; //not enough memory for a new stroke, don't draw anything
                }

                toastShown = false;
                layers.startStroke(editorContext.registerEventListeners()); //start new layer
            }

            if(!toastShown)
            {
                final float[] srcPoints = touchPoints;
                event.getPoint(0, srcPoints);
                // Converts screen coordinates into the space of the rect given to setImageRect
                // before they are stored in the Brush.
                imageRect3.normalizePoints(srcPoints);
                layers.addPoints(srcPoints);

                // endStroke is called only on finger-up, and onDrawFinished runs only if endStroke
                // returns true.
                if(event.getAction() == MotionEvent.ACTION_UP && layers.endStroke())
                    onDrawFinished();

                requestRedraw();
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Any two instances of exactly this class compare equal; subclasses never do.
        return obj != null && obj.getClass() == GlImageView2.class;
    }

    @Override
    public void onFirstFrame()
    {
        framebuffer = new BlendLayer();
        blendFramebuffer = new BlendLayer();
        program = new GdlShapeFilter();
        new BitmapTexture().setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        // The stroke texture uses the sizes returned by alignToEight for the source dimensions,
        // matching canvasRect in setImageRect.
        int width = RecyclableRectF.alignToEight(imageState.getSourceWidth());
        int height = RecyclableRectF.alignToEight(imageState.getSourceHeight());
        texture = new FramebufferTexture(width, height);
        texture.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        final float[] verts = new float[]{0, 0, 0, 1, 1, 0, 1, 1};
        QuadBuffer.toGlCoords(verts, 1, 1);
        final float[] coords = new float[]{0, 0, 0, 1, 1, 0, 1, 1};
        // Maps the unit-square texture coordinates onto the same corners converted to GL space.
        texCoordMatrix.setPolyToPoly(coords, 0, verts, 0, 4);

        renderer = new StrokeRenderer();
        renderer.initStroke();

        quad = new QuadBuffer(false);
        new QuadBuffer(true);
    }

    public void onTransformChanged()
    {
        setWillNotDraw(true);
    }

    public void onDrawFinished()
    {
        DebugLog.logValues("GlDraw", "Finished");
        requestRedraw();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registration is paired with removal on detach, so a detached view gets no Brush
        // callbacks.
        layers.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        layers.removeListener(this);
    }

    @Override
    public void setImageRect(Rect newPaintRect)
    {
        int width = RecyclableRectF.alignToEight(imageState.getSourceWidth());
        int height = RecyclableRectF.alignToEight(imageState.getSourceHeight());
        // imageRect3 normalizes touch input, while canvasRect tells the renderer the size of the
        // stroke texture.
        imageRect3 = new Viewport(newPaintRect);
        canvasRect = new Viewport(new Rect(0, 0, width, height));
        glRect.set(newPaintRect);
    }

    @Override
    public void onChanged(final Brush item)
    {
        requestRedraw();
    }

    @Override
    public void onStrokeAdded(Brush layer, StrokeSegment segment)
    {
        DebugLog.logValues("GlDraw", "create");
        requestRedraw();
    }

    @Override
    protected ResourceHolder render(final ResourceHolder inputHolder)
    {
       final Brush.SegmentList layers = this.layers.getSegments();
       if(layers.size() == 0)
           return inputHolder;

       layers.lock();

        if(isExportMode())
            inputHolder.texture.copyToTexture();

        framebuffer.enable();
        // Both counters are reset before the loop below, so it starts at segment 0 with zero
        // progress.
        if(dirty2) // last layer was removed, need to redraw all
        {
            progress = 0;
            // The texture is cleared, so every remaining segment is drawn again from its first
            // point.
            layerIndex = 0;
            texture.setFlipped(true);
            dirty2 = false;
            texture.copyToTexture();
        }

        // Every segment before the last is drawn completely, with progress reset to 0 for the next
        // one. The last segment is drawn from the saved progress and the loop breaks without
        // incrementing layerIndex.
        for(; layerIndex < layers.size(); ++layerIndex)
        {
            if(firstDraw)
            {
                // Only the very first segment ever drawn gets the flipped setting. Every later
                // copy is unflipped.
                texture.setFlipped(true);
                firstDraw = false;
            }
            else
            {
                texture.setFlipped(false);
            }
            final StrokeSegment segment = layers.get(layerIndex);
            renderer.setSegment(segment, canvasRect);
            progress = renderer.draw(texCoordMatrix, progress, editorContext);
            texture.copyToTexture();

            if(layerIndex < layers.size() - 1)
            {
                progress = 0;
                continue;
            }

            break;
        }

        if (isExportMode())
        {
            // map the source rect from screen space into the canvas rect before drawing the strokes
            inputHolder.texture.setFlipped(false);
            StateHandler stateHandler = getStateHandler();
            ComponentProvider provider = stateHandler.getPersistentState(ComponentProvider.class);
            EditorImageState state = stateHandler.getPersistentState(EditorImageState.class);
            Rect sourceRect = rectCalculator.computeDisplayRect(state);
            Rect canvasRect = rectCalculator.computeCropRect(state, provider);
            RotatableMatrix imageToScreen = rectCalculator.computeMatrix(provider, sourceRect);
            // The inverse of the image-to-screen matrix, moved so that the crop rect's top-left
            // corner becomes the origin.
            Matrix screenToImage = new RotatableMatrix();
            imageToScreen.getInverse().invert(screenToImage);
            screenToImage.postTranslate(-canvasRect.left, -canvasRect.top);

            RecyclableRectF sourceRectF = new RecyclableRectF(sourceRect);
            sourceRectF.writeCorners(pointsBuffer);
            screenToImage.mapPoints(pointsBuffer);
            // The corners are converted relative to the crop rect size, so the stroke texture
            // lines up with the exported crop.
            QuadBuffer.toGlCoords(pointsBuffer, canvasRect.width(), canvasRect.height());
            quad.update(pointsBuffer, QuadBuffer.QUAD_TEXTURE_COORDS);
            quad.bind(program);
            program.bindImage(texture);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            quad.draw();
        }
        else
        {
            glRect.writeCorners(pointsBuffer);
            transformation.mapPoints(pointsBuffer);
            QuadBuffer.toGlCoords(pointsBuffer, imageRect.width(), imageRect.height());
            quad.update(pointsBuffer, QuadBuffer.QUAD_TEXTURE_COORDS);

            drawSourceToFramebuffer();
            blendFramebuffer.enable();

            // Each output equals source times destination plus destination, so strokes brighten
            // the image in proportion to its own colour.
            GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ONE);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            quad.bind(program);
            program.bindImage(texture);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            quad.draw();
            blendFramebuffer.disable();
            // Restores premultiplied-alpha blending for whatever draws next.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        layers.unlock();

        return inputHolder;
    }

    @Override
    public boolean isReady()
    {
        // Always false, whatever state the strokes are in.
        return false;
    }
}
