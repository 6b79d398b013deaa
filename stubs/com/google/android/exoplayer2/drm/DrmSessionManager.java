// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): opens DRM sessions for protected media.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
