// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): creates player instances.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

  private ExoPlayerFactory() {
  }

  /** drmSessionManager may be null for clear content. */
  public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
      TrackSelector trackSelector, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
    // Every argument is ignored here, unlike ExoPlayer's factory.
    return new SimpleExoPlayer();
  }
}
