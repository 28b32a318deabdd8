/*
 * Hosts one child view per entry of the LayerStack state and keeps those views in step with the
 * stack. It also forwards the canvas transformation, the image rectangle and touch gestures to
 * them. onStateAttached must run first, because it fetches the CanvasController and LayerStack
 * that syncLayers, updateTransformation, dispatchTouch and renderBitmap use. Sticky main-thread
 * EventBus handlers drive the updates: a transform change pushes the new matrix, an image-rect
 * change pushes new bounds, a blur reset resyncs the views and a redraw event invalidates. The
 * layers list is a cache of Renderable children that collectLayers rebuilds.
 */
package selfie.photo.editor.ext.internal.cmp.componentview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selfie.photo.editor.geometry2.RotatableMatrix;
import selfie.photo.editor.eventbus.BlurEventIndex;
import selfie.photo.editor.eventbus.ImageRectChangedEvent;
import selfie.photo.editor.eventbus.RedrawEvent;
import selfie.photo.editor.eventbus.TransformChangedEvent;
import selfie.photo.editor.exception.ErrorReporter;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.componentview.stateviews.StateFrameLayout;
import selfie.photo.editor.ext.internal.cmp.effect.CanvasController;
import selfie.photo.editor.ext.internal.cmp.effect.ComponentProvider;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack;
import selfie.photo.editor.ext.internal.cmp.item2.DoodleSurfaceState;
import selfie.photo.editor.ext.internal.cmp.option.ExportQuality;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;
import selfie.photo.editor.ext.internal.cmp.state.StateHandler;

public class LayerContainerView extends StateFrameLayout {
    private CanvasController imageManager;
    private LayerStack layerList;
    @SuppressWarnings("PMD.FieldNamingConventions")
    private FrameLayout.LayoutParams lp;
    /**
     * Next key handed out by updateLayerKeys; it only grows, so a removed layer's key is not
     * handed out again.
     */
    private int layerCounter = 0;
    private Rect imageRect = new Rect();
    private RotatableMatrix transformation = new RotatableMatrix();
    /**
     * Renderable children in child-index order. It is rebuilt only by collectLayers, so it can lag
     * behind the real children.
     */
    private ArrayList<Renderable> layers = new ArrayList<>(5);
    /**
     * Maps a drawing position to a child index; it is empty until updateDrawingOrder runs, and
     * positions outside it map to child 0.
     */
    private int[] drawingOrder = new int[0];
    private ArrayList<Integer> layerKeys = new ArrayList<>();
    private Paint paint;
    private Rect bounds;
    /**
     * Key to layer. Value lookups with indexOfValue compare by identity, not equals.
     */
    private SparseArray<Renderable> layerMap;

    public LayerContainerView(Context context) {
        this(context, null);
    }

    public LayerContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // created but never scheduled
        new Runnable() {
            @Override
            public void run() {
                updateLayerKeys();
            }
        };
        bounds = new Rect();
        layerMap = new SparseArray<>();
        // Lets getChildDrawingOrder decide paint order instead of child index.
        setChildrenDrawingOrderEnabled(true);
        // The ViewStub placeholder sits at child index 0, added through super to bypass the
        // overrides here. Layer views therefore start at index 1, and layers missing from the
        // drawing order fall back to this empty child.
        super.addView(new ViewStub(getContext()), 0);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(12 * density);
    }

    /**
     * Position i draws the child holding stack layer i, and a layer whose view is not a child gets
     * 0. Example: stack A, B with children stub, B, A gives 2, 1, 0, so A is drawn first, then B,
     * then the stub in the spare last slot.
     */
    private void updateDrawingOrder() {
        List<LayerStack.Layer> list = layerList.getLayers();
        drawingOrder = new int[list.size() + 1];
        for (int i = 0; i < list.size(); ++i) {
            int indexOf = 0;
            if (list.size() > i) {
                final LayerStack.Layer layer = list.get(i);
                Renderable renderer = layer.getLayer();
                if (renderer != null) {
                    View view = (renderer instanceof View)
                            ? (View) renderer
                            : renderer.asView(getContext());
                    indexOf = indexOfChild(view);
                }
            }
            drawingOrder[i] = (indexOf <= -1) ? 0 : indexOf;
        }
    }

    @Override
    protected void onStateAttached(final StateHandler stateHandler) {
        super.onStateAttached(stateHandler);
        imageManager = stateHandler.getState(CanvasController.class);
        layerList = stateHandler.getState(LayerStack.class);
        ComponentProvider cameraProvider = stateHandler.getPersistentState(ComponentProvider.class);
        DoodleSurfaceState gdlsticker = stateHandler.getState(DoodleSurfaceState.class);
        // Full-size layout params with no margins, shared by every layer view that addLayerView
        // attaches.
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        // Layers added later start with this current matrix.
        transformation = imageManager.getTransform();
    }

    @Override
    @Deprecated
    public final void addView(View child) {
        // collectLayers runs before the add, so the new child enters the layers cache only at the
        // next rebuild; the same holds for every addView overload here.
        collectLayers();
        super.addView(child);
    }

    @Override
    protected void onStateDetached(final StateHandler stateHandler) {
        super.onStateDetached(stateHandler);
    }

    @Override
    @Deprecated
    public final void bringChildToFront(View child) {
        super.bringChildToFront(child);
    }

    @SuppressWarnings("PMD.LooseCoupling")
    protected void syncLayers() {
        // First adds a view for each stack layer that is not yet cached, then removes cached views
        // that no stack layer produced. Matching uses equals and hashCode, so a cached view is
        // kept only if createView returns an object equal to it.
        List<LayerStack.Layer> layers = layerList.getLayers();
        ArrayList<Renderable> localLayers = getLayers();
        @SuppressWarnings("PMD.UseConcurrentHashMap")
        Map<Renderable, LayerStack.Layer> map = new HashMap<>();
        for (LayerStack.Layer layer : layers) {
            Renderable renderer = layer.createView(getContext());
            map.put(renderer, layer);
            if (!localLayers.contains(renderer)) {
                addLayerView(renderer);
            }
        }
        for (Renderable layer : localLayers) {
            if (!map.containsKey(layer)) {
                removeLayerView(layer);
            }
        }
        // The drawing order comes from child indices, so it can be rebuilt before the cache is
        // refreshed.
        updateDrawingOrder();
        collectLayers();
        invalidate();
    }

    /**
     * Keys each ready layer, reusing the key of an instance already in layerMap and otherwise
     * taking layerCounter. Example: ready X and Y on the first call get 0 and 1; after X is
     * removed and a ready Z appears, Z gets 2 and Y keeps 1.
     */
    public void updateLayerKeys() {
        layerKeys.clear();
        for (Renderable layer : getLayers()) {
            if (layer.isReady()) {
                int key = layerMap.indexOfValue(layer);
                if (key == -1) {
                    key = layerCounter++;
                    layerMap.put(key, layer);
                } else {
                    key = layerMap.keyAt(key);
                }
                layerKeys.add(key);
            }
        }
        if (layerKeys.size() > 0) {
            Integer[] array = new Integer[layerKeys.size()];
            Integer[] ids = layerKeys.toArray(array);
        }
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Children paint first, then each registered listener draws its UI on top.
        super.dispatchDraw(canvas);
        for (CanvasDrawable drawable : controller.getListeners()) {
            drawable.onDrawUi(canvas);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return (drawingOrder.length > drawingPosition) ? drawingOrder[drawingPosition] : 0;
    }

    @SuppressWarnings("PMD.MethodReturnsInternalArray")
    public ArrayList<Renderable> getLayers() {
        return layers;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMassageEvent(TransformChangedEvent event) {
        updateTransformation();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Twice the view size from the origin, e.g. 1080 by 1920 gives 0, 0, 2160, 3840.
        bounds.set(0, 0, w * 2, h * 2);
    }

    @Override
    @SuppressWarnings("PMD.CallSuperFirst")
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture is mapped through the inverse of the current transformation and released
        // after dispatch, so dispatchTouch must not keep it.
        TouchGesture gesture = TouchGesture.obtain(event, transformation.getInverse());
        boolean dispatchTouch = dispatchTouch(gesture);
        gesture.release();
        return dispatchTouch;
    }

    protected void setImageRect(final CanvasController controller) {
        imageRect = controller.getBounds();
        for (Renderable layer : getLayers()) {
            layer.setImageRect(imageRect);
        }
    }

    /**
     * A null layer is ignored. The layers cache is left for collectLayers to refresh.
     */
    protected void removeLayerView(Renderable layer) {
        if (layer != null) {
            super.removeView(layer.asView(getContext()));
            int key = layerMap.indexOfValue(layer);
            if (key >= 0) {
                layerMap.removeAt(key);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMassageEvent(ImageRectChangedEvent event) {
        CanvasController controller = this.controller.getState(CanvasController.class);
        setImageRect(controller);
    }

    @Override
    @Deprecated
    public final void addView(View child, int index) {
        collectLayers();
        super.addView(child, index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMassageEvent(BlurEventIndex.BlurResetEvent event) {
        syncLayers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMassageEvent(RedrawEvent event) {
        invalidate();
    }

    @Override
    @Deprecated
    public final void addView(View child, int width, int height) {
        collectLayers();
        super.addView(child, width, height);
    }

    public void collectLayers() {
        layers.clear();
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child instanceof Renderable) {
                layers.add((Renderable) child);
            }
        }
    }

    @Override
    @Deprecated
    public final void addView(View child, ViewGroup.LayoutParams params) {
        collectLayers();
        super.addView(child, params);
    }

    public void updateTransformation() {
        transformation = imageManager.getTransform();
        // Child 1 is the first view after the ViewStub. When it is a Renderable it gets the
        // transform here, and again in the loop if it is also cached.
        Renderable backLayer = (getChildAt(1) instanceof Renderable) ? (Renderable) getChildAt(1) : null;
        if (backLayer != null) {
            backLayer.setTransformation(transformation);
        }
        for (Renderable layer : getLayers()) {
            layer.setTransformation(transformation);
        }
    }

    @Override
    @Deprecated
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        collectLayers();
        // An add failure is reported and swallowed, leaving the child unattached.
        try {
            super.addView(child, index, params);
        } catch (Exception e) {
            ErrorReporter.describe(e);
        }
    }

    public Bitmap renderBitmap(ExportQuality exportQuality) {
        return layerList.exportBitmap(exportQuality);
    }

    protected void addLayerView(final Renderable layer) {
        if (layer != null) {
            // Callback, transform and image rect are set before the view is attached, so the layer
            // has them from its first layout and draw.
            layer.setLayerContainerCallback(this);
            layer.setTransformation(transformation);
            layer.setImageRect(imageRect);
            View view = layer.asView(getContext());
            if (view != null) {
                try {
                    // A view that still has a parent cannot be added, so it is detached first.
                    // Errors here are reported, and an IllegalStateException from the add is
                    // reported with the view left unattached.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                } catch (Exception e) {
                    ErrorReporter.describe(e);
                }
                try {
                    super.addView(view, lp);
                } catch (IllegalStateException e) {
                    ErrorReporter.describe(e);
                }
            }
        }
    }

    /**
     * Always consumes the event. A double tap resets the canvas controller before the enabled
     * check, so the reset happens even when the view is disabled. Finished gestures request zoom
     * out and single-pointer ones zoom in.
     */
    public boolean dispatchTouch(TouchGesture touch) {
        if (touch.isDoubleTap()) {
            imageManager.reset();
        }
        if (!isEnabled()) {
            return true;
        }
        if (touch.isFinished()) {
            this.controller.requestZoomOut();
        } else if (touch.isSinglePointer()) {
            this.controller.requestZoomIn();
        }
        LayerStack.Layer selected = layerList.getSelectedLayer();
        // On a double tap, an enabled selected layer takes the whole gesture.
        if (touch.isDoubleTap()) {
            @SuppressWarnings("PMD.NullAssignment") Renderable top = null;
            if (selected != null) {
                top = selected.createView(getContext());
            }
            if (top != null && selected.isEnabled()) {
                top.handleGesture(touch);
                return true;
            }
        }
        // Taps hit-test from the top of the stack down. A layer accepting onLongPress takes the
        // tap without changing selection, a layer accepting onScroll becomes selected, and a tap
        // that no layer accepts clears the selection.
        if (touch.isTapped()) {
            List<LayerStack.Layer> layers = layerList.getLayers();
            for (int i = layers.size() - 1; i >= 0; --i) {
                LayerStack.Layer item = layers.get(i);
                Renderable top = item.createView(getContext());
                if (top.onLongPress(touch)) {
                    return true;
                }
                if (top.onScroll(touch)) {
                    layerList.selectLayer(item);
                    return true;
                }
            }
            layerList.selectLayer(null);
            return true;
        } else {
            @SuppressWarnings("PMD.NullAssignment") Renderable top = null;
            if (selected != null) {
                top = selected.createView(getContext());
            }
            // Other gestures go to the selected layer first; if there is none or it declines,
            // every cached layer gets the gesture.
            if (top == null || !top.onScale(touch)) {
                for (Renderable layer : getLayers()) {
                    layer.onScale(touch);
                }
            }
            return true;
        }
    }
}
