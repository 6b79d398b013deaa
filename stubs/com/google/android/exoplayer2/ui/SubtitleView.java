// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): the view that shows subtitle cues; the stand-in keeps them and draws nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public final class SubtitleView extends View {

  private List<Cue> cues;

  public SubtitleView(Context context) {
    this(context, null);
  }

  public SubtitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCues(List<Cue> cues) {
    if (this.cues == cues) return;
    this.cues = cues;
    invalidate();
  }
}
