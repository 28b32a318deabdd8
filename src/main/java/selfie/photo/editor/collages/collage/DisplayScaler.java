/*
 * Works out how large the collage canvas can be on this screen for a given width/height aspect
 * ratio. Layout coordinates use units where 1000 equals the display height. setMaxShowSize must
 * run before createInstance, or the constructor throws. getInstance throws until createInstance
 * has built an instance. The constructor fits the display size inside the available area, sets
 * scale to displayHeight / 1000, and then scales maxWidth and baseSize by that scale.
 */
package selfie.photo.editor.collages.collage;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import selfie.photo.editor.core.screen.ScreenUtils;

public class DisplayScaler {
    public static float scaleFactor = 1000.0f;
    private static float maxShowHeight = -1.0f;
    private static float maxShowWidth = -1.0f;
    private static DisplayScaler instance = null;
    private float baseSize = 72.0f;
    private float displayHeight;
    private float displayWidth;
    private float maxWidth = 50.0f;
    private float scale = 1.0f;

    private DisplayScaler(Context context, float aspectRatio) {
        if (maxShowHeight == -1.0f || maxShowWidth == -1.0f) {
            throw new IllegalStateException("There is no scope to initialize the display. Call InitMaxShowSize() in onCreate()");
        }
        int i;
        if (maxShowWidth < 480.0f) {
            i = -1;
        } else if (maxShowWidth == 480.0f) {
            i = 0;
        } else {
            i = 1;
        }
        int soft = 0;
        // When a navigation bar is present, 50 dp is taken off the usable height.
        if (ScreenUtils.hasNavigationBar(context)) {
            soft = ScreenUtils.dpToPx(context, 50.0f);
        }
        Log.i("MyData", "soft " + soft);
        // Leave room for the navigation bar
        float height = maxShowHeight - ((float) soft);
        // For a square ratio, each side is the smaller of the usable height and maxShowWidth.
        if (aspectRatio == 1.0f) {
            if (height > maxShowWidth) {
                height = maxShowWidth;
            }
            this.displayWidth = height;
            this.displayHeight = height;
        } else if (aspectRatio < maxShowWidth / height) {
            this.displayHeight = height;
            this.displayWidth = height * aspectRatio;
        } else {
            this.displayWidth = maxShowWidth;
            this.displayHeight = maxShowWidth / aspectRatio;
        }
        // For example, a display height of 1800 gives scale 1.8, so a layout value of 500 becomes
        // 900 px.
        this.scale = this.displayHeight / scaleFactor;
        // With scale 1.8, maxWidth goes from 50 to 90 and baseSize from 72 to 129.6.
        this.maxWidth = scaleDimension(this.maxWidth);
        this.baseSize = scaleDimension(this.baseSize);
    }

    public static DisplayScaler createInstance(Context context, float aspectRatio) {
        // A null context leaves the previous instance unchanged and returns it, which may be null.
        if (context != null) {
            instance = new DisplayScaler(context, aspectRatio);
        }
        return instance;
    }

    public static DisplayScaler getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NullPointerException("No call to CreateSingleton()");
    }

    public float getDisplayHeight() {
        return this.displayHeight;
    }

    public float getDisplayWidth() {
        return this.displayWidth;
    }

    public static void setMaxShowSize(int width, int height) {
        maxShowWidth = (float) width;
        maxShowHeight = (float) height;
    }

    public float scaleDimension(float Dim) {
        return this.scale * Dim;
    }

    /**
     * The result is ratio times scaleDim/1000. For example, ratio 2 with scaleDim 1500 gives 3.
     */
    public float scaleRatio(float ratio, float scaleDim) {
        return (scaleDim / scaleFactor) * ratio;
    }

    public void scaleRect(RectF rect, float scaleX, float scaleY) {
        rect.left = scaleValue(rect.left, scaleX);
        rect.right = scaleValue(rect.right, scaleX);
        rect.top = scaleValue(rect.top, scaleY);
        rect.bottom = scaleValue(rect.bottom, scaleY);
    }

    public float scaleValue(float start, float scaleDim) {
        return start * scaleDim;
    }

    public float getMaxWidth() {
        return this.maxWidth;
    }

    /**
     * For example, 100 with new_base 2000 and old_base 1000 gives 200.
     */
    public static float proportion(float original_val, float new_base, float old_base) {
        return original_val * (new_base / old_base);
    }

    /**
     * Layout units (1000 = display height) to display pixels.
     */
    public float scale(float value) {
        return scaleDimension(value);
    }

    /**
     * Layout units to pixels of a view whose height is size.
     */
    public float scale(float value, float size) {
        // For example, value 250 in a view 800 high gives 200.
        return value * size / scaleFactor;
    }

    /**
     * A coordinate in a space source wide to a space target wide.
     */
    public static float scale(float value, float target, float source) {
        return proportion(value, target, source);
    }
}
