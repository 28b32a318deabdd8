/*
 * Maps progress to hue degrees and reports only user drags, so setColor moves the thumb without
 * calling the listener.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.customview.colorpickerseekbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar over the hue circle: each position is a fully saturated colour.
 */
public class ColorSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * Progress runs 0..360, one step per degree; 0 and 360 both give pure red.
     */
    private static final int STEPS = 360;
    private OnColorChangeListener colorChangeListener;

    public interface OnColorChangeListener {
        void onColorChanged(int position, int alpha, int color);
    }

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS);
        setOnSeekBarChangeListener(this);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.colorChangeListener = listener;
    }

    public int getColor() {
        // Saturation and value are full, so progress 120 gives opaque green, 0xFF00FF00.
        return Color.HSVToColor(new float[]{getProgress(), 1f, 1f});
    }

    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the hue is kept. The colour's saturation and brightness are dropped, so getColor
        // afterwards returns the fully saturated version.
        setProgress(Math.round(hsv[0]));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Alpha is always reported as 255.
        if (colorChangeListener != null && fromUser)
            colorChangeListener.onColorChanged(progress, 255, getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
