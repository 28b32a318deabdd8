/*
 * Layer container that marks its controller ready when constructed and, whenever its size changes,
 * reports its on-screen bounds to that controller.
 */
package selfie.photo.editor.ext.internal.cmp.componentview;

import android.content.Context;
import android.util.AttributeSet;

public class BaseSurfaceView extends LayerContainerView {

    public BaseSurfaceView(Context context) {
        this(context, null);
    }

    public void markControllerReady() {
        controller.setReady();
    }

    public BaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markControllerReady();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Bounds pair the screen origin with the view's own size, so a 1080x1920 view at (0, 72)
        // reports 0, 72, 1080, 1920.
        controller.setBounds(location[0], location[1], w, h);
        controller.notifyCanvasChanged();
    }
}
