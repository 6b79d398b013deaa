// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): a source of media data.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

  interface Factory {
  }
}
