/*
 * Manages three sliding panels (left, right and bottom) over a background view that dims while a
 * panel opens and fades out when panels hide. A parent view passes in scroll distances through
 * handleScroll and the end of each touch through handleTouchUp. The first scroll picks a
 * SwipeState, later scrolls move that panel within its bounds, and the touch-up animates it fully
 * open or closed depending on how far it was dragged. Whether a panel is open is read from its
 * current translation, not from a stored flag. After the first layout the panels are hidden
 * without animation, because their sizes are only known once layout has run.
 */
package eu.obvano.motveu.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Arrays;
import java.util.List;

import pk.beesports.beesports.R;

public class PlayerSwipesHostView extends ConstraintLayout
{
    public PlayerSwipesHostView(Context context)
    {
        this(context, null);
    }

    public PlayerSwipesHostView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PlayerSwipesHostView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.player_swipes_host_view, this);
        ButterKnife.bind(this);

        // All three directions start allowed; setAllowedScrollDirections replaces this list.
        allowedDirections = Arrays.asList(SwipeDirection.LEFT, SwipeDirection.RIGHT, SwipeDirection.BOTTOM);

        // Hide the panels after the first layout and the first system UI change
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        setOnSystemUiVisibilityChangeListener(systemUiListener);
    }

    /**
     * Settles the drag when the finger lifts. An opening swipe (SHOW_*) ends open once more than
     * 30% of the panel is visible. A closing swipe (HIDE_*) ends open only while more than 70%
     * stays visible. Either way the panel must move at least 30% of its size to change its final
     * position.
     */
    public void handleTouchUp(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP && state != null)
        {
            switch (state)
            {
                case SHOW_LEFT:
                    settleLeft(0.30f);
                    break;
                case HIDE_LEFT:
                    settleLeft(0.70f);
                    break;
                case SHOW_RIGHT:
                    settleRight(0.30f);
                    break;
                case HIDE_RIGHT:
                    settleRight(0.70f);
                    break;
                case SHOW_BOTTOM:
                    settleBottom(0.30f);
                    break;
                case HIDE_BOTTOM:
                    settleBottom(0.70f);
                    break;
            }

            // Clearing the state lets the next swipe pick its direction again in pickSwipeState; a
            // lift with no state does nothing.
            state = null;
        }
    }

    /**
     * Drags a panel by the scrolled distance. The first scroll of a swipe sets the state: an open
     * panel is dragged closed, otherwise a swipe in an allowed direction drags a panel open.
     */
    public void handleScroll(float distanceX, float distanceY)
    {
        // Only the first scroll of a swipe picks a state, so later scrolls keep moving the same
        // panel even if the finger turns.
        if (state == null)
            state = pickSwipeState(distanceX, distanceY);
        // No panel is open and the movement fits no allowed direction. Nothing moves, state stays
        // null, and the next scroll event tries again.
        if (state == null)
            return;

        switch (state)
        {
            case SHOW_LEFT:
            case HIDE_LEFT:
                // The left panel stays within [-width, 0], and a finger moving right (negative
                // distanceX) pulls it in. Example: width 400, translation -400, distanceX -50
                // gives -350.
                leftView.setTranslationX(Math.max(-leftView.getWidth(), Math.min(0, leftView.getTranslationX() - distanceX)));
                break;
            case SHOW_RIGHT:
            case HIDE_RIGHT:
                // The right panel stays within [0, width], where width means fully hidden, so a
                // positive distanceX (finger moving left) pulls it in.
                rightView.setTranslationX(Math.max(0, Math.min(rightView.getWidth(), rightView.getTranslationX() - distanceX)));
                break;
            default:
                // Only the two bottom states reach here. The panel stays within [0, height], and a
                // positive distanceY (finger moving up) pulls it in.
                bottomView.setTranslationY(Math.max(0, Math.min(bottomView.getHeight(), bottomView.getTranslationY() - distanceY)));
                break;
        }
    }

    /**
     * Distances are the previous point minus the current one, so a finger moving right or up
     * gives a negative distanceX or a positive distanceY.
     */
    private SwipeState pickSwipeState(float distanceX, float distanceY)
    {
        // An open panel wins over the swipe direction. Any panel more than 1% visible is dragged
        // closed, checked in left, right, bottom order.
        float tolerance = 0.01f;
        if (isLeftOpen(tolerance))
            return SwipeState.HIDE_LEFT;
        if (isRightOpen(tolerance))
            return SwipeState.HIDE_RIGHT;
        if (isBottomOpen(tolerance))
            return SwipeState.HIDE_BOTTOM;

        // Equal horizontal and vertical distances count as vertical, so a (0, 0) scroll matches no
        // case and gives null.
        boolean horizontal = Math.abs(distanceX) > Math.abs(distanceY);
        if (horizontal && distanceX < 0 && allowedDirections.contains(SwipeDirection.LEFT))
            return SwipeState.SHOW_LEFT;
        if (horizontal && distanceX > 0 && allowedDirections.contains(SwipeDirection.RIGHT))
            return SwipeState.SHOW_RIGHT;
        if (!horizontal && distanceY > 0 && allowedDirections.contains(SwipeDirection.BOTTOM))
            return SwipeState.SHOW_BOTTOM;
        return null;
    }

    /**
     * Tests all three panels, whichever one is open.
     */
    public boolean hitsAnyView(MotionEvent event)
    {
        return isTouchInView(leftView, event) || isTouchInView(rightView, event) || isTouchInView(bottomView, event);
    }

    public boolean isAnyPanelOpen()
    {
        // A panel counts as open as soon as it is even slightly visible.
        float tolerance = 0.01f;
        return isLeftOpen(tolerance) || isRightOpen(tolerance) || isBottomOpen(tolerance);
    }

    public void hideAll()
    {
        hidePanels(true);
    }

    /**
     * With animate true, each panel's time is 300 ms scaled by how much of it is visible; with
     * false, every duration is 0.
     */
    public void hidePanels(boolean animate)
    {
        slideLeft(animate);
        slideRight(animate);
        slideBottom(animate);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Hide the panels again once the new layout is done
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The system UI listener is set again as well, since it removes itself after one change.
        setOnSystemUiVisibilityChangeListener(systemUiListener);
    }

    /**
     * SHOW_* drags a hidden panel open and HIDE_* drags an open one closed; the kind also picks
     * the threshold used in handleTouchUp.
     */
    private enum SwipeState
    {
        SHOW_LEFT, HIDE_LEFT,
        SHOW_RIGHT, HIDE_RIGHT,
        SHOW_BOTTOM, HIDE_BOTTOM
    }

    /**
     * Set by ButterKnife.bind in the constructor; the layout must hold these ids as FrameLayouts.
     */
    @BindView(R.id.background_view)
    FrameLayout backgroundView;
    @BindView(R.id.left_view)
    FrameLayout leftView;
    @BindView(R.id.right_view)
    FrameLayout rightView;
    @BindView(R.id.bottom_view)
    FrameLayout bottomView;

    /**
     * The swipe in progress, settled when the touch ends.
     */
    private SwipeState state;

    /**
     * Directions in which a hidden panel may be swiped open; dragging an open panel closed ignores
     * this list.
     */
    private List<SwipeDirection> allowedDirections;

    /**
     * Hides the panels once after the next layout.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            // Only react to a single layout pass
            getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // Duration 0 puts the panels straight at their hidden offsets, now that layout has
            // given them a size.
            hidePanels(false);
        }
    };

    /**
     * Hides the panels once after the next system UI visibility change.
     */
    private final View.OnSystemUiVisibilityChangeListener systemUiListener = new View.OnSystemUiVisibilityChangeListener()
    {
        @Override
        public void onSystemUiVisibilityChange(int visibility)
        {
            // Only react to a single change
            setOnSystemUiVisibilityChangeListener(null);

            hidePanels(false);
        }
    };

    /**
     * Sends the left panel to -width. An animated move takes 300 ms times the visible fraction,
     * e.g. progress 0.5 gives 150 ms.
     */
    private void slideLeft(boolean animate)
    {
        int duration = animate ? adjustTransitionTime(getLeftProgress()) : 0;

        // The clamp keeps the duration within 0 to 300 ms, whatever progress is passed in.
        duration = Math.max(0, Math.min(duration, 300));
        leftView.animate().translationX(-leftView.getWidth()).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
        hideBackground(duration);
    }

    private void slideRight(boolean animate)
    {
        int duration = animate ? adjustTransitionTime(getRightProgress()) : 0;

        duration = Math.max(0, Math.min(duration, 300));
        rightView.animate().translationX(rightView.getWidth()).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
        hideBackground(duration);
    }

    /**
     * threshold is the visible fraction above which the panel snaps open; at or below it the panel
     * slides closed.
     */
    private void settleLeft(float threshold)
    {
        if (isLeftOpen(threshold))
            expandLeft();
        else
            hideLeft();
    }

    private void settleRight(float threshold)
    {
        if (isRightOpen(threshold))
            expandRight();
        else
            hideRight();
    }

    /**
     * Get the left panel progress from 0 to 1, where 1 is fully expanded and 0 is fully scrolled out of view.
     */
    private float getLeftProgress()
    {
        // Example: width 400, translationX -100 gives 1 - 100/400 = 0.75.
        return 1 - (Math.abs(leftView.getTranslationX()) / leftView.getWidth());
    }

    /**
     * Get the right panel progress from 0 to 1, where 1 is fully expanded and 0 is fully scrolled out of view.
     */
    private float getRightProgress()
    {
        return 1 - (Math.abs(rightView.getTranslationX()) / rightView.getWidth());
    }

    /**
     * Time scales with the distance left to travel, 1 - progress. A panel 40% visible opens in
     * round(0.6 * 300) = 180 ms.
     */
    private void expandBottom()
    {
        int duration = adjustTransitionTime(1 - getBottomProgress());

        duration = Math.max(0, Math.min(duration, 300));
        bottomView.animate().translationY(0).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
        dimBackground(duration);
    }

    private void expandLeft()
    {
        int duration = adjustTransitionTime(1 - getLeftProgress());

        duration = Math.max(0, Math.min(duration, 300));
        leftView.animate().translationX(0).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
        dimBackground(duration);
    }

    private void expandRight()
    {
        int duration = adjustTransitionTime(1 - getRightProgress());

        duration = Math.max(0, Math.min(duration, 300));
        rightView.animate().translationX(0).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
        dimBackground(duration);
    }

    /**
     * The comparison is strict, so progress exactly at the threshold counts as closed.
     */
    private boolean isLeftOpen(float threshold)
    {
        return getLeftProgress() > threshold;
    }

    private boolean isRightOpen(float threshold)
    {
        return getRightProgress() > threshold;
    }

    private boolean isBottomOpen(float threshold)
    {
        return getBottomProgress() > threshold;
    }

    private float getBottomProgress()
    {
        // Same measure as the side panels but on height: translationY equal to height gives 0.
        return 1 - (Math.abs(bottomView.getTranslationY()) / bottomView.getHeight());
    }

    /**
     * Fades the background to fully transparent over the same time as the panel move.
     */
    private void hideBackground(int duration)
    {
        backgroundView.animate().alpha(0).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
    }

    private void settleBottom(float threshold)
    {
        if (isBottomOpen(threshold))
            expandBottom();
        else
            hideBottom();
    }

    private void hideRight()
    {
        slideRight(true);
    }

    private void hideLeft()
    {
        slideLeft(true);
    }

    private void slideBottom(boolean animate)
    {
        int duration = animate ? adjustTransitionTime(getBottomProgress()) : 0;

        duration = Math.max(0, Math.min(duration, 300));
        bottomView.animate().translationY(bottomView.getHeight()).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
        hideBackground(duration);
    }

    /**
     * Scales the full transition time of 300 ms by the distance still to travel.
     *
     * @param basePercentage fraction of the distance, from 0 to 1
     * @return the transition time in milliseconds
     */
    private int adjustTransitionTime(float basePercentage)
    {
        // Example: 0.625 gives round(187.5) = 188 ms.
        return Math.round(basePercentage * 300.0f);
    }

    /**
     * Dims to 70% opacity in step with the panel opening.
     */
    private void dimBackground(int duration)
    {
        backgroundView.animate().alpha(0.7f).setDuration(duration).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * getHitRect includes the view's translation, so the rectangle follows the panel as it slides;
     * the touch point is rounded to whole pixels.
     */
    private boolean isTouchInView(View view, MotionEvent e)
    {
        Rect rect = new Rect();
        view.getHitRect(rect);

        return rect.contains(Math.round(e.getX()), Math.round(e.getY()));
    }

    private void hideBottom()
    {
        slideBottom(true);
    }

    public enum SwipeDirection
    {
        LEFT, RIGHT, BOTTOM
    }

    /**
     * Replaces the allowed list. Called with no arguments, no hidden panel can be swiped open, but
     * open panels can still be dragged closed.
     */
    public void setAllowedScrollDirections(SwipeDirection... directions)
    {
        allowedDirections = Arrays.asList(directions);
    }
}
