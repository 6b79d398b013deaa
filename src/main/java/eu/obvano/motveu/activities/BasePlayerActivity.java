/*
 * Subclasses fill three hooks: loadStream, savePosition and onOptionsClick. This base owns the
 * ExoPlayer, its track selector and the ExoPlaybackManager, which startPlayer builds and
 * stopPlayer releases. One main-thread handler holds at most one pending reload, since
 * scheduleReload and stopPlayer both remove reloadRunnable first. fitPlayer resizes the player at
 * creation and on each configuration change. The PIN keypad is a back stack fragment that both
 * PinListener callbacks pop.
 */
package eu.obvano.motveu.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import eu.obvano.motveu.fragments.PlayerOptionsDialog;
import eu.obvano.motveu.fragments.PlayerPinFragment;
import eu.obvano.motveu.player.ExoPlaybackManager;
import eu.obvano.motveu.player.PlayerViewController;
import eu.obvano.motveu.utils.ActivityContextHelper;
import eu.obvano.motveu.views.LockedAssetPlaceholderView;
import eu.obvano.motveu.views.PlayerView;

import pk.beesports.beesports.R;

/**
 * Shows a PlayerView above portrait_fragment_host. In portrait the player takes a 16:9 strip and
 * the host the rest of the screen; in landscape the player fills the screen. A tap on a locked
 * asset's placeholder asks for the PIN. In landscape, back closes an open swipe panel first.
 * A subclass that calls startPlayer in onStart and stopPlayer in onStop plays without DRM, and a
 * player error, like an error shown with showError, runs loadStream again after 3000 ms. After a
 * player error, as in stopPlayer, savePosition is called first, so the next loadStream plays on
 * from where playback was.
 */
public abstract class BasePlayerActivity extends LocalizedActivity implements PlayerPinFragment.PinListener {

    protected PlayerView playerView;
    /**
     * Assigned by startPlayer. showLoading, resetPlayerView and the subclasses' savePosition all
     * go through it, so they may only run after startPlayer.
     */
    protected ExoPlaybackManager playbackManager;
    private View portraitFragmentHost;
    /**
     * Set in startPlayer and set to null in stopPlayer. showPlayerOptions hands it to the dialog,
     * so that method needs a started player.
     */
    private SimpleExoPlayer exoPlayer;
    private DefaultTrackSelector trackSelector;
    /**
     * Bound to the main looper, so the delayed reload runs on the UI thread, where the views and
     * the player are touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so that removeCallbacks can find and cancel exactly the pending reload.
     */
    private final Runnable reloadRunnable = this::loadStream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        playerView = findViewById(R.id.player_view);
        portraitFragmentHost = findViewById(R.id.portrait_fragment_host);
        playerView.getControlsView().setOptionsClickListener(v -> onOptionsClick());
        LockedAssetPlaceholderView placeholderView = playerView.findViewById(R.id.locked_channel_placeholder_view);
        placeholderView.setUnlockListener(this::showPinEntry);
        // Sizes the player for the starting orientation. onConfigurationChanged repeats this for
        // changes the activity receives without being recreated.
        fitPlayer(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fitPlayer(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Only in landscape, and only while a swipe panel is open, does back close the panels and
        // get consumed. Otherwise it leaves the screen as usual.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && playerView.getSwipesHostView().isAnyPanelOpen()) {
            playerView.getSwipesHostView().hideAll();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Called when the options button of the controls is tapped.
     */
    protected void onOptionsClick() {
    }

    /**
     * Subclasses play the locked asset with the PIN after calling super.
     */
    @Override
    public void onPinEntered(String pin) {
        // Pops the PlayerPinFragment that showPinEntry put on the back stack.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onPinCancelled() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Loads the stream into playbackManager; the retries call it again.
     */
    protected void loadStream() {
    }

    /**
     * Keeps the position reached, for the next loadStream.
     */
    protected void savePosition() {
    }

    /**
     * Builds the player and its controls, with seeking off.
     */
    protected void startPlayer() {
        // The adaptive factory lets the selector switch quality as bandwidth changes. The same
        // selector is later handed to PlayerOptionsDialog, so manual choices there act on this
        // player.
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The one bandwidth meter is given to both the outer and the HTTP factory, so transfers
        // through either are measured.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, bandwidthMeter,
                new DefaultHttpDataSourceFactory("Exo-Player", bandwidthMeter));
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, null);
        // Subtitle cues from the player go straight to the PlayerView's subtitle view.
        exoPlayer.setTextOutput(cues -> playerView.getSubtitleView().setCues(cues));
        exoPlayer.setVideoSurfaceView(playerView.getSurfaceView());
        playbackManager = new ExoPlaybackManager(exoPlayer, trackSelector, dataSourceFactory, new ActivityContextHelper(this),
                getResources().getBoolean(R.bool.fixed_aspect_ratio));
        PlayerViewController playerControls = new PlayerViewController(playerView, playbackManager);
        playerControls.setControlsListener(() -> false);
        playerControls.setErrorListener((errorCode, message) -> {
            // The position is read before the reload's showLoading stops and releases the manager,
            // so the retry resumes where the error hit.
            savePosition();
            scheduleReload();
        });
    }

    /**
     * Cancels the retry, keeps the position reached, before the manager lets go of the stream, and
     * releases the player.
     */
    protected void stopPlayer() {
        // Without this removal, a reload queued by an error could fire after onStop and call
        // loadStream on a released manager.
        handler.removeCallbacks(reloadRunnable);
        savePosition();
        resetPlayerView();
        exoPlayer.release();
        exoPlayer = null;
    }

    /**
     * Stops the stream that plays and shows the loading view, before the next stream is asked for.
     */
    protected void showLoading() {
        resetPlayerView();
        playerView.showLoading();
    }

    /**
     * Unlike a player error, this path does not call savePosition, so the reload uses whatever
     * position the subclass last kept.
     */
    protected void showError(int messageResId) {
        playerView.showError(getString(messageResId));
        scheduleReload();
    }

    protected void showPlayerOptions() {
        playerView.getControlsView().hide();
        // The live player, selector and aspect-ratio layout are passed, so choices in the dialog
        // act directly on what is playing.
        PlayerOptionsDialog.newInstance(exoPlayer, trackSelector, playerView.getAspectRatioLayout())
                .show(getSupportFragmentManager(), PlayerOptionsDialog.TAG);
    }

    /**
     * Does nothing when no fragment has the tag. The commit is asynchronous, so a transaction
     * committed right after it runs after this removal, in order.
     */
    protected void removeFragmentByTag(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * On the back stack, so back closes the keypad.
     */
    private void showPinEntry() {
        // Added over android.R.id.content, so the keypad covers the whole window, player included.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PlayerPinFragment(), PlayerPinFragment.TAG)
                .addToBackStack(PlayerPinFragment.TAG)
                .commit();
    }

    private void scheduleReload() {
        // Removing first means repeated errors keep a single pending reload and restart the wait.
        // For example, errors at 0 ms and 1000 ms give one reload at 4000 ms.
        handler.removeCallbacks(reloadRunnable);
        handler.postDelayed(reloadRunnable, 3000);
    }

    private void resetPlayerView() {
        // Stops, then releases, and shows the shutter view in place of the stopped stream until
        // the next load.
        playbackManager.stop();
        playbackManager.release();
        playerView.getShutterView().setVisibility(View.VISIBLE);
    }

    private void fitPlayer(Configuration config) {
        boolean portrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;
        portraitFragmentHost.setVisibility(portrait ? View.VISIBLE : View.GONE);
        // In portrait the height is 16:9 of the screen width with integer division. For example,
        // 1080 px gives 1080 * 9 / 16 = 607 px, not 607.5. In landscape the host is gone and the
        // player fills the parent.
        playerView.getLayoutParams().height = portrait
                ? getResources().getDisplayMetrics().widthPixels * 9 / 16
                : ViewGroup.LayoutParams.MATCH_PARENT;
        // The LayoutParams object is changed in place, which on its own does not trigger a new
        // layout.
        playerView.requestLayout();
    }
}
