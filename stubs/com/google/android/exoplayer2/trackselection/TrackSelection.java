// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): a selection of tracks from one group.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

  interface Factory {
  }
}
