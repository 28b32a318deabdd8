package selfie.photo.editor.geometry;

import android.graphics.Rect;

/**
 * Reuses up to 80 Rect objects to cut allocations. Callers hand them back with recycle.
 */
public class RectPool {

    private static final Rect[] pool = new Rect[80];


    public static Rect obtain(int left, int top, int right, int bottom) {
        Rect rect = acquire();
        // Pooled rects keep their old bounds, so every obtain sets all four sides.
        rect.set(left, top, right, bottom);
        return rect;
    }

    // Takes a pooled rect if one is free, otherwise creates a new one.
    private static synchronized Rect acquire() {
        synchronized (pool) {
            for (int i = 0; i < pool.length; i++) {
                Rect rect = pool[i];
                if (rect != null) {
                    pool[i] = null;
                    return rect;
                }
            }
            return new Rect();
        }
    }

    // Returns the rect to the first free slot; it is dropped when the pool is full.
    public static synchronized void recycle(Rect rect) {
        synchronized (pool) {
            for (int i = 0; i < pool.length; i++) {
                if (pool[i] == null) {
                    pool[i] = rect;
                    return;
                }
            }
        }
    }

    public static Rect obtainEmpty() {
        Rect rect = acquire();
        rect.set(0, 0, 0, 0);
        return rect;
    }
}
