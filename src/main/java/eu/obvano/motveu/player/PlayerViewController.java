/*
 * Registers itself in the constructor as the manager's only listener, replacing any earlier one,
 * and hands the manager to the controls as their seek source. Playback states reach the view only
 * through onStateChanged, where IDLE changes nothing but the completed view.
 */
package eu.obvano.motveu.player;

import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import eu.obvano.motveu.views.PlayerView;

import pk.beesports.beesports.R;

/**
 * Shows the manager's playback on the player view (loading, play/pause, completion, errors) and
 * passes the controls' taps to the manager.
 */
public class PlayerViewController implements ExoPlaybackManager.PlaybackListener {

    public interface PlayerControlsListener {
        boolean canSeek();
    }

    public interface PlayerErrorListener {
        void onError(int errorCode, String message);
    }

    private final PlayerView playerView;
    private PlayerErrorListener errorListener;

    public PlayerViewController(PlayerView playerView, ExoPlaybackManager playbackManager) {
        // Assigned before setListener because a fixed-ratio manager calls onAspectRatioChanged on
        // this during that call.
        this.playerView = playerView;
        playbackManager.setListener(this);
        playerView.getControlsView().setSeekSource(playbackManager);
        playerView.getControlsView().setPlayPauseClickListener(v -> {
            // The button is not updated here; setPlaying follows once the manager reports the new
            // state.
            if (playbackManager.isPlaying()) {
                playbackManager.pause();
            } else {
                playbackManager.play();
            }
        });
    }

    public void setControlsListener(PlayerControlsListener listener) {
        // Seeking is enabled or disabled from what canSeek() answers at this call.
        playerView.getControlsView().setSeekEnabled(listener.canSeek());
    }

    public void setErrorListener(PlayerErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Hidden in every other state, so loading a new stream after the end removes it.
        playerView.getCompletedView().setVisibility(playbackState == Player.STATE_ENDED ? View.VISIBLE : View.GONE);
        if (playbackState == Player.STATE_BUFFERING) {
            playerView.showLoading();
        } else if (playbackState == Player.STATE_READY) {
            // The first frame is ready, so the shutter that hid the previous stream goes.
            playerView.getShutterView().setVisibility(View.GONE);
            playerView.setPlayPauseVisible(true);
            playerView.getControlsView().setPlaying(playWhenReady);
        }
    }

    @Override
    public void onError(ExoPlaybackException error) {
        String message = playerView.getContext().getString(R.string.message_playback_error);
        playerView.showError(message);
        // error.type is one of ExoPlaybackException's TYPE_ constants; the message shown is the
        // same for every type.
        if (errorListener != null) errorListener.onError(error.type, message);
    }

    @Override
    public void onAspectRatioChanged(float widthHeightRatio) {
        playerView.getAspectRatioLayout().setAspectRatio(widthHeightRatio);
    }
}
