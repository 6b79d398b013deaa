/*
 * Builds the video player screen: the surface, subtitles and watermark, overlays for loading,
 * errors, outages and locked content, the controls and the swipe panels. Touches go to a gesture
 * detector whose handler toggles the controls on a tap and passes scrolls to the swipe panels. A
 * tap while a panel is open closes the panels if it lands outside them. When a finger lifts, the
 * event also goes to the panels so a drag can settle. The State methods switch which overlay
 * shows, hiding some of the others first.
 */
package eu.obvano.motveu.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;

import eu.obvano.motveu.model.LockedAssetPlaceholder;

import pk.beesports.beesports.R;

public class PlayerView extends FrameLayout
{
    //region Interface
    public PlayerView(Context context)
    {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Accessors for child views bound in initialize; the fields are null again after the binding
     * is unbound.
     */
    public AspectRatioFrameLayout getAspectRatioLayout()
    {
        return aspectRatioLayout;
    }

    public PlayerBackgroundView getBackgroundView()
    {
        return backgroundView;
    }

    public PlayerCompletedView getCompletedView()
    {
        return completedView;
    }

    public PlayerControlsView getControlsView()
    {
        return controlsView;
    }

    public TextView getErrorTextView()
    {
        return errorTextView;
    }

    public PlayerFollowView getFollowView()
    {
        return followView;
    }

    public View getShutterView()
    {
        return shutterView;
    }

    public SubtitleView getSubtitleView()
    {
        return subtitleView;
    }

    public SurfaceView getSurfaceView()
    {
        return surfaceView;
    }

    public PlayerSwipesHostView getSwipesHostView()
    {
        return swipesHostView;
    }

    /**
     * With ||, the gesture detector sees an event only when the FrameLayout's own handling returns
     * false. The result decides whether this view keeps getting the rest of the touch.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // eventually, it's the GestureHandler.onXXX methods that get called
        boolean gesturesHandled = super.onTouchEvent(event) || gestureDetector.onTouchEvent(event);

        // The lift goes to the panels whatever the gestures returned, since onScroll consumes
        // nothing and a drag still has to settle.
        if (event.getAction() == MotionEvent.ACTION_UP)
            swipesHostView.handleTouchUp(event);

        return gesturesHandled;
    }

    //endregion

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener
    {
        //region Gestures
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Returning false makes the down unhandled, unless super.onTouchEvent claimed it. Then
            // this view gets no more events of that touch, so there are no taps or drags while the
            // completed view shows.
            if (completedView.getVisibility() == VISIBLE)
            {
                return false;
            }
            // Ignores a strip along the right edge as wide as the navigation bar height. Example:
            // width 2000 and bar 126 skip downs with x above 1874.
            if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE && e.getX() > (getWidth() - systemBottomBarHeight))
            {
                // Don't handle the events that are very likely to be system gestures
                return false;
            }

            return true;
        }

        private int getOrientation()
        {
            return getResources().getConfiguration().orientation;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            // While a panel is open, every tap is consumed here, so it never reaches the
            // placeholder or the controls.
            if (swipesHostView.isAnyPanelOpen())
            {
                // A tap outside the panels closes them
                if (!swipesHostView.hitsAnyView(e))
                    swipesHostView.hideAll();

                return true;
            }
            else if (lockedAssetPlaceholderView.getVisibility() == View.VISIBLE)
            {
                // If the placeholder does not take the tap, it falls through and toggles the
                // controls.
                if (lockedAssetPlaceholderView.onTap())
                    return true;
            }

            controlsView.toggle();

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // Scrolls drag the panels but are never consumed here.
            swipesHostView.handleScroll(distanceX, distanceY);
            return false;
        }
        //endregion
    }

    //region Components
    @BindView(R.id.aspect_ratio_layout)
    AspectRatioFrameLayout aspectRatioLayout;
    @BindView(R.id.surface_view)
    SurfaceView surfaceView;
    @BindView(R.id.background_view)
    PlayerBackgroundView backgroundView;
    @BindView(R.id.image_view_watermark)
    ImageView watermark;
    @BindView(R.id.subtitle_view)
    SubtitleView subtitleView;
    @BindView(R.id.shutter_view)
    View shutterView;
    @BindView(R.id.image_view_outage)
    ImageView outageImageView;
    @BindView(R.id.locked_channel_placeholder_view)
    LockedAssetPlaceholderView lockedAssetPlaceholderView;
    @BindView(R.id.text_view_error)
    TextView errorTextView;
    @BindView(R.id.controls_view)
    PlayerControlsView controlsView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.completed_view)
    PlayerCompletedView completedView;
    @BindView(R.id.follow_view)
    PlayerFollowView followView;
    @BindView(R.id.swipes_host_view)
    PlayerSwipesHostView swipesHostView;
    //endregion

    //region Gestures
    private GestureDetectorCompat gestureDetector;
    /**
     * Width of the right-edge strip that onDown ignores in landscape.
     */
    private int systemBottomBarHeight;
    //endregion

    //region State
    public void showOutage(String imageUrl)
    {
        progressBar.setVisibility(GONE);

        outageImageView.setVisibility(View.VISIBLE);
        // Glide loads the image into the view after it is already visible.
        Glide.with(outageImageView).load(imageUrl).into(outageImageView);
    }

    /**
     * Hides the play/pause button, which controlsView exposes as a field, together with the other
     * overlays, so only the spinner shows.
     */
    public void showLoading()
    {
        controlsView.playPauseButton.setVisibility(View.GONE);
        outageImageView.setVisibility(View.GONE);
        lockedAssetPlaceholderView.setVisibility(View.GONE);
        errorTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the spinner and the overlays, then shows or hides just the play/pause button.
     */
    public void setPlayPauseVisible(boolean visible)
    {
        progressBar.setVisibility(GONE);
        outageImageView.setVisibility(GONE);
        lockedAssetPlaceholderView.setVisibility(View.GONE);
        errorTextView.setVisibility(View.GONE);

        controlsView.playPauseButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showError(String errorMessage)
    {
        progressBar.setVisibility(View.GONE);
        controlsView.playPauseButton.setVisibility(GONE);
        // The shutter view is made visible together with the error text.
        shutterView.setVisibility(View.VISIBLE);

        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(errorMessage);
    }

    public void showLockedAsset(LockedAssetPlaceholder data)
    {
        progressBar.setVisibility(View.GONE);
        lockedAssetPlaceholderView.setVisibility(View.VISIBLE);
        lockedAssetPlaceholderView.setPlaceholder(data);
    }
    //endregion

    //region Setup
    private void loadWatermark(Context context)
    {
        // Show the watermark only if the app provides a "watermark" drawable
        int customLogoResId = getResources().getIdentifier("watermark", "drawable", context.getPackageName());
        // getIdentifier returns 0 when the app has no such drawable, and the watermark view then
        // stays empty.
        if (customLogoResId > 0)
            Glide.with(watermark).load(customLogoResId).into(watermark);
    }

    private int getSystemBottomBarHeight()
    {
        int navBarResId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // With 0, the check in onDown needs x beyond the view's width, so in practice no strip is
        // ignored.
        if (navBarResId > 0)
            return getResources().getDimensionPixelSize(navBarResId);
        else return 0;
    }

    private void initialize(Context context)
    {
        // The layout must be inflated before ButterKnife.bind, which finds the child views by id.
        inflate(context, R.layout.player_view, this);
        ButterKnife.bind(this);

        // Keep the video out of screenshots and recordings
        surfaceView.setSecure(true);

        loadWatermark(context);

        // The controls start hidden until a tap toggles them.
        controlsView.setControlsVisible(false);

        // Detect taps on the player
        gestureDetector = new GestureDetectorCompat(context, new GestureHandler());

        // Touches on the system navigation bar area are left to the system
        systemBottomBarHeight = getSystemBottomBarHeight();
    }

    //endregion

    //region Lifecycle
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Both shorter constructors delegate here, so each way of creating the view runs
        // initialize once.
        initialize(context);
    }
    //endregion
}
