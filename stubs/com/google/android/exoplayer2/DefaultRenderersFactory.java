// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): the default renderers; this stand-in renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {

  public DefaultRenderersFactory(Context context) {
  }
}
