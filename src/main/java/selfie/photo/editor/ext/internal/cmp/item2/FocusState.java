/*
 * Holds the focus overlay settings: a center (focusX, focusY), an angle, an inner baseScale and an
 * outer scale radius, a strength and a focus mode, plus brush defaults from the base class. Scales
 * are fractions of the smaller side of the view bounds. The getters clamp them so the inner radius
 * stays between 0.01 and 1.5, and the outer radius stays between the inner radius and 2.5. Each
 * geometry setter calls refreshLayer, which marks the weakly held FocusOverlayView dirty and asks
 * it to redraw; this does nothing before createView. TouchController converts between these
 * fractions and pixel coordinates inside a given Rect.
 */
package selfie.photo.editor.ext.internal.cmp.item2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import selfie.photo.editor.eventbus.SubscriberIndex;
import selfie.photo.editor.ext.internal.cmp.componentview.blur.FocusPanel.FocusType;
import selfie.photo.editor.ext.internal.cmp.model.ShapeFillPanel;
import selfie.photo.editor.ext.internal.cmp.model.base.HistoryTool;
import selfie.photo.editor.ext.internal.cmp.canvas.FocusOverlayView;
import selfie.photo.editor.ext.internal.cmp.effect.LayerStack.Layer;
import selfie.photo.editor.ext.internal.cmp.option.BrushType;

public class FocusState extends BaseBrushState implements Layer {
    public static final Creator<FocusState> CREATOR = new Creator<FocusState>() {
        @Override
        public FocusState createFromParcel(Parcel source) {
            return new FocusState(source);
        }

        @Override
        public FocusState[] newArray(int size) {
            return new FocusState[size];
        }
    };
    @StateField
    float angle;
    @StateField
    double focusX;
    @StateField
    double focusY;
    @StateField
    double baseScale;
    @StateField
    double scale;
    @StateField
    float strength;
    @StateField
    public float scaleLimit;
    @StateField
    FocusType focusMode;
    boolean inEditMode;
    /**
     * Weak, so the state doesn't keep the overlay view alive, and getLayer returns null once the
     * view is collected.
     */
    private WeakReference<FocusOverlayView> layerRef;

    public FocusState() {
        super((Class<? extends SubscriberIndex>) null);
        resetDefaults2();
    }

    protected FocusState(Parcel in) {
        super(in);
        // Only the view reference is set here. resetDefaults2 is not run, so the focus fields are
        // not reset to their defaults.
        layerRef = new WeakReference<>(null);
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Example: 0.25 stays 0.25, 2.0 becomes 1.5, and 0.0 becomes 0.01.
     */
    public double getClampedBaseScale() {
        return Math.min(Math.max(baseScale, 0.01), 1.5);
    }

    public float getStrength() {
        return strength;
    }

    public FocusType getFocusMode() {
        return focusMode;
    }

    // Outer radius grows with the strength, but never goes past 2.5
    public double getMaxScale() {
        // With the defaults, base 0.25 plus 0.5/20 gives 0.275, which is below scale 0.5, so the
        // result is 0.5.
        return Math.min(Math.max(scale, getClampedBaseScale() + (strength / 20.0f)), 2.5);
    }

    public double getClampedScale() {
        // The outer radius is never smaller than the clamped inner one: scale 0.1 with base 0.25
        // gives 0.25.
        return Math.min(Math.max(scale, getClampedBaseScale()), 2.5);
    }

    public void resetDefaults2() {
        layerRef = new WeakReference<>(null);
        angle = 0.0f;
        focusX = 0.5d;
        focusY = 0.5d;
        baseScale = 0.25d;
        scale = 0.5d;
        strength = 0.5f;
        scaleLimit = 3.0f;
        focusMode = FocusType.NO_FOCUS;
        inEditMode = false;
        size = 0.068911515f;
        hardness = 0.61080015f;
        opacity = 255;
        color = Color.WHITE;
        brushType = BrushType.NORMAL_BRUSH;
    }

    public void refreshLayer() {
        if (getLayer() != null) {
            getLayer().markDirty();
            getLayer().requestRedraw();
        }
    }

    /**
     * Same as refreshLayer, except that it marks all of the view dirty instead of calling
     * markDirty.
     */
    public void refreshLayerOverlay() {
        if (getLayer() != null) {
            getLayer().markAllDirty();
            getLayer().requestRedraw();
        }
    }

    public void setBaseScale(double baseRadius) {
        this.baseScale = baseRadius;
        refreshLayer();
    }

    public void setStrength(float strength) {
        this.strength = strength;
        refreshLayer();
    }

    @Override
    public boolean isPictureLayer() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return inEditMode;
    }

    @Override
    public void setSelected(boolean selected) {
        inEditMode = selected;
    }

    @Override
    public Class<? extends HistoryTool> getToolClass() {
        return ShapeFillPanel.class;
    }

    @Override
    public JSONObject toJson() {
        final JSONObject json = new JSONObject();

        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public FocusOverlayView createView(Context context) {
        FocusOverlayView layer = getLayer();
        if (layer == null) {
            layer = new FocusOverlayView(context, this);
            layerRef = new WeakReference<>(layer);
        }
        return layer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public FocusState updateFocus(double focusX, double focusY, float angle, double baseRadius, double scale) {
        this.focusX = focusX;
        this.focusY = focusY;
        this.angle = angle;
        this.baseScale = baseRadius;
        // Keeps the caller's outer-to-inner ratio but applies it to the clamped base: baseRadius
        // 2.0 with scale 4.0 gives base 1.5 and scale 3.0.
        this.scale = getClampedBaseScale() * (scale / baseRadius);
        refreshLayer();
        return this;
    }

    public void setScale(double scale) {
        this.scale = scale;
        refreshLayer();
    }

    public TouchController createTouchController(Rect rect) {
        return new TouchController(rect);
    }

    public FocusState setFocusMode(FocusType focusType) {
        focusMode = focusType;
        refreshLayer();
        return this;
    }

    @Override
    public FocusOverlayView getLayer() {
        return layerRef.get();
    }

    public class TouchController {
        private final Rect bounds;

        public TouchController(Rect rect) {
            this.bounds = rect;
        }

        public void applyTouch(float x, float y, float angle, float radius) {
            // Ratio of the current outer radius to the inner one. It is kept through the update,
            // so a touch moves and resizes both radii together.
            double radiusRatio = getClampedRadius() / getBaseRadius();
            double relativeRadius = radius / Math.min(bounds.width(), bounds.height());
            // Example: bounds 1000x500 at the origin, a touch at (250, 100) with radius 100, and a
            // ratio of 2 give center (0.25, 0.2), base 0.2 and scale 0.4.
            updateFocus(
                    (x - bounds.left) / bounds.width(),
                    (y - bounds.top) / bounds.height(),
                    angle,
                    relativeRadius,
                    relativeRadius * radiusRatio
            );
        }

        public float getFlippedCenterY() {
            // Mirrors the center vertically inside the bounds: focusY 0.2 in a 500-high rect at
            // top 0 gives y 400.
            return (float) (1.0 - focusY) * bounds.height() + bounds.top;
        }

        public float getBaseRadius() {
            return (float) getClampedBaseScale() * Math.min(bounds.width(), bounds.height());
        }

        public float getMaxRadius() {
            return (float) getMaxScale() * Math.min(bounds.width(), bounds.height());
        }

        public float getCenterX() {
            return (float) focusX * bounds.width() + bounds.left;
        }

        public float getCenterY() {
            return (float) focusY * bounds.height() + bounds.top;
        }

        public float getReversedAngle() {
            // Angle 30 gives 330, and angle 0 gives 360, not 0.
            return 360 - getAngle();
        }

        public float getClampedRadius() {
            return (float) getClampedScale() * Math.min(bounds.width(), bounds.height());
        }

        public void setScaleByRadius(float radius) {
            // Turns a pixel radius into a fraction of the smaller side, then refreshes the view.
            FocusState.this.setScale(radius / Math.min(bounds.width(), bounds.height()));
        }

        public void setBaseScaleByRadius(float radius) {
            FocusState.this.setBaseScale(radius / Math.min(bounds.width(), bounds.height()));
        }

        public float getAngle() {
            return FocusState.this.getAngle();
        }

    }
}
