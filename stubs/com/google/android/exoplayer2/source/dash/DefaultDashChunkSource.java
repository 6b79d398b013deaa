// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): the default DASH chunk source.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public class DefaultDashChunkSource implements DashChunkSource {

  public static final class Factory implements DashChunkSource.Factory {

    public Factory(DataSource.Factory dataSourceFactory) {
    }
  }
}
