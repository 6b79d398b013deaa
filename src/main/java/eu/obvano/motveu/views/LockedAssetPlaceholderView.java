/*
 * Overlay for a locked asset. setPlaceholder fills an image, title and message from a
 * LockedAssetPlaceholder, and the owning player forwards taps to onTap, which runs the unlock
 * listener if one is set.
 */
package eu.obvano.motveu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import eu.obvano.motveu.model.LockedAssetPlaceholder;

import pk.beesports.beesports.R;

/**
 * Shown instead of a locked asset. A tap on the player asks for the PIN through the unlock
 * listener.
 */
public class LockedAssetPlaceholderView extends FrameLayout {

    private final ImageView image;
    private final TextView title;
    private final TextView message;
    private Runnable unlockListener;

    public LockedAssetPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.locked_asset_placeholder_view, this);
        setBackgroundResource(R.color.player_overlay);
        image = findViewById(R.id.image_view_placeholder);
        title = findViewById(R.id.text_view_placeholder_title);
        message = findViewById(R.id.text_view_placeholder_message);
    }

    public void setPlaceholder(LockedAssetPlaceholder placeholder) {
        // Glide loads the image URL into the view asynchronously. The placeholder must not be
        // null, because its getters are called directly.
        Glide.with(image).load(placeholder.getImageUrl()).into(image);
        title.setText(placeholder.getTitle());
        message.setText(placeholder.getMessage());
    }

    public void setUnlockListener(Runnable unlockListener) {
        this.unlockListener = unlockListener;
    }

    /**
     * True when the tap was taken to ask for the PIN.
     */
    public boolean onTap() {
        // With no listener the tap is reported as not taken, so the caller can handle it another
        // way.
        if (unlockListener == null) return false;
        unlockListener.run();
        return true;
    }
}
