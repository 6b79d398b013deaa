package eu.obvano.motveu.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import eu.obvano.motveu.fragments.PlayerOptionsDialog;
import eu.obvano.motveu.fragments.RecordingsPlayerDetailFragment;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.player.ExoPlaybackManager;
import eu.obvano.motveu.player.PlayerViewController;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ActivityContextHelper;
import eu.obvano.motveu.utils.ErrorMessages;
import eu.obvano.motveu.utils.MiddlewareErrorMapper;
import eu.obvano.motveu.viewmodel.RecordingStreamViewModel;
import eu.obvano.motveu.viewmodel.ViewModelFactory;
import eu.obvano.motveu.views.PlayerSwipesHostView;

import java.util.concurrent.TimeUnit;

import pk.beesports.beesports.R;

/**
 * Plays the recording of the "recording_id" extra. Like the VOD player, it rebuilds the player in
 * onStart and resumes where onStop left it; a recording watched before offers its follow point.
 */
public class RecordingsPlayerActivity extends BasePlayerActivity {

    private SimpleExoPlayer exoPlayer;
    private DefaultTrackSelector trackSelector;
    private ExoPlaybackManager playbackManager;
    private RecordingStreamViewModel viewModel;
    private long resumePosition;
    private Handler handler;
    private final Runnable reloadRunnable = this::loadRecording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerView.getSwipesHostView().setAllowedScrollDirections(PlayerSwipesHostView.SwipeDirection.BOTTOM);
        handler = new Handler(Looper.getMainLooper());
        ViewModelProvider.Factory factory = new ViewModelFactory((LoginResponse) getIntent().getSerializableExtra("login_response"),
                (Profile) getIntent().getSerializableExtra("current_profile"), (Edge) getIntent().getSerializableExtra("selected_edge"),
                (Vendor) getIntent().getSerializableExtra("vendor"));
        viewModel = new ViewModelProvider(this, factory).get(RecordingStreamViewModel.class);
        viewModel.setRecordingId(getIntent().getLongExtra("recording_id", 0));
        applyLayout(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLayout(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && playerView.getSwipesHostView().isAnyPanelOpen()) {
            playerView.getSwipesHostView().showAll();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, bandwidthMeter,
                new DefaultHttpDataSourceFactory("Exo-Player", bandwidthMeter));
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, null);
        exoPlayer.setTextOutput(cues -> playerView.getSubtitleView().setCues(cues));
        exoPlayer.setVideoSurfaceView(playerView.getSurfaceView());
        playbackManager = new ExoPlaybackManager(exoPlayer, trackSelector, dataSourceFactory, new ActivityContextHelper(this),
                getResources().getBoolean(R.bool.fixed_aspect_ratio));
        PlayerViewController playerControls = new PlayerViewController(playerView, playbackManager);
        playerControls.setControlsListener(() -> false);
        playerControls.setErrorListener((errorCode, message) -> scheduleReload());
        loadRecording();
    }

    /**
     * The position is read before the manager lets go of the stream.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(reloadRunnable);
        resumePosition = playbackManager.getPosition();
        resetPlayerView();
        exoPlayer.release();
        exoPlayer = null;
    }

    @Override
    protected void onOptionsClick() {
        super.onOptionsClick();
        playerView.getControlsView().hide();
        PlayerOptionsDialog.newInstance(exoPlayer, trackSelector, playerView.getAspectRatioLayout())
                .show(getSupportFragmentManager(), PlayerOptionsDialog.TAG);
    }

    /**
     * Same outcomes as the VOD player: the stream plays, offering the follow point first when
     * there is one, and an error shows its message and retries after 3000 ms.
     */
    private void loadRecording() {
        resetPlayerView();
        playerView.showLoading();
        viewModel.loadStreamFor(viewModel.getRecordingId()).observe(this, stream -> {
            if (stream == null) return;
            if (stream.status == 1 && stream.data != null) {
                long followMs = TimeUnit.SECONDS.toMillis(stream.data.getFollow());
                if (followMs > 0) {
                    playerView.getFollowView().setTime(followMs);
                    playerView.getFollowView().start();
                    playerView.getFollowView().setListener(resume -> {
                        playerView.getFollowView().setListener(null);
                        playbackManager.load(stream.data, resume ? followMs : 0);
                        resumePosition = 0;
                        playbackManager.play();
                    });
                } else {
                    playbackManager.load(stream.data, resumePosition);
                    resumePosition = 0;
                    playbackManager.play();
                }
            } else {
                int messageResId = stream.error != null ? ErrorMessages.getMessageResId(stream.error)
                        : MiddlewareErrorMapper.getMessageRes(stream.status);
                playerView.showError(getString(messageResId));
                scheduleReload();
            }
        });
    }

    private void scheduleReload() {
        handler.removeCallbacks(reloadRunnable);
        handler.postDelayed(reloadRunnable, 3000);
    }

    private void resetPlayerView() {
        playbackManager.stop();
        playbackManager.release();
        playerView.getShutterView().setVisibility(View.VISIBLE);
    }

    /**
     * The detail goes to portrait_fragment_host in portrait and to bottom_view otherwise.
     */
    private void applyLayout(Configuration config) {
        removeFragmentByTag(RecordingsPlayerDetailFragment.TAG);
        RecordingsPlayerDetailFragment detailFragment = new RecordingsPlayerDetailFragment();
        detailFragment.setArguments(new Bundle(getIntent().getExtras()));
        int container = config.orientation == Configuration.ORIENTATION_PORTRAIT ? R.id.portrait_fragment_host : R.id.bottom_view;
        getSupportFragmentManager().beginTransaction().replace(container, detailFragment, RecordingsPlayerDetailFragment.TAG).commit();
    }
}
