/*
 * Paints the stroke history over the frame, with a stamp mode that places samples spaced by the
 * brush radius. onScale sends STAMP touches to onStampTouch, which starts a stroke, appends
 * normalized points to the history and closes the stroke. Other brush types use the superclass
 * touch handling. attachContext draws the frame and then the history render onto it, keeping the
 * result in secondaryProperty while enabled.
 */
package selfie.photo.editor.ext.internal.cmp.mask.layer;

import android.annotation.SuppressLint;
import android.content.Context;

import selfie.photo.editor.R;
import selfie.photo.editor.ext.internal.cmp.item2.DoodleSurfaceState;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.brush.Brush;
import selfie.photo.editor.texture.gl.impl.FramebufferTexture;
import selfie.photo.editor.helper.ResourceHelper;
import selfie.photo.editor.other.LabelHolder;

@SuppressLint("WrongThread")
public class StampTool extends ImageRenderer implements Renderable, Brush.BrushListener {
    private DoodleSurfaceState settings;
    /**
     * Position of the last placed sample in gesture coordinates; spacing is measured from it, not
     * from the last touch.
     */
    float[] lastPoint;

    public StampTool(Context context, DoodleSurfaceState settings) {
        super(context, settings);
        this.settings = settings;
    }

    private int getBrushRadius() {
        // The radius is the brush size times 2000, truncated, so a size of 0.05 gives 100. Without
        // a pointer it falls back to 100.
        if (drawer.getPointer() != null) {
            return (int) (settings.registerEventListeners().size * 2000f);
        }
        return 100;
    }

    /**
     * Euclidean distance between the first two entries of each array.
     */
    private double distance(float[] a, float[] b) {
        float x1 = a[0];
        float y1 = a[1];
        float x2 = b[0];
        float y2 = b[1];

        float x = x2 - x1;
        float y = y2 - y1;
        return Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onScale(TouchGesture gesture) {
        if (!settings.isEnabled()) {
            return false;
        } else if (settings.getBrushType() == BrushType.STAMP) {
            return onStampTouch(gesture);
        } else return super.handleTouch(gesture);
    }


    public boolean onStampTouch(TouchGesture gesture) {
        // Symmetric mode is not handled here, and the touch is not consumed.
        if (settings.isSymmetric()) {
            return false;
        }
        if (gesture.getPointerCount() == 1) {
            if (gesture.isFinished()) {
                // When isTooLarge() returns false, the wait label is posted once and the gesture
                // is consumed without drawing; showingWaitHint stops repeats until a stroke can
                // start.
                if (!isTooLarge()) {
                    if (!showingWaitHint) {
                        getEventBus().post(new LabelHolder(ResourceHelper.getString(R.string.draw_please_wait)));
                        showingWaitHint = true;
                    }
                    return true;
                } else {
                    showingWaitHint = false;
                }
                history.startStroke(settings.registerEventListeners());
                // Far-off point so that the first sample of a stroke is always placed.
                lastPoint = new float[] { 100000000f, 1000000000f };
            }
            // While the hint is showing, later events of this gesture are consumed but draw
            // nothing.
            if (!showingWaitHint) {
                float[] coord = texCoords;
                gesture.getPoint(0, coord);
                double dist = distance(coord, lastPoint);
                int radius = getBrushRadius();
                // With radius 100, a touch 60 units from the last sample adds nothing, while one
                // 120 units away is placed and becomes the new reference.
                if (dist >= radius) {
                    // The copy is taken before normalizePoints, so lastPoint stays in gesture
                    // coordinates.
                    lastPoint = new float[] { coord[0], coord[1] };
                    imageRect.normalizePoints(coord);
                    history.addPoints(coord);
                    postRefreshEvent();
                }
                if (gesture.getAction() == 1) {
                    // The stroke is closed; a redraw follows only when one was open.
                    if (history.endStroke()) {
                        redraw();
                    }
                }
            }
            return true;
        } else {
            // Gestures with more than one pointer are not consumed here.
            return false;
        }
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
    }

    @Override
    public FramebufferTexture attachContext(FramebufferTexture framebuffer) {
        super.logObjectIdentity();
        if (settings.isEnabled()) {
            allocateBuffers();
            // When enabled, the frame is drawn into secondaryProperty first, and the history
            // render is then drawn over it with the flag false.
            drawWithMatrix(settings.secondaryProperty, framebuffer, true);
            if (settings.primaryProperty == null) {
                super.ensureSourceTexture();
                super.renderHistory();
            }
            drawHistory();
            FramebufferTexture temp3 = renderAt(bounds.width(), bounds.height());
            drawWithMatrix(settings.secondaryProperty, temp3, false);
            getRenderTarget().release(temp3);
            onFinish();
            return settings.secondaryProperty;
        } else {
            releaseBuffers();
            // When disabled, the history is rebuilt every time and drawn straight onto the
            // incoming frame, which is returned instead of a pooled buffer.
            super.ensureSourceTexture();
            super.renderHistory();
            FramebufferTexture temp3 = renderAt(bounds.width(), bounds.height());
            drawWithMatrix(framebuffer, temp3, false);
            getRenderTarget().release(temp3);
            releaseBuffers();
            return framebuffer;
        }
    }
}
