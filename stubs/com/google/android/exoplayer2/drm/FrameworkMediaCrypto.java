// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2): crypto of the platform's MediaDrm.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
