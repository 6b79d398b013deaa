// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): a DASH stream; the stand-in loads nothing.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource implements MediaSource {

  private DashMediaSource() {
  }

  public static final class Factory {

    public Factory(DashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
    }

    /**
     * The Uri is dropped here, while ExoPlayer keeps it to fetch the manifest.
     */
    public DashMediaSource createMediaSource(Uri manifestUri) {
      return new DashMediaSource();
    }
  }
}
