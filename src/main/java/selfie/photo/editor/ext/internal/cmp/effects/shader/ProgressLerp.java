/*
 * Stores two dimensions that subclasses read directly and override setBounds to extend. It also
 * maps a 0 to 100 progress value onto a range.
 */
package selfie.photo.editor.ext.internal.cmp.effects.shader;

/**
 * Holds two stored dimensions and percentage-based interpolation helpers.
 */
public abstract class ProgressLerp {
    int rangeStart;
    int rangeEnd;

    public void setRange(int min_value, int max_value) {
        this.rangeStart = min_value;
        this.rangeEnd = max_value;
    }

    /**
     * This method makes the same assignments as setRange, but subclasses override it to also build
     * their passes.
     */
    public void setBounds(int minVal, int maxVal) {
        this.rangeStart = minVal;
        this.rangeEnd = maxVal;
    }

    protected int lerpInt(int progress, int from, int to) {
        // Integer math truncates: progress 50 from 0 to 255 gives 12750 / 100 = 127.
        return (progress * (to - from) / 100) + from;
    }

    protected float lerpFloat(int progress, float from, float to) {
        return (progress * (to - from) / 100f) + from;
    }
}
