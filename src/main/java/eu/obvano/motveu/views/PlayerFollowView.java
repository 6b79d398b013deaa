/*
 * Overlay that offers to resume or to restart. setTime and setListener come first. start shows the
 * follow time in the message, makes the view visible and arms a 10 s timeout. Either button or the
 * timeout goes through choose, which hides the view and passes the decision to the listener if one
 * is set.
 */
package eu.obvano.motveu.views;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import pk.beesports.beesports.R;

/**
 * Asks whether to resume at the follow point or to start from the beginning. Without a choice
 * within 10 seconds playback resumes.
 */
public class PlayerFollowView extends FrameLayout {

    public interface FollowListener {
        void onFollowChosen(boolean resume);
    }

    private final TextView message;
    private FollowListener listener;
    private long timeMs;
    private final Runnable timeout = () -> choose(true);

    public PlayerFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.player_follow_view, this);
        setBackgroundResource(R.color.player_overlay);
        message = findViewById(R.id.text_view_follow_message);
        findViewById(R.id.button_resume).setOnClickListener(v -> choose(true));
        findViewById(R.id.button_restart).setOnClickListener(v -> choose(false));
    }

    public void setTime(long timeMs) {
        this.timeMs = timeMs;
    }

    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Example: a time of 1200000 ms is 1200 s and shows as 20:00.
        message.setText(getContext().getString(R.string.message_follow, DateUtils.formatElapsedTime(timeMs / DateUtils.SECOND_IN_MILLIS)));
        setVisibility(VISIBLE);
        // Clearing any pending timeout first keeps a second start from firing two choices.
        removeCallbacks(timeout);
        postDelayed(timeout, 10000);
    }

    private void choose(boolean resume) {
        // Cancelling the timeout here stops it from reporting again after a button press.
        removeCallbacks(timeout);
        setVisibility(GONE);
        if (listener != null) listener.onFollowChosen(resume);
    }
}
