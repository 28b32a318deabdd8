/*
 * Maps the seek bar's integer progress 0..1000 onto a float range. Every progress change,
 * including one caused by setValue, goes to one listener together with the user flag.
 */
package selfie.photo.editor.ext.internal.cmp.componentview.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Slider over a float range (min..max) in fine steps; it reports each value with whether the user
 * moved it.
 */
public class RadioScrollSlider extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    private static final int STEPS = 1000;
    private float min = 0f;
    private float max = 1f;
    private OnSliderChangeListener changeListener;

    public interface OnSliderChangeListener {
        void onSliderChanged(RadioScrollSlider slider, float value, boolean fromUser);
    }

    public RadioScrollSlider(Context context) {
        this(context, null);
    }

    public RadioScrollSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resolves to the inherited setMax(int), because an int argument matches it more exactly
        // than this class's setMax(float). It fixes the progress scale, not the value range.
        setMax(STEPS);
        setOnSeekBarChangeListener(this);
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setChangeListener(OnSliderChangeListener listener) {
        this.changeListener = listener;
    }

    public float getValue() {
        // Derived from progress on each call, so changing min or max later rescales the value
        // without moving the thumb. With min -1, max 1 and progress 750 the value is 0.5.
        return min + (max - min) * getProgress() / STEPS;
    }

    public void setValue(float value) {
        // Inverse of getValue, rounded to the nearest step; assumes max differs from min.
        setProgress(Math.round((value - min) / (max - min) * STEPS));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (changeListener != null) changeListener.onSliderChanged(this, getValue(), fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
