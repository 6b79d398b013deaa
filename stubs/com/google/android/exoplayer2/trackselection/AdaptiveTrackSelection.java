// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): a selection that adapts to the measured bandwidth.
package com.google.android.exoplayer2.trackselection;

public class AdaptiveTrackSelection implements TrackSelection {

  public static final class Factory implements TrackSelection.Factory {

    public Factory() {
    }
  }
}
