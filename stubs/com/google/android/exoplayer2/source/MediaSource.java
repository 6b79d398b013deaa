// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): media that a player prepares and plays.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
