// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): a player that renders nothing and keeps its playback state, the position advancing with the clock while it plays.
package com.google.android.exoplayer2;

import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

  private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
  private boolean playWhenReady;
  private int playbackState = STATE_IDLE;
  /** Position at clockBaseMs; the position moves on from it while playing. */
  private long positionMs;
  private long clockBaseMs;

  protected SimpleExoPlayer() {
  }

  public void addListener(Player.EventListener listener) {
    listeners.add(listener);
  }

  /** The stand-in decodes no video, so the listener is never told of a size. */
  public void addVideoListener(VideoListener listener) {
  }

  /** Plays the source from its start. Nothing is loaded, so the player is ready at once. */
  public void prepare(MediaSource mediaSource) {
    positionMs = 0;
    clockBaseMs = SystemClock.elapsedRealtime();
    setState(playWhenReady, STATE_READY);
  }

  public void setPlayWhenReady(boolean playWhenReady) {
    setState(playWhenReady, playbackState);
  }

  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  public void seekTo(long positionMs) {
    this.positionMs = Math.max(0, positionMs);
    clockBaseMs = SystemClock.elapsedRealtime();
  }

  public long getCurrentPosition() {
    if (!playWhenReady || playbackState != STATE_READY) return positionMs;
    // The position grows with the clock without limit, since the state never becomes STATE_ENDED
    // in this stub, unlike ExoPlayer at the end of media.
    return positionMs + SystemClock.elapsedRealtime() - clockBaseMs;
  }

  /** The stand-in reads no media, so the duration stays unknown. */
  public long getDuration() {
    return C.TIME_UNSET;
  }

  /** The stand-in reads no subtitles, so the output is never given cues. */
  public void setTextOutput(TextOutput output) {
  }

  /** The stand-in renders nothing, so nothing is drawn on the surface. */
  public void setVideoSurfaceView(SurfaceView surfaceView) {
  }

  /** Keeps the position; a later prepare plays again. */
  public void stop() {
    setState(playWhenReady, STATE_IDLE);
  }

  /** Frees the player; it is not used after this. */
  public void release() {
    stop();
    listeners.clear();
  }

  private void setState(boolean playWhenReady, int playbackState) {
    if (playWhenReady == this.playWhenReady && playbackState == this.playbackState) return;
    positionMs = getCurrentPosition();
    clockBaseMs = SystemClock.elapsedRealtime();
    this.playWhenReady = playWhenReady;
    this.playbackState = playbackState;
    // Listeners only hear of state changes; onPlayerError is never called in this stub.
    for (Player.EventListener listener : listeners) {
      listener.onPlayerStateChanged(playWhenReady, playbackState);
    }
  }
}
