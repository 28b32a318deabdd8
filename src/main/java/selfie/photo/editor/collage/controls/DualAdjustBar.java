/*
 * Hosts two seek bars from one inflated layout, an "in" bar and a size bar, and reports each bar's
 * progress to the matching method of one shared listener. initViews, run from the constructor,
 * gives each bar its own inner listener so the two values never mix. The two setters let a caller
 * preload both positions.
 */
package selfie.photo.editor.collage.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import selfie.photo.editor.R;

public class DualAdjustBar extends FrameLayout {
    private SeekBar inSeekBar;
    private SeekBar sizeSeekBar;

    private OnDualProgressListener listener;

    public DualAdjustBar(Context context) {
        super(context);

        initViews();
    }

    /**
     * Set adjust bar progress listener
     */
    public void setAdjustBarProgressListener(OnDualProgressListener listener) {
        // One listener serves both bars; replacing it redirects both values, and null stops both.
        this.listener = listener;
    }

    /**
     * Moving a bar here also notifies the listener when the value changes, because the inner
     * listeners do not check fromUser.
     */
    public void setSeekBarInProgress(int progress) {
        if (inSeekBar != null) {
            inSeekBar.setProgress(progress);
        }
    }

    public void setSeekBarSizeProgress(int progress) {
        if (sizeSeekBar != null) {
            sizeSeekBar.setProgress(progress);
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_adjust_bar, this, true);

        inSeekBar = (SeekBar) findViewById(R.id.adjust_seek_bar_in);
        inSeekBar.setOnSeekBarChangeListener(new InSeekListener());

        sizeSeekBar = (SeekBar) findViewById(R.id.adjust_seek_size);
        sizeSeekBar.setOnSeekBarChangeListener(new SizeSeekListener());
    }

    class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is passed on raw, within the bar's own 0 to max range, with no scaling.
            if (listener != null)
                listener.onSizeProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class InSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Routed only to onInProgress, so a change on this bar never reaches onSizeProgress.
            if (listener != null)
                listener.onInProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public interface OnDualProgressListener {
        void onSizeProgress(int progress);

        void onInProgress(int progress);
    }
}
