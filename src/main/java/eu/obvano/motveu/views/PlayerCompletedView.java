/*
 * Inflates the completion layout into itself and gives itself the player overlay background; it
 * holds no state and has no methods of its own.
 */
package eu.obvano.motveu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import pk.beesports.beesports.R;

/**
 * Covers the player once the stream has played to its end.
 */
public class PlayerCompletedView extends FrameLayout {

    public PlayerCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.player_completed_view, this);
        setBackgroundResource(R.color.player_overlay);
    }
}
