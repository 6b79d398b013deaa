// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): loads the chunks of one DASH representation.
package com.google.android.exoplayer2.source.dash;

public interface DashChunkSource {

  interface Factory {
  }
}
