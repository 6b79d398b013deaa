/*
 * A plain View whose only behaviour is the black background set in its constructor; it draws
 * nothing else.
 */
package eu.obvano.motveu.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * The black backdrop behind the video.
 */
public class PlayerBackgroundView extends View {

    public PlayerBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }
}
