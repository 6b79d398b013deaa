// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): an error that stopped playback.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

  /** The error came from the media source, e.g. a stream that could not be loaded. */
  public static final int TYPE_SOURCE = 0;

  /** One of TYPE_SOURCE and the library's other types. */
  public final int type;

  private ExoPlaybackException(int type, Throwable cause) {
    super(cause);
    this.type = type;
  }

  public static ExoPlaybackException createForSource(IOException cause) {
    return new ExoPlaybackException(TYPE_SOURCE, cause);
  }
}
