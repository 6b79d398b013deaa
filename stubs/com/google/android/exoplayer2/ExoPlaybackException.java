// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): an error that stopped playback.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

  /** The kind of error, e.g. one that came from the media source. */
  public final int type;

  private ExoPlaybackException(int type, Throwable cause) {
    super(cause);
    this.type = type;
  }
}
