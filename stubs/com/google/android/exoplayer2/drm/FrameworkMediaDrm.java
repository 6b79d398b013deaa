// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): the platform's MediaDrm for one scheme.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaDrm implements ExoMediaDrm<FrameworkMediaCrypto> {

  private FrameworkMediaDrm() {
  }

  public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
    // Never throws in this stub, whatever the UUID.
    return new FrameworkMediaDrm();
  }

  /** The stand-in holds no platform MediaDrm, so there is nothing to let go of. */
  @Override
  public void release() {
  }
}
