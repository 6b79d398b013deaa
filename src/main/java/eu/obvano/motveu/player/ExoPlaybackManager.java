/*
 * Drives a SimpleExoPlayer it is given: the three public load overloads reduce to a URL and an
 * edge id and prepare a DashMediaSource, paused at the start position, while play and pause only
 * flip playWhenReady. Listeners added in the constructor keep the screen on while playback runs
 * and forward state changes, errors and video sizes to a single PlaybackListener. Each load sets
 * contentId, edgeId and a new sessionId, and release clears the content and session ids. The
 * manager also serves as the controls' seek source.
 */
package eu.obvano.motveu.player;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.video.VideoListener;

import eu.obvano.motveu.model.RecordingStream;
import eu.obvano.motveu.model.TvStream;
import eu.obvano.motveu.model.VodStream;
import eu.obvano.motveu.utils.ActivityContextHelper;
import eu.obvano.motveu.utils.EdgePreferences;
import eu.obvano.motveu.views.PlayerControlsView;

import java.util.UUID;

/**
 * Plays one DASH stream at a time on the player it is given. stop and release end the current
 * stream but keep the player, so a later load plays the next stream on it.
 */
public class ExoPlaybackManager implements PlayerControlsView.SeekSource {

    /**
     * Told of playback states, player errors and the aspect ratio the video should be shown at.
     */
    public interface PlaybackListener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(ExoPlaybackException error);

        void onAspectRatioChanged(float widthHeightRatio);
    }

    /**
     * About 1.778; sent once from setListener when the ratio is fixed.
     */
    private static final float FIXED_ASPECT_RATIO = 16f / 9f;

    private final SimpleExoPlayer player;
    private final DefaultTrackSelector trackSelector;
    private final DataSource.Factory dataSourceFactory;
    private final boolean fixedAspectRatio;
    /**
     * At most one listener; the player callbacks forward nothing while it is null.
     */
    private PlaybackListener listener;
    private String contentId;
    /**
     * Set by each load and read in onPlayerError to mark the edge that failed.
     */
    private int edgeId;
    /**
     * A fresh random UUID per load, so two loads of the same URL get different sessions; null
     * before the first load and after release.
     */
    private String sessionId;

    public ExoPlaybackManager(SimpleExoPlayer player, DefaultTrackSelector trackSelector, DataSource.Factory dataSourceFactory,
                              ActivityContextHelper contextHelper, boolean fixedAspectRatio) {
        this.player = player;
        this.trackSelector = trackSelector;
        this.dataSourceFactory = dataSourceFactory;
        this.fixedAspectRatio = fixedAspectRatio;
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Example: playing or buffering with playWhenReady keeps the screen on; pausing,
                // or reaching ENDED or IDLE, lets it turn off.
                contextHelper.setKeepScreenOn(playWhenReady && (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING));
                if (listener != null) listener.onStateChanged(playWhenReady, playbackState);
            }

            // edgeId is whatever the latest load stored, so the marked edge is the current
            // stream's; the listener hears of the error only after the edge is marked.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // The next stream request, the retry, asks for another edge.
                EdgePreferences.getInstance().getNonPreferredEdgeIds().add(edgeId);
                if (listener != null) listener.onError(error);
            }
        });
        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // With a fixed aspect ratio the video is fitted into 16:9 whatever its size.
                if (!fixedAspectRatio && height > 0 && listener != null) {
                    // Example: 1440x1080 with a pixel ratio of 1.333 gives 1920/1080, about 1.778;
                    // the height check avoids dividing by zero while the size is unknown.
                    listener.onAspectRatioChanged(width * pixelWidthHeightRatio / height);
                }
            }
        });
    }

    /**
     * With a fixed aspect ratio the listener is told 16:9 at once.
     */
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
        // onVideoSizeChanged never reports in fixed mode, so this is the only ratio such a
        // listener receives.
        if (fixedAspectRatio) listener.onAspectRatioChanged(FIXED_ASPECT_RATIO);
    }

    public void load(VodStream stream, long startMs) {
        load(stream.getUrl(), stream.getEdgeId(), startMs);
    }

    public void load(RecordingStream stream, long startMs) {
        load(stream.getUrl(), stream.getEdgeId(), startMs);
    }

    public void load(TvStream stream, long startMs) {
        load(stream.getUrl(), stream.getEdgeId(), startMs);
    }

    /**
     * Each load starts a new playback session. Nothing plays until play().
     */
    private void load(String url, int edgeId, long startMs) {
        contentId = url;
        this.edgeId = edgeId;
        sessionId = UUID.randomUUID().toString();
        // Cleared before prepare so a stream that was playing does not pass its play state to the
        // new one.
        player.setPlayWhenReady(false);
        // The chunk source fetches media segments and the second argument fetches the manifest,
        // both through the same data source factory; prepare replaces whatever source was loaded
        // before.
        player.prepare(new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory)
                .createMediaSource(Uri.parse(url)));
        // Issued after prepare so the seek applies to the new source; 0 starts at the beginning.
        player.seekTo(startMs);
    }

    public void play() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    /**
     * Reports the play request, not moving frames: it is true while buffering, which is what the
     * controls' play/pause toggle checks.
     */
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    /**
     * contentId, edgeId and sessionId stay set; only release clears the content and session ids.
     */
    public void stop() {
        player.stop();
    }

    /**
     * Forgets the stream; the player itself stays usable.
     */
    public void release() {
        contentId = null;
        sessionId = null;
    }

    /**
     * In ms.
     */
    @Override
    public long getPosition() {
        return player.getCurrentPosition();
    }

    /**
     * In ms; C.TIME_UNSET while unknown, e.g. for live TV.
     */
    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    /**
     * The loaded stream's address, which names the content to the license server. Null while no
     * stream is loaded.
     */
    public String getContentId() {
        return contentId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 1 while the options limit video to standard definition, 0 for the best quality.
     */
    public int getQualityId() {
        // MAX_VALUE means no width cap on track selection; any other cap, even a large one,
        // reports 1.
        return trackSelector.getParameters().maxVideoWidth == Integer.MAX_VALUE ? 0 : 1;
    }
}
