// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): makes data sources that read local files and, through baseDataSourceFactory, the network.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

  public DefaultDataSourceFactory(Context context, TransferListener listener,
      DataSource.Factory baseDataSourceFactory) {
  }
}
