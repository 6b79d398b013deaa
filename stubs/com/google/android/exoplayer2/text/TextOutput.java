// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): receives the subtitle cues to show.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface TextOutput {

  void onCues(List<Cue> cues);
}
