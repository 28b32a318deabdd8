/*
 * Contract for layers and components that live in the overlay. BaseRenderView implements it. It
 * exposes the layer as an Android View, passes TouchGesture events in, and receives the drawable
 * image rect and the transformation matrix.
 */
package selfie.photo.editor.ext.internal.cmp.render.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import selfie.photo.editor.ext.internal.cmp.animation.TouchGesture;
import selfie.photo.editor.ext.internal.cmp.componentview.LayerContainerView;
import selfie.photo.editor.geometry2.RotatableMatrix;

/**
 * Generic contract for renderable layers and components.
 */
public interface Renderable {
    /**
     * BaseRenderView ignores the context and returns itself.
     */
    View asView(Context viewContext);

    void reset();

    void handleGesture(TouchGesture touchEvent);

    /**
     * BaseRenderView leaves this and setImageRect to its subclasses.
     */
    boolean isReady();

    boolean onScroll(TouchGesture touchEvent);

    boolean onScale(TouchGesture touchEvent);

    boolean isAnimating();

    /**
     * Returning false reports that the gesture was not handled, which is BaseRenderView's default
     * for every hook.
     */
    boolean onLongPress(TouchGesture touchEvent);

    /**
     * 设置渲染视图的可绘制区域
     */
    void setImageRect(Rect rect);

    /**
     * Allows the receiver to inject callbacks into the layer container
     */
    void setLayerContainerCallback(LayerContainerView layerContainerCallback);

    //应用视图的变换矩阵
    void setTransformation(RotatableMatrix matrix);
}
