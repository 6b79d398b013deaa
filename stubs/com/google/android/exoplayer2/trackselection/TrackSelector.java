// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): chooses the tracks the renderers play.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
