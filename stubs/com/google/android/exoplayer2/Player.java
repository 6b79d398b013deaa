// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): playback states and the listener told of their changes and errors.
package com.google.android.exoplayer2;

public interface Player {

  /** No media is prepared, or the player was stopped. */
  int STATE_IDLE = 1;
  /** Media is prepared but can't be played from the current position yet. */
  int STATE_BUFFERING = 2;
  /** Playback can start or go on from the current position. */
  int STATE_READY = 3;
  /** The media has been played to its end. */
  int STATE_ENDED = 4;

  interface EventListener {

    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    default void onPlayerError(ExoPlaybackException error) {
    }
  }
}
