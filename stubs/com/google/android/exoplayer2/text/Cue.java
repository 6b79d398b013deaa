// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): one cue of subtitle text.
package com.google.android.exoplayer2.text;

public class Cue {
}
