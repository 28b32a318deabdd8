/*
 * Non-GL renderable layer built on StateView. It keeps the current transformation and the view
 * bounds and redraws through refresh. Gesture and animation hooks do nothing or return false, for
 * subclasses to override. The constructor turns off hardware layering and skips the view's own
 * onDraw.
 */
package selfie.photo.editor.ext.internal.component.render;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import selfie.photo.editor.geometry2.RotatableMatrix;
import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.componentview.LayerContainerView;
import selfie.photo.editor.ext.internal.cmp.componentview.stateviews.StateView;
import selfie.photo.editor.ext.internal.cmp.render.overlay.Renderable;

public abstract class LayerView extends StateView implements Renderable {
    protected RotatableMatrix transformation = new RotatableMatrix();
    protected Rect bounds;

    public LayerView(Context context) {
        super(context);

        bounds = new Rect();
        setLayerType(LAYER_TYPE_NONE, null);
        setWillNotDraw(true);
        setWillDrawUi(true);
    }

    @Override
    public void reset() {

    }

    @Override
    public void handleGesture(TouchGesture touchGesture) {

    }

    @Override
    public boolean onScale(TouchGesture touchGesture) {
        return false;
    }

    @Override
    @Deprecated
    public final boolean isAnimating() {
        return false;
    }

    @Override
    public boolean onLongPress(TouchGesture touchGesture) {
        return false;
    }

    @Override
    public final View asView(Context context) {
        return this;
    }

    public void refreshView() {
        refresh();
    }

    @Override
    public void setTransformation(RotatableMatrix transformation) {
        // Keeps the given matrix reference and refreshes so the new transformation is drawn.
        this.transformation = transformation;
        refresh();
    }

    @Override
    @Deprecated
    public void setLayerContainerCallback(LayerContainerView layerContainer) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds always start at the origin and follow the view's current size.
        bounds.set(0, 0, w, h);
    }

    @Override
    @Deprecated
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    @Deprecated
    public void invalidate() {
        super.invalidate();
    }

    @Override
    @Deprecated
    public void postInvalidate() {
        super.postInvalidate();
    }
}
