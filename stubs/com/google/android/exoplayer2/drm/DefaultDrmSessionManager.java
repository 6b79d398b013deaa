// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): the DRM session manager; the stand-in plays nothing and so opens no sessions.
package com.google.android.exoplayer2.drm;

import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

  /** optionalKeyRequestParameters may be null. */
  public DefaultDrmSessionManager(UUID uuid, ExoMediaDrm<T> mediaDrm, MediaDrmCallback callback,
      HashMap<String, String> optionalKeyRequestParameters, boolean multiSession) {
  }
}
