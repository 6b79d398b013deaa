/*
 * Plays one video-on-demand item with ExoPlayer and can switch to another item when a PLAY_VOD
 * intent arrives. onCreate builds the view model from serialized intent extras and places the
 * detail fragment for the current orientation. Each onStart creates the player (with a Widevine
 * DRM session when a proxy URL extra is present) and the playback manager, then loadVod observes
 * the view model's stream. onStop saves the position and releases everything. Failed loads and
 * player errors retry through the shared handler, reloadRunnable and pendingVod, while
 * resumePosition carries the playback position across a stop and start or a retry.
 */
package eu.obvano.motveu.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.fragments.PlayerOptionsDialog;
import eu.obvano.motveu.fragments.VodPlayerDetailFragment;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.player.ExoPlaybackManager;
import eu.obvano.motveu.player.PlayerViewController;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ActivityContextHelper;
import eu.obvano.motveu.utils.ErrorMessages;
import eu.obvano.motveu.utils.MiddlewareErrorMapper;
import eu.obvano.motveu.utils.WidevineLicenseRequest;
import eu.obvano.motveu.viewmodel.ViewModelFactory;
import eu.obvano.motveu.viewmodel.VodStreamViewModel;
import eu.obvano.motveu.views.PlayerSwipesHostView;

import java.util.concurrent.TimeUnit;

import pk.beesports.beesports.R;

public class VodPlayerActivity extends BasePlayerActivity {

  /**
   * Action that onNewIntent checks before switching to the item in the vods_id extra.
   */
  public static final String ACTION_PLAY_VOD = VodPlayerActivity.class.getSimpleName() + ".actions.PLAY_VOD";
  /**
   * Sent as a local broadcast with the new vods_id extra after onNewIntent switches items.
   */
  public static final String ACTION_VOD_CHANGED = TvPlayerActivity.class.getSimpleName() + ".broadcasts.VOD_CHANGED";
  /** Video player. */
  private SimpleExoPlayer exoPlayer;
  /**
   * Rebuilt on every onStart in setupPlayerControls, together with playbackManager.
   */
  private PlayerViewController playerControls;
  /** Playback manager. */
  private ExoPlaybackManager playbackManager;
  private DefaultTrackSelector trackSelector;
  private VodStreamViewModel viewModel;
  /** Position to resume playback on return from background. */
  private long resumePosition;
  /**
   * Built in createExoPlayer and passed to ExoPlaybackManager so it can create media sources.
   */
  private DataSource.Factory dataSourceFactory;
  /** The media drm of the player's DRM session manager, released with the player. */
  private FrameworkMediaDrm mediaDrm;
  /**
   * Holds the id most recently passed to loadVod. reloadRunnable reads it when it runs, so a
   * delayed retry loads the latest requested item.
   */
  private PendingVod pendingVod;
  /**
   * Main-looper handler created in onCreate; scheduleReload and stopPlayback both need it to be
   * set.
   */
  private Handler handler;
  /**
   * Kept as a single instance so that removeCallbacks can cancel a pending retry.
   */
  private final Runnable reloadRunnable = () -> {
    if (pendingVod != null) loadVod(pendingVod.vodId);
  };

  private void scheduleReload() {
    // Removing first keeps at most one retry queued, so repeated errors restart the 3000 ms wait
    // instead of stacking reloads.
    handler.removeCallbacks(reloadRunnable);
    handler.postDelayed(reloadRunnable, 3000);
  }

  private void observeLockedAsset() {
    viewModel.getLockedAssets().observe(this, locked -> {
      if (locked == null) {
        return;
      }

      // Only success with data shows the locked-asset screen. Any other status except loading,
      // including success with null data, shows the mw_exception_903 message.
      if (locked.status == Resource.ResourceStatus.SUCCESS && locked.data != null) {
        playerView.showLockedAsset(locked.data);
      } else if (locked.status != Resource.ResourceStatus.LOADING) {
        playerView.showError(getString(R.string.mw_exception_903));
      }
    });
  }

  /**
   * Stops and releases the playback manager and shows the shutter view over the surface. exoPlayer
   * and mediaDrm are released separately in releaseExoPlayer.
   */
  private void resetPlayerView() {
    if (playbackManager != null) {
      playbackManager.stop();
      playbackManager.release();
    }
    if (playerView != null) {
      playerView.getShutterView().setVisibility(View.VISIBLE);
    }
  }

  private void stopPlayback() {
    // The retry is cancelled first so it cannot reload after the activity stops. The position is
    // saved before resetPlayerView stops the manager.
    handler.removeCallbacks(reloadRunnable);
    savePosition();
    resetPlayerView();
    releaseExoPlayer();
  }

  private VodPlayerDetailFragment createDetailFragment() {
    // Copies every launching extra (login, profile, edge, vendor and so on) and then overrides
    // vods_id with the view model's id, which onNewIntent may have changed.
    Bundle bundle = new Bundle(getIntent().getExtras());
    bundle.putLong("vods_id", viewModel.getVodId());
    VodPlayerDetailFragment detailFragment = new VodPlayerDetailFragment();
    detailFragment.setArguments(bundle);
    return detailFragment;
  }

  private void loadCurrentVod() {
    loadVod(viewModel.getVodId());
  }

  private void initPlayer() {
    // Runs on every onStart. createExoPlayer returns early if a player still exists, but the
    // playback manager and controls are always rebuilt.
    createExoPlayer();
    setupPlayerControls();
    loadCurrentVod();
  }

  private void createExoPlayer() {
    if (exoPlayer != null) return;

    String widevineProxyUrl = getIntent().getStringExtra("widevine_proxy_url");
    // Stays null without a proxy URL extra, and also when DRM is unsupported, because that
    // exception is caught and the player is then built without DRM.
    DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
    if (widevineProxyUrl != null) {
      try {
        drmSessionManager = createDrmSessionManager(widevineProxyUrl);
      } catch (UnsupportedDrmException e) {
        e.printStackTrace();
      }
    }

    trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    DefaultHttpDataSourceFactory httpFactory = new DefaultHttpDataSourceFactory("Exo-Player", bandwidthMeter);
    // DefaultDataSourceFactory serves local and asset URIs itself and sends network URIs to
    // httpFactory, whose user agent is Exo-Player.
    dataSourceFactory = new DefaultDataSourceFactory(this, bandwidthMeter, httpFactory);
    exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, drmSessionManager);

    // Pipe subtitles directly to SubtitleView
    exoPlayer.setTextOutput(cues -> playerView.getSubtitleView().setCues(cues));

    // Pipe video output to view
    exoPlayer.setVideoSurfaceView(playerView.getSurfaceView());
  }

  private void setupPlayerControls() {
    // Seeking is disabled in the controls. Any player error keeps the position reached and
    // schedules a reload after 3000 ms.
    playbackManager = new ExoPlaybackManager(exoPlayer, trackSelector, dataSourceFactory, new ActivityContextHelper(this), getResources().getBoolean(R.bool.fixed_aspect_ratio));
    playerControls = new PlayerViewController(playerView, playbackManager);
    playerControls.setControlsListener(new PlayerViewController.PlayerControlsListener() {
      @Override
      public boolean canSeek() {
        return false;
      }
    });
    playerControls.setErrorListener(new PlayerViewController.PlayerErrorListener() {
      @Override
      public void onError(int errorCode, String message) {
        savePosition();
        scheduleReload();
      }
    });
  }

  private void initViewModel() {
    // getSerializableExtra returns null for a missing key, so a missing extra reaches
    // ViewModelFactory as null.
    LoginResponse login = (LoginResponse) getIntent().getSerializableExtra("login_response");
    Profile profile = (Profile) getIntent().getSerializableExtra("current_profile");
    Edge edge = (Edge) getIntent().getSerializableExtra("selected_edge");
    Vendor vendor = (Vendor) getIntent().getSerializableExtra("vendor");

    // Defaults to 0 when the extra is absent.
    long vodId = getIntent().getLongExtra("vods_id", 0);
    ViewModelProvider.Factory factory = new ViewModelFactory(login, profile, edge, vendor);
    // ViewModelProvider returns the existing VodStreamViewModel for this activity if there is one,
    // so the factory only runs the first time. The id from the current intent is still written
    // over it each time.
    viewModel = new ViewModelProvider(this, factory).get(VodStreamViewModel.class);
    viewModel.setVodId(vodId);
  }

  private void releaseExoPlayer() {
    // Both fields are set to null so the next createExoPlayer builds a fresh player and DRM
    // session.
    if (exoPlayer != null) {
      exoPlayer.release();
      exoPlayer = null;
    }
    if (mediaDrm != null) {
      mediaDrm.release();
      mediaDrm = null;
    }
  }

  @Override
  protected void savePosition() {
    // Without a manager, resumePosition keeps its last value.
    if (playbackManager != null) resumePosition = playbackManager.getPosition();
  }

  @Override
  public void onBackPressed() {
    // In landscape, back is consumed by an open swipe panel first
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (playerView.getSwipesHostView().isAnyPanelOpen()) {
        playerView.getSwipesHostView().hideAll();
        return;
      }
    }

    super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Moves the detail fragment into the container that matches the new orientation.
    applyLayout(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    playerView.getSwipesHostView().setAllowedScrollDirections(PlayerSwipesHostView.SwipeDirection.BOTTOM);

    // Created before anything can call scheduleReload, which happens no earlier than onStart.
    handler = new Handler(Looper.getMainLooper());

    initViewModel();

    // Runs after initViewModel because createDetailFragment reads the view model's id.
    applyLayout(getResources().getConfiguration());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    if (TextUtils.equals(intent.getAction(), ACTION_PLAY_VOD)) {
      long nextVodId = intent.getLongExtra("vods_id", 0);
      // Ids of 0 or below are ignored, and a missing extra defaults to 0.
      if (nextVodId > 0) {
        // Set on the view model and as the intent before loading, so a later onStart, the detail
        // fragment and a recreated activity all use the new id.
        setIntent(intent);
        viewModel.setVodId(nextVodId);
        loadVod(nextVodId);

        Intent broadcastIntent = new Intent(ACTION_VOD_CHANGED);
        broadcastIntent.putExtra("vods_id", nextVodId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
      }
    }
  }

  @Override
  protected void onOptionsClick() {
    super.onOptionsClick();

    // Controls are hidden before the options dialog opens over the player.
    if (playerView.getControlsView().getVisibility() == View.VISIBLE) {
      playerView.getControlsView().hide();
    }

    // The dialog gets the live player, trackSelector and aspect-ratio layout so it can change
    // tracks and sizing directly.
    PlayerOptionsDialog options = PlayerOptionsDialog.newInstance(exoPlayer, trackSelector, playerView.getAspectRatioLayout());
    options.show(getSupportFragmentManager(), PlayerOptionsDialog.TAG);
  }

  /**
   * The next stream request carries the PIN, which unlocks the asset when it is right.
   */
  @Override
  public void onPinEntered(String pin) {
    super.onPinEntered(pin);
    viewModel.setPin(pin);
    // Reloads the current item through loadVod, which resets the player and asks for the stream
    // again.
    loadCurrentVod();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The player is created on each start and released in onStop, so no player exists while the
    // activity is stopped.
    initPlayer();
  }

  @Override
  protected void onStop() {
    super.onStop();
    stopPlayback();
  }

  private void loadVod(final long vodId) {
    // Any earlier playback is stopped and covered with the shutter before the loading view shows.
    resetPlayerView();

    playerView.showLoading();

    pendingVod = new PendingVod(vodId);
    // Status handling: status 1 with a stream plays it, an exception in error shows its message and
    // retries, 1001 means a locked asset, and any other code is mapped to a middleware message and
    // retried.
    viewModel.loadStream(vodId).observe(this, stream -> {
      if (stream == null) return;
      if (stream.status == 1 && stream.data != null) {
        // follow is in seconds. For example, 90 becomes 90000 ms for the follow view and for the
        // start position. It is offered only while nothing was watched yet.
        if (stream.data.getFollow() > 0 && resumePosition == 0) {
          playerView.getFollowView().setTime(TimeUnit.SECONDS.toMillis(stream.data.getFollow()));
          playerView.getFollowView().start();
          // The listener is cleared before it acts, so one follow prompt loads the stream at most
          // once.
          playerView.getFollowView().setListener(resume -> {
            playerView.getFollowView().setListener(null);
            // If the user resumes, playback starts at the follow point, for example 90 s becomes
            // 90000 ms. Otherwise it starts from 0.
            playbackManager.load(stream.data, resume ? TimeUnit.SECONDS.toMillis(stream.data.getFollow()) : 0);
            resumePosition = 0;
            playbackManager.play();
          });
        } else {
          // resumePosition is consumed once and then zeroed, so it is 0 on the first start and the
          // saved position after returning from background or after a player error.
          playbackManager.load(stream.data, resumePosition);
          resumePosition = 0;
          playbackManager.play();
        }
      } else if (stream.error != null) {
        // ErrorMessages maps the error to a string resource shown over the player before the retry
        // is scheduled.
        int messageResId = ErrorMessages.getMessageResId(stream.error);
        playerView.showError(getString(messageResId));
        scheduleReload();
      } else if (stream.status == 1001) {
        observeLockedAsset();
      } else {
        int messageResId = MiddlewareErrorMapper.getMessageRes(stream.status);
        playerView.showError(getString(messageResId));
        scheduleReload();
      }
    });
  }

  private DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(String licenseProxyUrl) throws UnsupportedDrmException {
    // The license request carries the customer token and profile id. The callbacks below read live
    // playback state whenever the request asks for it.
    WidevineLicenseRequest licenseRequest = new WidevineLicenseRequest(licenseProxyUrl,
        viewModel.getLogin().getCustomersToken(), viewModel.getProfile().getId());
    licenseRequest.setCallbacks(new WidevineLicenseRequest.LicenseRequestCallbacks() {
      @Override
      public long getPositionSeconds() {
        // Converts the manager's millisecond position to whole seconds, for example 125400 ms
        // becomes 125. playbackManager is assigned after this method, in setupPlayerControls.
        return TimeUnit.MILLISECONDS.toSeconds(playbackManager.getPosition());
      }

      @Override
      public String getSessionId() {
        return playbackManager.getSessionId();
      }

      @Override
      public String getContentId() {
        return playbackManager.getContentId();
      }

      @Override
      public int getEdgeId() {
        // Reports edge 0 until the view model holds a stream.
        return viewModel.getStream() != null ? viewModel.getStream().getEdgeId() : 0;
      }

      @Override
      public int getQualityId() {
        return playbackManager.getQualityId();
      }

      @Override
      public long getLeaseDuration() {
        // Always reports a lease duration of 0.
        return 0;
      }
    });
    // Kept in a field so releaseExoPlayer can release it together with the player.
    mediaDrm = FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID);
    // The arguments are no optional key request parameters (null) and multi-session mode (true).
    return new DefaultDrmSessionManager<>(C.WIDEVINE_UUID, mediaDrm, licenseRequest, null, true);
  }

  private void applyLayout(Configuration config) {
    // Portrait hosts the detail fragment in portrait_fragment_host and landscape hosts it in
    // bottom_view. The old fragment is removed by tag first because it may sit in the other
    // container, which replace would not touch.
    if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
      removeFragmentByTag(VodPlayerDetailFragment.TAG);
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.portrait_fragment_host, createDetailFragment(), VodPlayerDetailFragment.TAG);
      fragmentTransaction.commit();
    } else {
      removeFragmentByTag(VodPlayerDetailFragment.TAG);
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.bottom_view, createDetailFragment(), VodPlayerDetailFragment.TAG);
      fragmentTransaction.commit();
    }
  }

  /**
   * Holds the id that reloadRunnable loads on retry.
   */
  private static class PendingVod {
    private final long vodId;

    private PendingVod(long vodId) {
      this.vodId = vodId;
    }
  }

}
