// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): makes HTTP data sources.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

  public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
  }
}
