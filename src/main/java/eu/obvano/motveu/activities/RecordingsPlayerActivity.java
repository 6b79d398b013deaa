/*
 * Wires BasePlayerActivity's hooks to a RecordingStreamViewModel built from the session extras.
 * onStart builds the player and loads, onStop saves the position and releases, and the options
 * button opens the player options. resumePosition carries the position across stops and errors and
 * is reset to 0 once a load uses it. The detail fragment is moved between containers on each
 * orientation change.
 */
package eu.obvano.motveu.activities;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import eu.obvano.motveu.fragments.RecordingsPlayerDetailFragment;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.responses.LoginResponse;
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

    private RecordingStreamViewModel viewModel;
    /**
     * Uses the same unit as playbackManager.getPosition and load's second argument. A value of 0
     * means starting from the beginning and allows the follow offer.
     */
    private long resumePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only swipes from the bottom open a panel over this player.
        playerView.getSwipesHostView().setAllowedScrollDirections(PlayerSwipesHostView.SwipeDirection.BOTTOM);
        ViewModelProvider.Factory factory = new ViewModelFactory((LoginResponse) getIntent().getSerializableExtra("login_response"),
                (Profile) getIntent().getSerializableExtra("current_profile"), (Edge) getIntent().getSerializableExtra("selected_edge"),
                (Vendor) getIntent().getSerializableExtra("vendor"));
        viewModel = new ViewModelProvider(this, factory).get(RecordingStreamViewModel.class);
        // A missing extra gives recording id 0.
        viewModel.setRecordingId(getIntent().getLongExtra("recording_id", 0));
        // super.onCreate has already sized the player, so only the detail fragment is placed here.
        applyLayout(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLayout(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The order matters: loadStream's showLoading goes through the playbackManager that
        // startPlayer creates.
        startPlayer();
        loadStream();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlayer();
    }

    @Override
    protected void savePosition() {
        resumePosition = playbackManager.getPosition();
    }

    @Override
    protected void onOptionsClick() {
        super.onOptionsClick();
        showPlayerOptions();
    }

    /**
     * Same outcomes as the VOD player: the stream plays, offering the follow point first when
     * there is one and nothing was watched yet, and an error shows its message and retries after
     * 3000 ms.
     */
    @Override
    protected void loadStream() {
        showLoading();
        viewModel.loadStreamFor(viewModel.getRecordingId()).observe(this, stream -> {
            // A null emission is ignored and leaves the loading view shown.
            if (stream == null) return;
            if (stream.status == 1 && stream.data != null) {
                // The follow point arrives in seconds. For example, 90 becomes 90000 ms.
                long followMs = TimeUnit.SECONDS.toMillis(stream.data.getFollow());
                // The offer is made only when a follow point exists and no position was kept, so
                // returning from onStop or an error resumes silently.
                if (followMs > 0 && resumePosition == 0) {
                    playerView.getFollowView().setTime(followMs);
                    playerView.getFollowView().start();
                    playerView.getFollowView().setListener(resume -> {
                        // The listener is cleared first, so a second answer from the follow view
                        // cannot load the stream again.
                        playerView.getFollowView().setListener(null);
                        playbackManager.load(stream.data, resume ? followMs : 0);
                        // Reset after use, so a later reload that saved no new position, such as
                        // one after showError, starts from 0.
                        resumePosition = 0;
                        playbackManager.play();
                    });
                } else {
                    playbackManager.load(stream.data, resumePosition);
                    resumePosition = 0;
                    playbackManager.play();
                }
            } else {
                // An exception's message takes priority; without one, the middleware status
                // chooses the text.
                int messageResId = stream.error != null ? ErrorMessages.getMessageResId(stream.error)
                        : MiddlewareErrorMapper.getMessageRes(stream.status);
                showError(messageResId);
            }
        });
    }

    /**
     * The detail goes to portrait_fragment_host in portrait and to bottom_view otherwise.
     */
    private void applyLayout(Configuration config) {
        // replace only clears the target container, so the old detail in the other container is
        // removed by tag first.
        removeFragmentByTag(RecordingsPlayerDetailFragment.TAG);
        RecordingsPlayerDetailFragment detailFragment = new RecordingsPlayerDetailFragment();
        detailFragment.setArguments(new Bundle(getIntent().getExtras()));
        int container = config.orientation == Configuration.ORIENTATION_PORTRAIT ? R.id.portrait_fragment_host : R.id.bottom_view;
        getSupportFragmentManager().beginTransaction().replace(container, detailFragment, RecordingsPlayerDetailFragment.TAG).commit();
    }
}
