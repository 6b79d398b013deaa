/*
 * Overlay with play/pause, options and a seek bar. The owner supplies the click listeners and a
 * SeekSource. setControlsVisible shows or hides the overlay, and starts or stops an updater that
 * reposts itself and copies the source's duration and position into the bar in whole seconds.
 * Releasing the bar turns its second count back into milliseconds for seekTo.
 */
package eu.obvano.motveu.views;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import pk.beesports.beesports.R;

/**
 * Play/pause, options and a seek bar over the video. While the controls show, the seek bar
 * follows the position once a second; it can be dragged only when seeking is enabled.
 */
public class PlayerControlsView extends FrameLayout {

    /**
     * Position and length of what plays, in ms, and the seek the bar asks for.
     */
    public interface SeekSource {
        long getPosition();

        long getDuration();

        void seekTo(long positionMs);
    }

    Button playPauseButton;
    private final Button optionsButton;
    private final SeekBar seekBar;
    private SeekSource seekSource;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Example: a duration of 90500 ms gives a max of 90, and a position of 45999 ms gives
            // a progress of 45, because the integer division drops the remainder.
            long duration = seekSource.getDuration();
            // An unknown length (live TV) leaves the bar empty.
            seekBar.setMax(duration > 0 ? (int) (duration / DateUtils.SECOND_IN_MILLIS) : 0);
            seekBar.setProgress((int) (seekSource.getPosition() / DateUtils.SECOND_IN_MILLIS));
            // The updater reposts itself, so it keeps running until setControlsVisible removes it.
            postDelayed(this, DateUtils.SECOND_IN_MILLIS);
        }
    };

    public PlayerControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.player_controls_view, this);
        playPauseButton = findViewById(R.id.button_play_pause);
        optionsButton = findViewById(R.id.button_options);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Only the release seeks, so dragging issues no seek per step; a progress of 45
                // becomes seekTo(45000).
                seekSource.seekTo(bar.getProgress() * 1000L);
            }
        });
    }

    public void setSeekSource(SeekSource seekSource) {
        this.seekSource = seekSource;
    }

    public void setSeekEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    public void setPlayPauseClickListener(OnClickListener listener) {
        playPauseButton.setOnClickListener(listener);
    }

    public void setOptionsClickListener(OnClickListener listener) {
        optionsButton.setOnClickListener(listener);
    }

    public void setPlaying(boolean playing) {
        playPauseButton.setText(playing ? R.string.label_pause : R.string.label_play);
    }

    public void setControlsVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        // Removing first means repeated calls never leave two updaters running. Hiding stops the
        // updates, and showing without a seek source starts none.
        removeCallbacks(progressUpdater);
        if (visible && seekSource != null) post(progressUpdater);
    }

    public void toggle() {
        // Any state other than VISIBLE, INVISIBLE included, counts as hidden, so the call shows
        // the controls.
        setControlsVisible(getVisibility() != VISIBLE);
    }

    public void hide() {
        setControlsVisible(false);
    }
}
