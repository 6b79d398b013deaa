// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): the device can't use the requested DRM scheme.
package com.google.android.exoplayer2.drm;

public final class UnsupportedDrmException extends Exception {
}
