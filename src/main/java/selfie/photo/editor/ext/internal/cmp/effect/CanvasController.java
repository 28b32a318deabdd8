/*
 * Keeps the editor canvas geometry: the on-screen bounds, the rectangle the source image is fitted
 * into, and the current view transform with its zoom scale. A bounds change or an applied adjust
 * leads to onLoad, which fits the image size into the bounds. onLoad then goes through a
 * background thread and back to the main thread to fit the view to the transformed image. fitTo
 * derives a scale and centre points from the clip area, then either jumps there through
 * animateMatrix or animates there through animateTo, whose listener applies the exact target when
 * the animation ends uncancelled. Every transform change posts a sticky TransformChangedEvent, and
 * tool changes pick the EditMode that sets the zoom margin.
 */
package selfie.photo.editor.ext.internal.cmp.effect;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;

import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.eventbus.AdjustEventIndex;
import selfie.photo.editor.eventbus.ComponentHolder;
import selfie.photo.editor.eventbus.InsetsChangedEvent;
import selfie.photo.editor.eventbus.EmptyB;
import selfie.photo.editor.eventbus.EmptyC;
import selfie.photo.editor.eventbus.TransformChangedEvent;
import selfie.photo.editor.eventbus.EmptyE;
import selfie.photo.editor.eventbus.EmptyV;
import selfie.photo.editor.eventbus.ImageRectChangedEvent;
import selfie.photo.editor.eventbus.ImageLoadRequestEvent;
import selfie.photo.editor.eventbus.RedrawEvent;
import selfie.photo.editor.eventbus.EmptyZ;
import selfie.photo.editor.eventbus.ExportEventIndex;
import selfie.photo.editor.ext.internal.cmp.animation.ThreadPool;
import selfie.photo.editor.ext.internal.cmp.componentview.CanvasDrawable;
import selfie.photo.editor.ext.internal.cmp.imghandler.srchandler.ImgFormat;
import selfie.photo.editor.ext.internal.cmp.state.State;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;
import selfie.photo.editor.ext.internal.cmp.model.EditorTool;
import selfie.photo.editor.ext.internal.cmp.model.FilterPanel;
import selfie.photo.editor.ext.internal.cmp.model.ItemTool;
import selfie.photo.editor.ext.internal.cmp.model.RotationPanel;
import selfie.photo.editor.ext.internal.cmp.model.ShadowPanel;
import selfie.photo.editor.ext.internal.cmp.model.ShapeFillPanel;
import selfie.photo.editor.ext.internal.cmp.model.VignettePanel;
import selfie.photo.editor.ext.internal.cmp.option.mode.EditMode;
import selfie.photo.editor.geometry.RectPool;
import selfie.photo.editor.geometry2.RecyclableRectF;
import selfie.photo.editor.geometry2.RotatableMatrix;

public class CanvasController  extends State{


    /**
     * Component provider taken from the state handler in attach; fitTo, animateTo and
     * animateMatrix read its orientation angle and horizontal flip, so attach must have run before
     * any fit.
     */
    private ComponentProvider layer;
    /**
     * Drawables added through setHandler; being a set, adding the same drawable twice keeps one
     * entry.
     */
    private HashSet<CanvasDrawable> listeners = new HashSet<>();


    /**
     * Rounded result of fitting the source size into the bounds, recomputed on each successful
     * onLoad and returned by getBounds; null before the first one.
     */
    private Rect fitRect;
    /**
     * Float copy of fitRect, set in onLoad and returned by getMatrix.
     */
    private RecyclableRectF canvasMatrix = RecyclableRectF.obtainTemporary();

    /**
     * Set only by setReady; LayerStack.registerEventListeners checks it through isReady before an
     * export is rendered.
     */
    private boolean ready = false;

    private boolean initialized2 = false;

    /**
     * Current view transform, created lazily by getTransform, rebuilt in place by animateMatrix
     * and replaced by the animated value on each animation frame through setTransform.
     */
    private RotatableMatrix transform = null;
    private RotatableMatrix fromTransform = new RotatableMatrix(); // used as a temp value in animations
    private RotatableMatrix toTransform = new RotatableMatrix(); // used as a temp value in animations
    /**
     * Created by the first animateTo and reused afterwards with new object values.
     */
    private ValueAnimator animator = null;

    /**
     * Canvas bounds from setBounds, with right and bottom computed as left + width and top +
     * height.
     */
    private Rect bounds = new Rect();
    /**
     * Scratch rect reused by getClipBounds, so its contents change on every call.
     */
    private Rect clipBounds = new Rect();
    private float scale = 1;
    private float rotation = 0f;
    /**
     * Zoom margins used by fitTo, which divides the available space by them: 1.15 leaves the image
     * about 13% smaller than the clip area in TRANSFORM mode.
     */
    private float zoomInScale = 1.15f;
    private float zoomOutScale = 1.1f;
    private EditMode zoomMode;
    private boolean isPng = false;

    /**
     * Divisor of the running average in smoothRotation; larger values follow new input more
     * slowly.
     */
    private float smoothing = 30f;
    /**
     * Any non-positive value, including the default -1, means getClipBounds applies no height cap.
     */
    private int maxHeight = -1;

    private RotatableMatrix rotateMatrix=new RotatableMatrix();
    /**
     * Centre-point buffers filled by fitTo; animateTo stores these same arrays in the listener, so
     * a later fitTo before the animation ends also changes the target applied at its end.
     */
    private final float[] srcPoints=new float[2];
    private final float[] dstPoints=new float[2];

    public CanvasController() {
        RecyclableRectF.obtainTemporary();
    }

    /**
     * Returns the zoom scale for the current mode
     */
    private float getZoomScale() {
        // TRANSFORM gives 1.15 and FRAME gives 1.1; any other mode, including a mode still null
        // before the first setMode, gives 1, meaning no margin.
        return zoomMode == EditMode.TRANSFORM
                ? zoomInScale
                : zoomMode == EditMode.FRAME
                ? zoomOutScale
                : 1;
    }

    /**
     * Caps the bounds at maxHeight and moves them to the origin. For example, bounds
     * (0,100,1080,1900) with maxHeight 1500 get bottom 1500 and then become (0,0,1080,1400). The
     * cap is compared with the absolute bottom, so maxHeight is in the same coordinates as bounds.
     */
    private Rect getClipBounds() {
        clipBounds.set(bounds);
        if (maxHeight > 0) {
            clipBounds.bottom = Math.min(bounds.bottom, maxHeight);
        }
        //so it starts at 0 0
        clipBounds.offsetTo(0,0);
        return clipBounds;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isReadyForZoom() {
        return ready;
    }


    public void requestZoomIn() {
        getEventBus().post(new EmptyB());
    }

    public void requestZoomOut() {
        getEventBus().post(new EmptyC());
    }

    /**
     * Sticky, so a subscriber that registers later still gets the latest fit request; the zoom
     * requests above are posted non-sticky and reach only subscribers present at that moment.
     */
    public void requestFit() {
        getEventBus().postSticky(new EmptyE());
    }

    public void notifyCanvasChanged() {
        getEventBus().postSticky(new RedrawEvent());
    }

    /**
     * Marks the canvas as ready; the sticky request lets EditorImageState load the source.
     */
    public void setReady() {
        ready = true;
        getEventBus().postSticky(new ImageLoadRequestEvent());
    }

    /**
     * Sets the canvas bounds.
     */
    public CanvasController setBounds(int left, int top, int width, int height) {
        // The sticky EmptyZ is received by onMassageEvent(EmptyZ) below, which reruns onLoad with
        // the new size.
        bounds.set(left, top, left + width, top + height);
        getEventBus().postSticky(new EmptyZ());
        return this;
    }

    @Override
    protected void attach(StateHandler stateHandler) {
        super.attach(stateHandler);

        // This lookup must succeed before any fit, since fitTo and the animate methods dereference
        // layer.
        layer = stateHandler.getPersistentState(ComponentProvider.class);

    }

    /**
     * Scales the source to fit inside maxWidth by maxHeight keeping its aspect ratio, then centres
     * it on the axis with room left. Example: 400x200 into 800x800 gives kw 2 and kh 4, so width
     * becomes 800 and height 400. Top is then (800-400)/2 = 200, so the result is (0,200,800,600).
     */
    private static RecyclableRectF computeFit(float width, float height, float maxWidth, float maxHeight) {
        float kw = maxWidth / width;
        float kh = maxHeight / height;
        // Both ratios are infinite only when width and height are both zero with positive limits,
        // and then the zero size is kept.
        if (kw == Double.POSITIVE_INFINITY && kh == Double.POSITIVE_INFINITY) {
            // zero-sized source: keep the size as it is
        } else if (kw <= kh) {
            height = height * maxWidth / width;
            width = maxWidth;
        } else {
            width = width * maxHeight / height;
            height = maxHeight;
        }

        float left = 0f;
        float top = 0f;
        // Centres on whichever axis is not filled; when the width fills, only top moves, and when
        // the height fills, only left moves.
        if (width != maxWidth) {
            if (height == maxHeight) {
                left = (maxWidth - width)/2;
            } else {
                left = (maxWidth - width)/2;
                top = (maxHeight - height)/2;
            }
        } else {
            top = (maxHeight - height)/2;
        }
        return RecyclableRectF.obtain(left, top, left + width, top + height);
    }


    /**
     * Does nothing until the source size is known and the bounds are non-empty. Whichever of a
     * bounds change or an image-state event comes last therefore performs the real fit.
     */
    protected void onLoad(EditorImageState loadOptions) {

        if (loadOptions.hasSize() && bounds.width() > 0 && bounds.height() > 0) {
            isPng = loadOptions.getType() == ImgFormat.PNG;
            fitRect = computeFitRect(
                    loadOptions.getSourceWidth(),
                    loadOptions.getSourceHeight(),
                    bounds.width(),
                    bounds.height());
            canvasMatrix.set(fitRect);

            // Hands this controller and the image state to the component provider before the view
            // is refitted.
            getState(ComponentProvider.class).applyCanvasState(this, loadOptions);

            // The sticky ImageRectChangedEvent is posted from a new thread, and the refit is then
            // queued so it always runs on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getEventBus().postSticky(new ImageRectChangedEvent());
                    ThreadPool.runOnMainThread(new ThreadPool.UiTask() {
                        @Override
                        public void run() {
                            // Fits without animation to the image rectangle given by the provider;
                            // the pooled rect is recycled once fitTo has read its size and centre.
                            RecyclableRectF position = applyTransform(RecyclableRectF.acquire());
                            fitTo(position, false);
                            position.recycle();
                        }
                    });
                }

            }).start();

        }
    }

    public float getZoomInScale() {
        return zoomInScale;
    }

    public EditMode getMode() {
        return zoomMode;
    }

    /**
     * Returns the fitted image rect, not the bounds field.
     */
    public Rect getBounds() {
        return fitRect;
    }

    public RecyclableRectF getMatrix() {
        return canvasMatrix;
    }

    public float getScale() {
        return scale;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * The transform is created before fitLayer is called because fitLayer ends in animateMatrix,
     * which writes into this same object.
     */
    public RotatableMatrix getTransform() {
        if (transform == null) {
            transform = new RotatableMatrix();
            fitLayer(layer);
        }
        return transform;
    }

    public HashSet<CanvasDrawable> getListeners() {
        return listeners;
    }

    public  void initialize() {

        if (!initialized2) {
            initialized2 = true;
        }
    }

    public boolean isPng() {
        return isPng;
    }

    public void setHandler(CanvasDrawable manipulator) {
        this.listeners.add(manipulator);
    }

    // ========================= Canvas events ======================================================
    //

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMassageEvent(ExportEventIndex.ExportFormatEvent event) {
        // On export format or save events, refits the view to the component layer on the main
        // thread; being sticky, this also fires at registration if such an event was posted
        // earlier.
        fitLayer(getState(ComponentProvider.class));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMassageEvent(ExportEventIndex.ExportSaveEvent event) {
        fitLayer(getState(ComponentProvider.class));
    }



    /**
     * Maps the active fragment's class to an edit mode, matching subclasses through
     * isAssignableFrom. Order matters: a class matching EditorTool or ItemTool gets NORMAL even if
     * it also matches a later panel. A fragment matching none leaves the mode unchanged.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onToolChange(ComponentHolder event) {
        Class<?> tool = event.component.currentFragment().getClass();
        Class<EditorTool> parentTool = EditorTool.class;
        if (parentTool.isAssignableFrom(tool) || ItemTool.class.isAssignableFrom(tool)) {
            setMode(EditMode.NORMAL);
        } else if (RotationPanel.class.isAssignableFrom(tool)) {
            setMode(EditMode.TRANSFORM);
        } else if (ShapeFillPanel.class.isAssignableFrom(tool)) {
            setMode(EditMode.FOCUS);
        } else if (VignettePanel.class.isAssignableFrom(tool)) {
            setMode(EditMode.BRUSH);
        } else if (FilterPanel.class.isAssignableFrom(tool)) {
            setMode(EditMode.TOOTH_BRUSH);
        } else if (ShadowPanel.class.isAssignableFrom(tool)) {
            setMode(EditMode.DOODLE_BRUSH);
        }
    }


    @Subscribe(sticky=true)
    public void onMassageEvent(AdjustEventIndex.AdjustApplyEvent event) {

        // Reruns onLoad with the current image state after an adjust is applied.
        onLoad(getState(EditorImageState.class));
    }



    @Subscribe(sticky = true)
    public void onMassageEvent(EmptyZ event) {
        onLoad(getState(EditorImageState.class));
    }



    // ========================= Actions ============================================================
    //

    public void setMaxHeight(int height) {
        // Later fits use the new cap through getClipBounds; the current transform is not refitted
        // here.
        maxHeight = height;
        getEventBus().postSticky(new InsetsChangedEvent());
    }

    /**
     * Fits item
     */
    protected void fitLayer(ComponentProvider layer) {
        // Fits to the provider's image rectangle with the current mode's zoom margin, without
        // animation.
        RecyclableRectF objectRect = layer.fitToImage(RecyclableRectF.acquire());
        fitTo(objectRect, getZoomScale(), false);
        objectRect.recycle();
    }

    /**
     * Fits to a default scale
     */
    public void fitTo(RecyclableRectF position, boolean center) {
        fitTo(position, getZoomScale(), center);
    }

    /**
     * Picks the largest scale at which the position, enlarged by maxScale, still fits in the clip
     * area, and maps the position centre onto the clip centre. Example: clip 1080x1400, position
     * 900x900 and maxScale 1.15 give 1080/1035 ≈ 1.04 and 1400/1035 ≈ 1.35. The scale is therefore
     * about 1.04.
     */
    public void fitTo(RecyclableRectF position, float maxScale, boolean center) {
        float ROTATION=layer.getOrientationAngle();
        rotateMatrix.reset();
        rotateMatrix.setRotate(ROTATION);
        Rect rect = getClipBounds();
        float scale = Math.min(
                rect.width() / (position.width() * maxScale),
                rect.height() / (position.height() * maxScale));
        // Floors small results at 0.1; a position 20 times wider than the clip would otherwise
        // give 0.05.
        scale = Math.max(scale, 0.1f);


        srcPoints[0] = position.centerX();
        srcPoints[1] = position.centerY();

        dstPoints[0] = rect.centerX();
        dstPoints[1] = rect.centerY();
        // center chooses a 200 ms animation after a 150 ms delay; otherwise the transform changes
        // at once.
        if (center) {
            animateTo(150, 200, scale, srcPoints, dstPoints);
        } else {
            animateMatrix(scale, srcPoints, dstPoints);
        }
    }

    /**
     * Smooths the rotation value
     */
    public void smoothRotation(float rotation) {
        // Exponential running average: with smoothing 30 and a current value of 0, an input of 30
        // moves rotation to (0*29+30)/30 = 1.
        this.rotation = (this.rotation * (smoothing - 1) + rotation) / smoothing;
    }

    /**
     * Animates from the current transform to one built from scale, orientation, horizontal flip
     * and the src-to-dst centre mapping, passing each frame to setTransform.
     */
    public void animateTo(
            int delay,
            int duration,
            float scale,
            float[] src,
            float[] dst) {

        // cancel existing animation
        if (animator != null) {
            // On Android, cancel() calls onAnimationCancel and then onAnimationEnd. The listener's
            // cancelled flag turns that end into a no-op, so the old target is not applied.
            animator.cancel();
        }

        // fromTransform and toTransform are reused buffers, so values are copied into them instead
        // of replacing the objects.
        fromTransform.set(transform);
        toTransform.reset();

        toTransform.setFlippedRotation(scale, layer.getOrientationAngle(), layer.isHorizontalFlipped(), src, dst);
        if (animator == null) {
            animator = ObjectAnimator.ofObject(RotatableMatrix.EVALUATOR, fromTransform, toTransform);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    setTransform((RotatableMatrix) a.getAnimatedValue());
                }
            });
            animator.addListener(animatorListener);
        } else {
            animator.setObjectValues(fromTransform, toTransform);
        }

        // Reset after the cancel above set the flag, then loaded with the target that
        // onAnimationEnd applies once the frames finish.
        animatorListener.cancelled = false;
        animatorListener.targetScale = scale;
        animatorListener.targetSrc = src;
        animatorListener.targetDst = dst;



        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.start();
    }




    /**
     * Applies the target at once: stops any running animation, records the scale, rebuilds the
     * transform in place and posts a sticky TransformChangedEvent. It is also the final step of
     * animateTo, called from the listener.
     */
    public void animateMatrix(float scale, float[] src, float[] dst) {
        // cancel existing animation
        if (animator != null) {
            animator.cancel();
        }
        this.scale = scale;
        float angle = layer.getOrientationAngle();
        transform.setFlippedRotation(scale, angle, layer.isHorizontalFlipped(), src, dst);
        getEventBus().postSticky(new TransformChangedEvent());
    }

    /**
     * Both overloads pass the rect to the component provider's fitToImage and return its result.
     */
    public RecyclableRectF applyTransform(RotatableMatrix transform, RecyclableRectF rect) {
        return getState(ComponentProvider.class).fitToImage(rect, transform);
    }

    public RecyclableRectF applyTransform(RecyclableRectF rect) {
        return getState(ComponentProvider.class).fitToImage(rect);
    }

    /**
     * Called on every animation frame with the evaluator's value; each call posts a sticky
     * TransformChangedEvent, but the scale field is not updated here.
     */
    public void setTransform(RotatableMatrix t) {
        transform = t;
        getEventBus().postSticky(new TransformChangedEvent());
    }



    /**
     * Rounds computeFit's float result into a pooled Rect and recycles the temporary float rect,
     * so only the returned Rect outlives the call.
     */
    public static Rect computeFitRect(float width, float height, float maxWidth, float maxHeight) {
        Rect rect = RectPool.obtainEmpty();
        RecyclableRectF position = computeFit(width, height, maxWidth, maxHeight);
        position.round(rect);
        position.recycle();
        return rect;
    }

    public void attach(CanvasDrawable manipulator) {
        listeners.remove(manipulator);
    }


    // -- animator listener

    private ZoomAnimationListener animatorListener = new ZoomAnimationListener();

    /**
     * Posts a sticky EmptyV after the change; getZoomScale reads the new mode on the next fit.
     */
    public void setMode(EditMode mode) {
        zoomMode = mode;
        getEventBus().postSticky(new EmptyV());
    }

    /**
     * Ends an uninterrupted animation on the exact target through animateMatrix, which also stores
     * the target scale that frame updates leave unchanged.
     */
    private class ZoomAnimationListener implements Animator.AnimatorListener {

        float targetScale;
        float[] targetSrc;
        float[] targetDst;
        boolean cancelled = false;

        @Override
        public void onAnimationStart(Animator animator) {
            // Also cleared on start, so a restart after a cancel is not treated as cancelled.
            cancelled = false;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (!cancelled) {
                animateMatrix(targetScale, targetSrc, targetDst);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    public void reset() {

    }
}
