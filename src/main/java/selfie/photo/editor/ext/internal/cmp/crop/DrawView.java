/*
 * Renders the strokes of a shared Brush over the edited image with OpenGL, drawing them into
 * off-screen textures a slice at a time. Single-pointer touches are mapped into the image viewport
 * and passed to the Brush, and Brush callbacks request redraws. In render, segments are drawn into
 * tempBuffer and composited into strokeBuffer, which is then drawn onto the front layer through a
 * quad placed by the current transformation, with any partly drawn segment on top. onFirstFrame
 * and setImageRect create the buffers and viewports that render and onScale use, and every read of
 * the segment list sits between lock and unlock.
 */
package selfie.photo.editor.ext.internal.cmp.crop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.widget.Toast;

import selfie.photo.editor.R;
import selfie.photo.editor.brush.Brush;
import selfie.photo.editor.brush.StrokeSegment;
import selfie.photo.editor.ext.external.executor.platform.scrt.GdlShapeFilter;
import selfie.photo.editor.ext.internal.cmp.animation.DebugLog;
import selfie.photo.editor.ext.internal.cmp.animation.MemoryMonitor;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.animation.Viewport;
import selfie.photo.editor.ext.internal.cmp.effect.EditorImageState;
import selfie.photo.editor.ext.internal.cmp.item2.CanvasSurfaceState;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.path.PathStroker;
import selfie.photo.editor.ext.internal.cmp.render.overlay.BaseRenderView;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.component.render.ResourceHolder;
import selfie.photo.editor.core.opengl.surface.BlendLayer;
import selfie.photo.editor.opengl.QuadBuffer;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.texture.gl.impl.BitmapTexture;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;

public class DrawView extends BaseRenderView implements Renderable, Brush.BrushListener {
    /**
     * Taken from the host; this view is added as its listener while attached to a window.
     */
    protected Brush document = null;
    /**
     * This matrix is static and shared by all instances. Each onFirstFrame call overwrites it.
     */
    private static Matrix textureMatrix = new Matrix();
    private BlendLayer frontLayer;
    private BlendLayer backLayer;
    private FramebufferTexture tempBuffer;
    /**
     * How far drawPartial has got through the current segment; zero means not started, and a
     * nonzero value at the end of render causes tempBuffer to be drawn over strokeBuffer.
     */
    private float strokeProgress = 0;
    private Viewport imageBounds, textureBounds;
    /**
     * Holds the segments already composited; it is drawn onto the front layer every frame.
     */
    private FramebufferTexture strokeBuffer;

    /**
     * Set to imageRect in setImageRect; its corners, mapped by the transformation, become the
     * display quad.
     */
    private RecyclableRectF viewTransform = RecyclableRectF.acquire();

    private PathStroker strokeRenderer;
    private GdlShapeFilter blitter;
    /**
     * Index of the next segment to draw; segments below it are already in strokeBuffer.
     */
    private int currentIndex = 0;
    /**
     * Set by onFinished when the list has no more segments than currentIndex; the next render then
     * resets progress and the index.
     */
    private boolean historyChanged = false;
    /**
     * Budget units spent across frames; it returns to zero only when a persistable segment was
     * drawn and isMemoryLow returns true.
     */
    private int elapsedBudget = 0;
    private float[] quadPoints = new float[8];
    private float[] touchPoint = new float[2];
    /**
     * While true, no repeat toast is shown and incoming points are ignored.
     */
    protected boolean memoryWarned = false;
    private QuadBuffer displayQuad;
    private QuadBuffer strokeQuad;
    /**
     * Last index at construction; with an empty list it is -1, so every completed segment
     * qualifies.
     */
    private int persistFrom = 0;
    /**
     * A one-element array so that drawPartial can lower the budget in place; render resets it to
     * 5000 each frame.
     */
    private final int[] remaining = {5000};
    private EditorImageState imageInfo;
    private CanvasSurfaceState host;

    public DrawView(Context context, CanvasSurfaceState host) {
        super(context);
        this.host = host;
        // The segment list is shared with the Brush, so its size is read under the lock.
        this.imageInfo = host.getState(EditorImageState.class);
        document = host.getProcessor();
        document.getSegments().lock();
        persistFrom = document.getSegments().size() - 1;
        document.getSegments().unlock();
        setPivotX(0);
        setPivotY(0);

        onTransformChanged();
    }


    @Override
    protected void onStateAttached(StateHandler host) {
        super.onStateAttached(host);
        controller = host.getState(CanvasController.class);
    }


    /**
     * Returns true when available memory is greater than width × height × 16 bytes; a 1000×1000
     * rect needs 16,000,000.
     */
    private boolean isMemoryLow() {
        int pixels = (int) (imageRect.width() * imageRect.height());
        int required = pixels * 4 * 4;
        long memLeft = MemoryMonitor.getAvailableMemory();
        return memLeft > required;
    }

    private void renderToLayer() {
        RecyclableRectF surface = RecyclableRectF.acquire();

        // The controller turns the transformation into the layer bounds; surface is only scratch
        // space and is recycled right after.
        frontLayer.setBounds(controller.applyTransform(transformation, surface), imageRect.width(), imageRect.height());

        surface.recycle();
    }

    @Override
    protected ResourceHolder render(ResourceHolder buffers) {

        backLayer.enable();
        Brush.SegmentList strokes = document.getSegments();
        strokes.lock();

        StrokeSegment lastPersisted = null;

        // If the document has changed reset the target and render all segments again
        if(historyChanged) {
            strokeProgress = 0;
            strokeBuffer.setFlipped(true);

            // Bring the current index in range if required because the document might have changed length
            currentIndex = Math.min(currentIndex, strokes.size() - 1);

            // Rewind to the first segment
            for(; currentIndex > 0; --currentIndex) {
            }

            // An empty list makes the min above -1, which is clamped back to 0.
            if(currentIndex < 0) currentIndex = 0;
            historyChanged = false;
            strokeBuffer.copyToTexture();
        }

        boolean drawComplete = true;
        remaining[0] = 5000;
        // Draw remaining in current budget
        for(; currentIndex < strokes.size(); ) {
            tempBuffer.setFlipped(strokeProgress == 0);
            StrokeSegment segment = strokes.get(currentIndex);
            strokeRenderer.bind(segment, textureBounds);
            // Resumes the bound segment at strokeProgress, subtracts what it used from
            // remaining[0] and returns the new progress.
            strokeProgress = strokeRenderer.drawPartial(textureMatrix, strokeProgress, remaining);
            // Stops when the budget is overdrawn or on the last segment, so the last segment stays
            // in tempBuffer and is not composited here; with three segments and ample budget,
            // segments 0 and 1 are composited and the loop stops at 2.
            if(remaining[0] < 0 || currentIndex >= strokes.size() - 1) {
                drawComplete = false;
                // With remaining[0] at -200, 5200 units are added.
                elapsedBudget += (5000 - remaining[0]);
                tempBuffer.copyToTexture();

                break;
            }

            // The next segment starts from its beginning.
            strokeProgress  = 0;
            ++currentIndex;
            if(currentIndex >= persistFrom)
                lastPersisted = segment;

            elapsedBudget += (5000 - remaining[0]);
            tempBuffer.copyToTexture();
            strokeBuffer.setFlipped(false);

            // Write changes and copy to persistent buffer
            strokeQuad.bind(strokeRenderer.configurePaint(tempBuffer));
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            strokeQuad.draw();
            strokeBuffer.copyToTexture();
        }
        // A persisted segment counts only if at least 5000 units have been spent since the last
        // reset.
        if(elapsedBudget < 5000) lastPersisted = null;
        strokeBuffer.copyToTexture();

        // The four corners of imageRect are mapped by the view transformation and converted to GL
        // coordinates relative to imageRect's size.
        viewTransform.writeCorners(quadPoints);
        transformation.mapPoints(quadPoints);
        QuadBuffer.toGlCoords(quadPoints, imageRect.width(), imageRect.height());
        displayQuad.update(quadPoints, QuadBuffer.QUAD_TEXTURE_COORDS);

        renderToLayer();

        // strokeBuffer goes down first and the partly drawn segment is drawn over it.
        frontLayer.enable();
        displayQuad.bind(blitter);
        blitter.bindImage(strokeBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        displayQuad.draw();

        if(strokeProgress != 0) {
            displayQuad.bind(strokeRenderer.configurePaint(tempBuffer));
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            displayQuad.draw();
        }

        frontLayer.disable();

        // Reset the budget counter once a persistable segment has been drawn
        if(lastPersisted != null && isMemoryLow()) {
            DebugLog.logValues("GDLDraw", "Persist history");
            elapsedBudget = 0;
        }

        // Released only after all strokes.get calls and compositing are done.
        strokes.unlock();

        // Another frame is requested whenever the loop stopped early.
        if(!drawComplete)
            requestRedraw();

        return buffers;
    }

    public void onTransformChanged() {
        // Skips the normal onDraw pass, since the view's content is rendered through render.
        setWillNotDraw(true);
    }

    @Override
    public void onFirstFrame() {
        // Creates the GL objects, so it must run before render.
        backLayer = new BlendLayer();
        frontLayer = new BlendLayer();

        blitter = new GdlShapeFilter();
        BitmapTexture blitTex = new BitmapTexture();
        blitTex.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

        // The same aligned size is computed in setImageRect, so textureBounds matches these
        // buffers.
        int w = RecyclableRectF.alignToEight(imageInfo.getSourceWidth());
        int h = RecyclableRectF.alignToEight(imageInfo.getSourceHeight());

        strokeBuffer = new FramebufferTexture(w, h);
        strokeBuffer.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

        tempBuffer = new FramebufferTexture(w, h);
        tempBuffer.setParams(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

        // texQuad becomes GL coordinates at unit size, and setPolyToPoly maps the unit square
        // dstQuad onto those four corners.
        float[] texQuad = {0, 0, 0, 1, 1, 0, 1, 1};
        QuadBuffer.toGlCoords(texQuad, 1, 1);

        float[] dstQuad = {0, 0, 0, 1, 1, 0, 1, 1};
        textureMatrix.setPolyToPoly(dstQuad, 0, texQuad, 0, 4);

        strokeRenderer = new PathStroker();
        strokeRenderer.init();

        displayQuad = new QuadBuffer(false);
        strokeQuad = new QuadBuffer(true);
    }

    /**
     * Called when endStroke returns true.
     */
    public void finishDrawing() {
        DebugLog.logValues("GDLDraw", "Completed");
        requestRedraw();
    }

    @Override
    public void onFinished(Brush document) {
        DebugLog.logValues("GDLDraw", "changed");
        Brush.SegmentList strokes = document.getSegments();

        strokes.lock();
        int segments = strokes.size();
        strokes.unlock();


        // With currentIndex 4 and the list shrunk to 3 segments, the history is flagged and
        // redrawn from the start on the next frame.
        if(segments <= currentIndex)
            historyChanged = true;
        requestRedraw();
    }

    @Override
    public boolean onScale(TouchGesture event) {

        // Gestures are not consumed while the host is disabled.
        if(!host.isEnabled()) return false;

        if (event.getPointerCount() == 1) {
            // A new stroke starts here only if isMemoryLow passes; otherwise a toast is shown once
            // and the event is consumed without drawing.
            if(event.isFinished()) {
                // Make sure there's enough free memory before starting a new stroke
                boolean memAvail = isMemoryLow();
                if(!memAvail) {
                    if(!memoryWarned ) {
                        Toast.makeText(getContext(), R.string.draw_please_wait, Toast.LENGTH_SHORT).show();
                        memoryWarned = true;
                    }
                    return true;
                }
                memoryWarned = false;
                document.startStroke(host.registerEventListeners());
            }

            if (!memoryWarned) {
                event.getPoint(0, touchPoint);
                // Screen coordinates are normalized into the image viewport before the Brush
                // stores them.
                imageBounds.normalizePoints(touchPoint);

                document.addPoints(touchPoint);

                // An action value of 1 ends the stroke, and finishDrawing runs only if endStroke
                // returns true.
                if (event.getAction() == 1) {
                    if(document.endStroke())
                        finishDrawing();
                }
                requestRedraw();
            }

            return true;
        }

        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listener registration is paired with removal in onDetachedFromWindow.
        document.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        document.removeListener(this);
    }

    @Override
    public void setImageRect(Rect imageRect) {
        // imageBounds normalizes touches in screen space, while textureBounds uses the aligned
        // buffer size for binding segments.
        int w = RecyclableRectF.alignToEight(imageInfo.getSourceWidth());
        int h = RecyclableRectF.alignToEight(imageInfo.getSourceHeight());

        imageBounds = new Viewport(imageRect);
        textureBounds = new Viewport(new Rect(0, 0, w, h));
        viewTransform.set(imageRect);
    }

    @Override
    public void onChanged(Brush doc) {
        requestRedraw();
    }

    @Override
    public void onStrokeAdded(Brush doc, StrokeSegment newStroke) {
        DebugLog.logValues("GDLDraw", "create");
        requestRedraw();
    }

    @Override
    public boolean isReady() {
        // Always reports not ready.
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two DrawView instances compare equal; subclass instances do not.
        return obj != null && DrawView.class == obj.getClass();
    }
}
