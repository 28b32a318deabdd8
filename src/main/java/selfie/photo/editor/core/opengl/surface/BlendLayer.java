package selfie.photo.editor.core.opengl.surface;

import android.graphics.RectF;

import selfie.photo.editor.other.Native;

/**
 * Clips drawing to a region of the surface with the scissor test: setBounds takes the region in
 * surface pixels (origin top left), enable turns the clip on, disable turns it off again.
 */
public class BlendLayer {
    private int x, y, width, height;

    public void setBounds(RectF bounds, int surfaceWidth, int surfaceHeight) {
        int left = Math.max(0, Math.round(bounds.left));
        int top = Math.max(0, Math.round(bounds.top));
        int right = Math.min(surfaceWidth, Math.round(bounds.right));
        int bottom = Math.min(surfaceHeight, Math.round(bounds.bottom));
        // GL's scissor box starts at the bottom left corner.
        x = left;
        y = surfaceHeight - bottom;
        width = Math.max(0, right - left);
        height = Math.max(0, bottom - top);
    }

    public void enable() {
        Native.setScissor(x, y, width, height);
    }

    public void disable() {
        Native.disableScissorTest();
    }
}
