/*
 * Wraps a single seek bar inflated from a layout resource and forwards each progress change to one
 * registered listener. The constructor inflates the layout and wires the inner listener, so the
 * bar is usable once created; callers then set the listener and may push a starting value with
 * setSeekRoundBarProgress.
 */
package selfie.photo.editor.collage.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import selfie.photo.editor.R;

public class CornerAdjustBar extends FrameLayout {
    private SeekBar seekBar;

    private OnRoundProgressListener listener;

    public CornerAdjustBar(Context context) {
        super(context);

        initViews();
    }

    /**
     * Set adjust bar progress listener
     */
    public void setAdjustBarProgressListener(OnRoundProgressListener listener) {
        // Holds a single listener; a later call replaces it, and null silences updates.
        this.listener = listener;
    }

    public void setSeekRoundBarProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_corner_adjust_bar, this, true);

        seekBar = (SeekBar) findViewById(R.id.adjust_seek_bar_round);
        seekBar.setOnSeekBarChangeListener(new RoundSeekListener());
    }

    class RoundSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is ignored, so a value set through setSeekRoundBarProgress reaches the
            // listener too when it changes the progress.
            if (listener != null)
                listener.onProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public interface OnRoundProgressListener {
        void onProgress(int progress);
    }
}
