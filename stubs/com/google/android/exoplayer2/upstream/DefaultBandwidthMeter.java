// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): estimates bandwidth from the transfers it is told of.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements TransferListener {

  public DefaultBandwidthMeter() {
  }
}
